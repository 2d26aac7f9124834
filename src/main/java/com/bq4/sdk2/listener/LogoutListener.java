/*
 * Single callback that KyzhLib.Kyzhlogout invokes after clearing session data.
 */
package com.bq4.sdk2.listener;

public interface LogoutListener {
    void success();
}
