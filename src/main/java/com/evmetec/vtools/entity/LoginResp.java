package com.evmetec.vtools.entity;

/** Answer of the code and login requests; Login is the request. */
public class LoginResp {
    public String error;
    public String msg;
    public Data data;

    public static class Data {
        public String token;
    }

    public static class Login {
        public String mobile;
        public String ver_code;
    }
}
