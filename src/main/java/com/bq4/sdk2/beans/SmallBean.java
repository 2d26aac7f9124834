/*
 * Only serves as a namespace for Small_list, an id and user name pair that KyzhLib.setSmallAccount
 * stores in AppConfig.smallAccount.
 */
package com.bq4.sdk2.beans;

public class SmallBean {

    public static class Data {

        /**
         * 小号
         */
        public static class Small_list {
            private String id;
            private String user_name;

            public String getId() {
                return id;
            }

            public String getUser_name() {
                return user_name;
            }
        }
    }
}
