package com.tordetix.cheeseschool.Models;

/**
 * The box shown when a video lesson ends: materialType 1 offers lesson materialId, 2 offers url.
 */
public class BombBox {
    String message;
    long materialType;
    long materialId;
    String url;

    public String getMessage() {
        return message;
    }

    public long getMaterialType() {
        return materialType;
    }

    public long getMaterialId() {
        return materialId;
    }

    public String getUrl() {
        return url;
    }
}
