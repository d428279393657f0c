package com.tordetix.cheeseschool.Models;

/**
 * The content of a lesson: type 1 is a video (videoId), 2 and 3 are picture and text (content is
 * the HTML body).
 */
public class Material {
    long materialType;
    String videoId;
    String lecturerName;
    String content;

    public long getMaterialType() {
        return materialType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public String getContent() {
        return content;
    }
}
