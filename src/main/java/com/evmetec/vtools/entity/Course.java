package com.evmetec.vtools.entity;

/** A help entry (title and text) or a platform entry (icon and name). */
public class Course {
    public int icon;
    public String title;
    public String context;
    public String name;

    public Course(String title, String context) {
        this.title = title;
        this.context = context;
    }

    public Course(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
