package com.evmetec.vtools.entity;

/** One VIP privilege shown on the purchase screen. */
public class PayComment {
    public int icon;
    public String title;
    public String desc;

    public PayComment(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }
}
