/*
 * Response model that extends BaseResponseObject with four lists: three of
 * PublicResourcelist.ListBean items and one of MarqueeList.ListBean items, each with a plain
 * getter and setter. When read with Gson, each field name is the JSON key it is filled from, so
 * renaming a field silently leaves it null.
 */
package com.tordetix.cheeseschool.Models.Gson_new;

import java.util.List;

public class BabySchoolList extends BaseResponseObject {

    /**
     * Shares its item type with PublicResourcelist, so a change to ListBean affects both
     * responses.
     */
    private List<PublicResourcelist.ListBean> hospitalguide;

    private List<PublicResourcelist.ListBean> doctorlist;

    private List<PublicResourcelist.ListBean> sharelist;

    private List<MarqueeList.ListBean> hospitalMarqueelist;

    public List<PublicResourcelist.ListBean> getHospitalguide() {
        return hospitalguide;
    }

    public void setHospitalguide(List<PublicResourcelist.ListBean> hospitalguide) {
        this.hospitalguide = hospitalguide;
    }

    public List<PublicResourcelist.ListBean> getDoctorlist() {
        return doctorlist;
    }

    public void setDoctorlist(List<PublicResourcelist.ListBean> doctorlist) {
        this.doctorlist = doctorlist;
    }

    public List<PublicResourcelist.ListBean> getSharelist() {
        return sharelist;
    }

    public void setSharelist(List<PublicResourcelist.ListBean> sharelist) {
        this.sharelist = sharelist;
    }

    public List<MarqueeList.ListBean> getHospitalMarqueelist() {
        return hospitalMarqueelist;
    }

    public void setHospitalMarqueelist(List<MarqueeList.ListBean> hospitalMarqueelist) {
        this.hospitalMarqueelist = hospitalMarqueelist;
    }
}
