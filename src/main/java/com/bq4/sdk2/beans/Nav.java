/*
 * Serializable navigation target that travels through Intent extras and fragment arguments under
 * the key nav. NavBuilder fixes name and type in its constructor, optionally sets url, back and
 * content, then hands out the built object.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * 页面导航：type 为页面代码，url 为网页地址，android_app 为 "类名||类型"，o 为附带的数据
 */
public class Nav implements Serializable {
    private String name;
    private String type;
    private String url;
    private String android_app;
    private boolean back;
    private String content;
    private Object o;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroid_app() {
        return android_app;
    }

    /**
     * A primitive, so it reads false unless setBack(true) was called.
     */
    public boolean getBack() {
        return back;
    }

    public String getContent() {
        return content;
    }

    public Object getO() {
        return o;
    }

    @Override
    public String toString() {
        // Leaves out back, content and the extra object field.
        return "Nav{name=" + name + ", type=" + type + ", url=" + url + ", android_app=" + android_app + "}";
    }

    public static class NavBuilder {
        /**
         * build returns this same instance every time, so setter calls made after build still
         * change the Nav that was already handed out.
         */
        private final Nav nav = new Nav();

        public NavBuilder(String name, String type) {
            nav.name = name;
            nav.type = type;
        }

        public NavBuilder setBack(boolean back) {
            nav.back = back;
            return this;
        }

        public NavBuilder setContent(String content) {
            nav.content = content;
            return this;
        }

        public NavBuilder setUrl(String url) {
            nav.url = url;
            return this;
        }

        public Nav build() {
            return nav;
        }
    }
}
