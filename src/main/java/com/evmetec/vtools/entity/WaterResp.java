package com.evmetec.vtools.entity;

/** Answer of the link parse; WaterMark is the request (links) and the answer (video address). */
public class WaterResp {
    public String error;
    public String msg;
    public WaterMark data;

    public static class WaterMark {
        public String url;
    }
}
