/*
 * Holds a notice list response: a code and a message plus a list of Notice entries, each with id,
 * title and time as strings.
 */
package com.bq4.sdk2.beans;

import java.util.List;

public class NoticeBean {
    private int code;
    private String message;
    private List<Notice> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, which stays null until something fills the field.
     */
    public List<Notice> getData() {
        return data;
    }

    public static class Notice {
        private String id;
        private String title;
        private String time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
