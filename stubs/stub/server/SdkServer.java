// A stand-in for the SDK's server, for tests and the example; not the real server.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.ApiUrls;
import org.cocos2dx.lib.SignUtil;

public class SdkServer {
    private static class User {
        String uid, name, passwd, phone;
        int coin;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>(); // by uid
    private final Map<String, String> tokens = new HashMap<>(); // token -> uid
    private final Map<String, String> ended = new HashMap<>(); // token -> message
    private final Map<String, String> codes = new HashMap<>(); // phone + " " + sessionid -> code
    private final Map<String, String> lastCodes = new HashMap<>(); // by phone
    private final Map<String, String> mobileTokens = new HashMap<>(); // token -> phone
    private final List<Map<String, String>> notices = new ArrayList<>();
    private ExecutorService executor;
    private HttpServer server;

    public static SdkServer start() {
        SdkServer s = new SdkServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized String issueMobileToken(String phone) {
        String token = UUID.randomUUID().toString();
        mobileTokens.put(token, phone);
        return token;
    }

    public synchronized void endSession(String token, String message) {
        tokens.remove(token);
        ended.put(token, message);
    }

    public synchronized String addNotice(String title, String content) {
        String id = String.valueOf(notices.size() + 1);
        notices.add(0, Map.of("id", id, "title", title, "content", content,
                "time", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
        return id;
    }

    public synchronized String passwordOf(String userName) {
        return byName(userName) == null ? null : byName(userName).passwd;
    }

    public synchronized String phoneOf(String userName) {
        return byName(userName) == null ? null : byName(userName).phone;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> reply;
        try {
            Map<String, String> p = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(ex.getRequestURI().getPath(), p);
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = reply(0, e.toString(), null);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields, or the JSON fields of the encrypted "value" when it is sent. */
    private Map<String, String> params(String form) {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        if (p.containsKey("value")) {
            JsonObject json = gson.fromJson(SignUtil.decrypt(p.remove("value")), JsonObject.class);
            json.entrySet().forEach(e -> p.put(e.getKey(),
                    e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
        }
        return p;
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        String name = p.getOrDefault("user_name", ""), passwd = p.getOrDefault("passwd", "");
        String phone = p.getOrDefault("phone", ""), token = p.getOrDefault("token", "");
        User u = byName(name), me = users.get(tokens.get(token));
        switch (path) {
            case ApiUrls.REGISTER:
                if (name.isEmpty() || passwd.isEmpty() || u != null) {
                    return reply(0, u != null ? "用户名已存在" : "用户名和密码不能为空", null);
                }
                return login(newUser(name, passwd, ""), true, 1);
            case ApiUrls.PASSWORD_LOGIN:
                boolean ok = u != null && !passwd.isEmpty() && u.passwd.equals(passwd);
                return ok ? login(u, false, 1) : reply(0, "用户名或密码错误", null);
            case ApiUrls.UID_LOGIN:
                u = users.get(p.get("uid"));
                return u != null ? login(u, false, 1) : reply(0, "用户不存在", null);
            case ApiUrls.ONE_KEY_LOGIN:
            case ApiUrls.PHONE_LOGIN:
                boolean byCode = path.equals(ApiUrls.PHONE_LOGIN);
                if (phone.isEmpty() || byCode && !codeMatches(p)) {
                    return reply(0, phone.isEmpty() ? "手机号不能为空" : "验证码错误", null);
                }
                u = byPhone(phone);
                return u != null ? login(u, false, 1) : login(newUser(phone, "", phone), true, byCode ? 100 : 1);
            case ApiUrls.SEND_CODE:
                String sessionid = UUID.randomUUID().toString(), code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + " " + sessionid, code);
                lastCodes.put(phone, code);
                return reply(1, "发送成功", sessionid);
            case ApiUrls.MOBILE_BY_TOKEN:
                String mobile = mobileTokens.get(p.get("mobile_token"));
                return mobile != null ? reply(1, "", Map.of("mobile", mobile)) : reply(0, "token无效", null);
            case ApiUrls.LOGIN_STATE:
            case ApiUrls.CHECK_TOKEN:
                if (path.equals(ApiUrls.LOGIN_STATE) && ended.containsKey(token)) {
                    return reply(3, ended.get(token), null);
                }
                return me != null ? reply(1, "登录有效", null) : reply(0, "登录已失效", null);
            case ApiUrls.GET_MEMBER_ID:
                return reply(1, "", p.getOrDefault("member_id", ""));
            case ApiUrls.NOTICES:
            case ApiUrls.NOTICE_INFO:
                return me != null ? notices(path, p) : reply(100, "登录已失效", null);
            case ApiUrls.BIND_PHONE:
            case ApiUrls.VERIFY_PHONE:
            case ApiUrls.CHANGE_PASSWORD:
            case ApiUrls.USER_BALL:
                boolean known = me != null || path.equals(ApiUrls.VERIFY_PHONE);
                return known ? weal(path, p, me) : reply(0, "请先登录", null);
            default:
                throw new IllegalArgumentException("no such endpoint: " + path);
        }
    }

    private Map<String, Object> notices(String path, Map<String, String> p) {
        if (path.equals(ApiUrls.NOTICES)) {
            int from = (Math.max(1, Integer.parseInt(p.getOrDefault("p", "1"))) - 1) * 10;
            List<Map<String, String>> page = new ArrayList<>();
            for (int i = from; i < notices.size() && i < from + 10; i++) {
                Map<String, String> n = notices.get(i);
                page.add(Map.of("id", n.get("id"), "title", n.get("title"), "time", n.get("time")));
            }
            return reply(1, "", page);
        }
        for (Map<String, String> n : notices) {
            if (n.get("id").equals(p.get("id"))) {
                return reply(1, "", n);
            }
        }
        return reply(0, "公告不存在", null);
    }

    private Map<String, Object> weal(String path, Map<String, String> p, User me) {
        String phone = p.getOrDefault("phone", "");
        if (path.equals(ApiUrls.USER_BALL)) {
            Map<String, Object> reply = reply(1, "", null);
            reply.put("user", Map.of("user_name", me.name, "coin", me.coin));
            return reply;
        } else if (!codeMatches(p)) {
            return reply(0, "验证码错误", null);
        } else if (path.equals(ApiUrls.VERIFY_PHONE)) {
            return reply(1, "验证成功", null);
        } else if (path.equals(ApiUrls.BIND_PHONE)) {
            if (!me.phone.equals(p.getOrDefault("old_phone", "")) || byPhone(phone) != null) {
                return reply(0, byPhone(phone) != null ? "该手机号已被绑定" : "原手机号不正确", null);
            }
            me.phone = phone;
            return reply(1, "绑定成功", null);
        } else if (phone.isEmpty() || !phone.equals(me.phone) || p.getOrDefault("passwd", "").isEmpty()) {
            return reply(0, phone.equals(me.phone) ? "密码不能为空" : "手机号与账号不符", null);
        }
        me.passwd = p.get("passwd");
        return reply(1, "修改成功", null);
    }

    private boolean codeMatches(Map<String, String> p) {
        String sent = codes.get(p.get("phone") + " " + p.get("sessionid"));
        return sent != null && sent.equals(p.get("code"));
    }

    private User newUser(String name, String passwd, String phone) {
        User u = new User();
        u.uid = String.valueOf(10001 + users.size());
        u.name = byName(name) == null ? name : name + "_" + u.uid;
        u.passwd = passwd;
        u.phone = phone;
        users.put(u.uid, u);
        return u;
    }

    private Map<String, Object> login(User u, boolean register, int code) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.uid);
        return reply(code, register ? "注册成功" : "登录成功",
                Map.of("uid", u.uid, "user_name", u.name, "token", token, "register", register));
    }

    private User byName(String name) {
        return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> !phone.isEmpty() && u.phone.equals(phone)).findFirst().orElse(null);
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}
