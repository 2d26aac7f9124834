/*
 * Serializable response with a code, a message and a User carrying user name and coin as strings.
 * User must also be Serializable so BallFragment can put the whole bean into its arguments Bundle.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * 悬浮球用户信息
 */
public class UserBallBean implements Serializable {
    private int code;
    private String message;
    private User user;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public static class User implements Serializable {
        private String user_name;
        private String coin;

        public String getUser_name() {
            return user_name;
        }

        public String getCoin() {
            return coin;
        }
    }
}
