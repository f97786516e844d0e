package com.evmetec.vtools.entity;

/** A created order with what the chosen pay type needs. */
public class PayResp {
    public String error;
    public String msg;
    public PayData data;

    public static class PayData {
        public String order_id;
        public String pay_url;
        public String appid;
        public String mch_id;
        public String prepay_id;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
