/*
 * Response model that extends BaseResponseObject with a single list of resource items. Each
 * ListBean carries ids, titles, lecturer and creator details, counts and timestamps as Strings,
 * one boolean, and an optional RecorderBean with per-user fields for that item. No method does
 * more than read or write one field, so all parsing and checking is left to the code that uses
 * these objects.
 */
package com.tordetix.cheeseschool.Models.Gson_new;

import java.util.List;

public class PublicResourcelist extends BaseResponseObject {


    /**
     * Stays null if the data has no list; an empty array gives an empty list instead, so callers
     * must handle both.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Being static, it can be created on its own without an enclosing PublicResourcelist, which
     * lets BabySchoolList reuse it directly.
     */
    public static class ListBean {
        /**
         * Ids are kept as Strings, so comparisons must use equals, not ==.
         */
        private String id;
        private String lecturer_id;
        private String title;
        private String hospital_id;
        private String recommend;
        private String cat_name;
        /**
         * collection_num and zan_num hold numbers as Strings; they must be parsed before
         * arithmetic, and Integer.parseInt throws NumberFormatException on null or non-numeric
         * text.
         */
        private String collection_num;
        private String zan_num;
        private String top;
        /**
         * Null when the item carries no recorder data, so getRecorder() results need a null check
         * before use.
         */
        private RecorderBean recorder;
        /**
         * material_id exists here and again in RecorderBean; the two fields are independent and
         * nothing keeps them equal.
         */
        private String material_id;

        /**
         * Primitive boolean, so it reads false when never set rather than null; a missing value
         * cannot be told apart from an explicit false.
         */
        private boolean if_watched;
        /**
         * Timestamps are opaque Strings with no parsing here; any ordering by time needs the
         * caller to parse them in the format the data uses.
         */
        private String update_time;
        private String create_time;

        private String cat_id;

        private String lecturer_name;
        private String img;
        private String lecturer_position;
        /**
         * view_num is a String count like collection_num and needs the same parsing.
         */
        private String view_num;
        /**
         * title2 is separate from title; neither getter falls back to the other, so either may be
         * null on its own.
         */
        private String title2;
        /**
         * Creator id, name and image are independent of the lecturer fields; each may be null on
         * its own.
         */
        private String create_user_img;
        private String create_user_name;
        private String create_user_id;

        public String getCreate_user_name() {
            return create_user_name;
        }

        public void setCreate_user_name(String create_user_name) {
            this.create_user_name = create_user_name;
        }

        public String getCreate_user_img() {
            return create_user_img;
        }

        public void setCreate_user_img(String create_user_img) {
            this.create_user_img = create_user_img;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getLecturer_position() {
            return lecturer_position;
        }

        public void setLecturer_position(String lecturer_position) {
            this.lecturer_position = lecturer_position;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLecturer_name() {
            return lecturer_name;
        }

        public void setLecturer_name(String lecturer_name) {
            this.lecturer_name = lecturer_name;
        }

        public String getView_num() {
            return view_num;
        }

        public void setView_num(String view_num) {
            this.view_num = view_num;
        }

        public String getCreate_user_id() {
            return create_user_id;
        }

        public void setCreate_user_id(String create_user_id) {
            this.create_user_id = create_user_id;
        }

        public String getMaterial_id() {
            return material_id;
        }

        public void setMaterial_id(String material_id) {
            this.material_id = material_id;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public String getCollection_num() {
            return collection_num;
        }

        public void setCollection_num(String collection_num) {
            this.collection_num = collection_num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public String getLecturer_id() {
            return lecturer_id;
        }

        public void setLecturer_id(String lecturer_id) {
            this.lecturer_id = lecturer_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Getter uses the is prefix for the boolean; Gson reads and writes the field itself, so
         * the getter's name does not affect the JSON key.
         */
        public boolean isIf_watched() {
            return if_watched;
        }

        public void setIf_watched(boolean if_watched) {
            this.if_watched = if_watched;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getHospital_id() {
            return hospital_id;
        }

        public void setHospital_id(String hospital_id) {
            this.hospital_id = hospital_id;
        }

        public RecorderBean getRecorder() {
            return recorder;
        }

        public void setRecorder(RecorderBean recorder) {
            this.recorder = recorder;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getZan_num() {
            return zan_num;
        }

        public void setZan_num(String zan_num) {
            this.zan_num = zan_num;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        /**
         * Static nested holder of per-user fields for one item; every field, including zan,
         * collection and share, is a String with no parsing or checks.
         */
        public static class RecorderBean {

            private String id;
            /**
             * user_id and resource_id are Strings, compared with equals like the outer ids.
             */
            private String user_id;
            private String view_time;
            private String zan;
            private String collection;
            private String share;
            /**
             * version is an opaque String; nothing here compares or increments it.
             */
            private String version;
            private String resource_id;
            private String material_id;

            public String getCollection() {
                return collection;
            }

            public void setCollection(String collection) {
                this.collection = collection;
            }

            public String getMaterial_id() {
                return material_id;
            }

            public void setMaterial_id(String material_id) {
                this.material_id = material_id;
            }

            public String getZan() {
                return zan;
            }

            public void setZan(String zan) {
                this.zan = zan;
            }

            public String getView_time() {
                return view_time;
            }

            public void setView_time(String view_time) {
                this.view_time = view_time;
            }

            public String getResource_id() {
                return resource_id;
            }

            public void setResource_id(String resource_id) {
                this.resource_id = resource_id;
            }

            public String getShare() {
                return share;
            }

            public void setShare(String share) {
                this.share = share;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
