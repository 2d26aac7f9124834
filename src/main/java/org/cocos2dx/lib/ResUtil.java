/*
 * Resolves resource ids by name at run time with Resources.getIdentifier against the app context's
 * own package; each helper fixes the resource type.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.init.KyzhSdk;

/**
 * 按名称查找资源 id（SDK 的资源合并进游戏包，编译期没有 R）
 */
public class ResUtil {

    public static int layout(String name) {
        return find(name, "layout");
    }

    public static int id(String name) {
        return find(name, "id");
    }

    public static int style(String name) {
        return find(name, "style");
    }

    public static int color(String name) {
        return find(name, "color");
    }

    private static int find(String name, String type) {
        // Needs KyzhSdk.appContext set first; getIdentifier returns 0 when nothing matches.
        return KyzhSdk.appContext.getResources().getIdentifier(name, type, KyzhSdk.appContext.getPackageName());
    }
}
