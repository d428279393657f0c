/*
 * Banner entry. Its getters expose what showing and opening it needs: id, image, target lesson or
 * url, type and sequence. Setters also fill fields that have no getter here.
 */
package com.tordetix.cheeseschool.Models;

/**
 * One image of a hospital's banner. materialType 1 opens lessonId, 2 opens url. The fields stay
 * package-private because ExMarquee reads them directly.
 */
public class Marquee {
    long id;
    String img;
    /**
     * hospitalId, lessonName and teacher have setters but no getters in this class.
     */
    long hospitalId;
    long lessonId;
    String lessonName;
    /**
     * A long here, matching Material's materialType.
     */
    long materialType;
    long sequence;
    String teacher;
    String url;

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getMaterialType() {
        return materialType;
    }

    public long getSequence() {
        return sequence;
    }

    public String getUrl() {
        return url;
    }

    public void setHospitalId(long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setMaterialType(long materialType) {
        this.materialType = materialType;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
