/*
 * The nested Data holds the settings that AppConfig.load parses with Gson from the config object
 * of its JSON asset; three fields are private with getters and three guide fields are public.
 */
package com.bq4.sdk2.beans;

public class Config {

    public static class Data {
        private int first_login;
        private int tiao_time;
        private String appdown;
        public int guide_app;
        public int guide_down;
        public int guide_app_day;

        public int getFirst_login() {
            return first_login;
        }

        public int getTiao_time() {
            return tiao_time;
        }

        public String getAppdown() {
            return appdown;
        }
    }
}
