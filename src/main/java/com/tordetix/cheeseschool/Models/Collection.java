/*
 * Holds the user's collected resources. Each entry carries ids, an image, two titles, a lecturer,
 * a like count, the material kind and the user's own marks, all read-only through getters.
 */
package com.tordetix.cheeseschool.Models;

import com.tordetix.cheeseschool.Models.Gson_new.PublicResourcelist;

import java.util.List;

/**
 * Reply of queryUserCollections: the resources the user collected.
 */
public class Collection {

    private List<CollectionListBean> collection_list;

    public List<CollectionListBean> getCollection_list() {
        return collection_list;
    }

    public static class CollectionListBean {
        /**
         * Kept as text here, while cat_id is a number.
         */
        private String id;
        private int cat_id;
        private String img;
        private String title;
        private String title2;
        private String lecturer_name;
        /**
         * Also text, so it must be parsed before any arithmetic.
         */
        private String zan_num;
        private MeMaterialBean meMaterial;
        /**
         * Uses the same type as the resource list's entries, so code that reads like and collect
         * marks there reads them here the same way.
         */
        private PublicResourcelist.ListBean.RecorderBean recorder;

        public String getId() {
            return id;
        }

        public int getCat_id() {
            return cat_id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle2() {
            return title2;
        }

        public String getLecturer_name() {
            return lecturer_name;
        }

        public String getZan_num() {
            return zan_num;
        }

        public MeMaterialBean getMeMaterial() {
            return meMaterial;
        }

        /**
         * The user's like and collect marks on this resource.
         */
        public PublicResourcelist.ListBean.RecorderBean getRecorder() {
            return recorder;
        }

        /**
         * The resource's material: 1 video, 2 article, 3 audio lesson.
         */
        public static class MeMaterialBean {
            /**
             * An int here, while Material stores its material type as a long.
             */
            private int materialType;

            public int getMaterialType() {
                return materialType;
            }
        }
    }
}
