/*
 * Holds one mutable base address and fixed relative paths for the user, member, notice and SMS
 * requests. A full address comes from concatenating the base with a path, and every path begins
 * with a slash, so a base that ends in a slash gives a double slash.
 */
package org.cocos2dx.lib;

/**
 * 接口地址：BASE_URL 由 AppConfig.load 从配置文件读取，其余为各接口路径
 */
public class ApiUrls {
    /**
     * Empty until AppConfig.load runs; an address built before then is only the bare path.
     */
    public static String BASE_URL = "";

    public static final String UID_LOGIN = "/api/user/uid_login";
    public static final String ONE_KEY_LOGIN = "/api/user/one_key_login";
    public static final String MOBILE_BY_TOKEN = "/api/user/mobile_by_token";
    public static final String CHECK_TOKEN = "/api/user/check_token";
    public static final String PHONE_LOGIN = "/api/user/phone_login";
    public static final String REGISTER = "/api/user/register";
    public static final String LOGIN_STATE = "/api/user/login_state";
    public static final String PASSWORD_LOGIN = "/api/user/login";
    public static final String GET_MEMBER_ID = "/api/member/get_member_id";

    public static final String NOTICES = "/api/notice/list";
    public static final String NOTICE_INFO = "/api/notice/info";

    public static final String SEND_CODE = "/api/sms/send_code";
    public static final String BIND_PHONE = "/api/user/bind_phone";
    public static final String VERIFY_PHONE = "/api/user/verify_phone";
    public static final String CHANGE_PASSWORD = "/api/user/change_password";
    public static final String USER_BALL = "/api/user/ball";
}
