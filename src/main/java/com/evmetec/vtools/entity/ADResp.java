package com.evmetec.vtools.entity;

/** Answer of the ad switch request: data is "1" when the splash ad may show. */
public class ADResp {
    public String error;
    public String msg;
    public String data;
}
