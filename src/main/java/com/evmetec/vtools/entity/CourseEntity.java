package com.evmetec.vtools.entity;

/** A row of a sectioned list: a header row or an item row. */
public class CourseEntity {
    public boolean isHeader;
    public Course course;

    public CourseEntity(boolean isHeader, Course course) {
        this.isHeader = isHeader;
        this.course = course;
    }
}
