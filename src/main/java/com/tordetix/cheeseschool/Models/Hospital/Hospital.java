/*
 * Plain holder for one hospital: id, name, a three-level address, image, description and level.
 * Every field except hosLevel has a setter.
 */
package com.tordetix.cheeseschool.Models.Hospital;

/**
 * 医院。子类 ExtHospital 另有 extLessonList，此处不得重复声明（Gson 不允许同名字段）。
 */
public class Hospital {
    private long id;
    private String name;
    /**
     * Province, city and district are stored separately rather than as one address string.
     */
    private String province;
    private String city;
    private String district;
    private String img;
    private String description;
    /**
     * Can only be read; it has no setter.
     */
    private String hosLevel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHosLevel() {
        return hosLevel;
    }
}
