package com.tordetix.cheeseschool.Models.Gson_new;

import java.util.List;

/**
 * Banner list of getPublicMarquee. Its ListBean is also the banner entry of BabySchoolList.
 */
public class MarqueeList extends BaseResponseObject {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String path;
        private String resource_id;

        public String getPath() {
            return path;
        }

        public String getResource_id() {
            return resource_id;
        }
    }
}
