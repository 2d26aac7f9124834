/*
 * Read-only holder of a numeric code, a message and a string data field; with no setters, only
 * reflection can fill it, and toString prints all three.
 */
package com.bq4.sdk2.beans;

public class Code {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Code{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
