package com.tordetix.cheeseschool.Models.lesson;

/**
 * One image of the featured tab's banner. materialType 1 opens lessonId, 2 opens url.
 */
public class ChoiceMarquee {
    long id;
    long sequence;
    String img;
    long materialType;
    long lessonId;
    String url;

    public long getId() {
        return id;
    }

    public long getSequence() {
        return sequence;
    }

    public String getImg() {
        return img;
    }

    public long getMaterialType() {
        return materialType;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getUrl() {
        return url;
    }
}
