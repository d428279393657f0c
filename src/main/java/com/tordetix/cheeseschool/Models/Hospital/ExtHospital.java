/*
 * Copies seven fields of a Hospital through its getters into a subclass instance and adds a list
 * of ExtLesson items.
 */
package com.tordetix.cheeseschool.Models.Hospital;

import com.tordetix.cheeseschool.Models.lesson.ExtLesson;

import java.util.List;

public class ExtHospital extends Hospital {
    List<ExtLesson> extLessonList;

    public ExtHospital(Hospital hos) {
        // Lesson list starts null, not empty; callers must check it before iterating.
        extLessonList = null;
        setId(hos.getId());
        setName(hos.getName());
        setProvince(hos.getProvince());
        setCity(hos.getCity());
        setDistrict(hos.getDistrict());
        setImg(hos.getImg());
        setDescription(hos.getDescription());
    }

    public List<ExtLesson> getExtLessonList() {
        return extLessonList;
    }

    public void setExtLessonList(List<ExtLesson> extLessonList) {
        this.extLessonList = extLessonList;
    }
}
