package com.evmetec.vtools.entity;

/** Answer of the device report; VOData is the report. */
public class VObdResp {
    public String error;
    public String msg;

    public static class VOData {
        public String imei;
        public String oaid;
        public String androidid;
        public String type;
        public String mac;
        public String ip;
        public String ua;
    }
}
