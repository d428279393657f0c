/*
 * Holds the list of all tags from the reply. Each tag keeps its id, name and follow flag. Only the
 * flag has a setter, so it can be changed after the reply is read.
 */
package com.tordetix.cheeseschool.Models;

import java.util.List;

/**
 * queryAllTags 的回复：tag_list 为全部标签，ifbind 表示用户已关注。
 */
public class AllTags {
    private List<TagListBean> tag_list;

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    public static class TagListBean {
        private int id;
        private String name;
        private boolean ifbind;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isIfbind() {
            return ifbind;
        }

        /**
         * Changes only this in-memory object.
         */
        public void setIfbind(boolean ifbind) {
            this.ifbind = ifbind;
        }
    }
}
