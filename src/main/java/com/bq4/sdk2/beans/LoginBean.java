/*
 * Holds a login response: a code and a message plus a Data object with uid, user name, token and a
 * public register flag. The private fields have no setters, so only reflection can fill them.
 */
package com.bq4.sdk2.beans;

public class LoginBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uid;
        private String user_name;
        private String token;
        public boolean register;

        public String getUid() {
            return uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getToken() {
            return token;
        }
    }
}
