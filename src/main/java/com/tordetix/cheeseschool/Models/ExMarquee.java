/*
 * Copies a Marquee's seven fields into a subclass instance and adds an optional list of child
 * ExMarquee entries, so marquee items can be nested one level or more.
 */
package com.tordetix.cheeseschool.Models;

import java.util.List;

public class ExMarquee extends Marquee {
    List<ExMarquee> exMarqueeList;

    public ExMarquee(Marquee marquee) {
        // Children start as null rather than empty; callers must check before iterating.
        exMarqueeList = null;
        setHospitalId(marquee.hospitalId);
        setLessonId(marquee.lessonId);
        setLessonName(marquee.lessonName);
        setMaterialType(marquee.materialType);
        setSequence(marquee.sequence);
        setTeacher(marquee.teacher);
        setUrl(marquee.url);
    }

    public List<ExMarquee> getExMarqueeList() {
        return exMarqueeList;
    }

    public void setExMarqueeList(List<ExMarquee> exMarqueeList) {
        this.exMarqueeList = exMarqueeList;
    }


}
