package com.evmetec.vtools.entity;

/** The user as the server knows them; User is also the request body. */
public class UserResp {
    public String error;
    public String msg;
    public User data;

    public static class User {
        public String token;
        public String mobile;
        public String level;
    }
}
