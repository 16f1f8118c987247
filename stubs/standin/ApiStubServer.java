/*
 * Handles every request in one method. The query and the form body are parsed into a single map,
 * where a body field overrides a query field of the same name. The last path segment picks the
 * call. A refusal raised through require becomes a code 1 reply carrying its message, and success
 * is code 0; both are sent with HTTP status 200.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app's API server, which can't be had: a small working replacement on the JDK's
 * HTTP server, with users in memory. It serves the paths UrlConfig builds (by their last segment),
 * issues and checks captcha challenges, issues random 6-digit SMS codes (printed, as no SMS can be
 * sent), signs users in with fresh tokens and makes a user an anchor once a real-name
 * verification arrives (standing in for the review).
 * Run: java stubs/standin/ApiStubServer.java [port]   (default 8080)
 */
public class ApiStubServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    static class User {
        String uid, mobile, nickname, password, token;
        boolean anchor;

        String json() {
            return "{\"uid\":" + quote(uid) + ",\"mobile\":" + quote(mobile) + ",\"nickname\":" + quote(nickname)
                    + ",\"token\":" + quote(token) + ",\"isAnchor\":" + anchor + "}";
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> challenges = new HashSet<>();

    public ApiStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stub server on port " + new ApiStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS last sent to a mobile, as its phone would show it. */
    public synchronized String sentCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The answer that solves a captcha challenge. */
    static String validate(String challenge) {
        return Integer.toHexString(("solved:" + challenge).hashCode());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8), p);
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            reply = "{\"code\":0," + answer(path.substring(path.lastIndexOf('/') + 1), p) + "}";
        } catch (IllegalArgumentException refused) {
            reply = "{\"code\":1,\"message\":" + quote(refused.getMessage()) + "}";
        }
        byte[] body = reply.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply's message and data for one call; a refusal throws with the server's message. */
    private synchronized String answer(String call, Map<String, String> p) {
        User user;
        switch (call) {
            case "user.geetest_str":
                String challenge = Long.toHexString(RANDOM.nextLong());
                challenges.add(challenge);
                return "\"message\":\"ok\",\"data\":{\"challenge\":" + quote(challenge) + "}";
            case "user.send_code":
                String answered = p.getOrDefault("geetest_challenge", "");
                require(challenges.remove(answered) && validate(answered).equals(p.get("geetest_validate")), "图形验证失败，请重试");
                require(!p.getOrDefault("mobile", "").isEmpty(), "请输入手机号");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(p.get("mobile"), code);
                System.out.println("SMS to +" + p.get("countryCode") + " " + p.get("mobile") + ": " + code);
                return "\"message\":\"验证码已发送\"";
            case "user.register":
                checkCode(p);
                require(!users.containsKey(p.get("mobile")), "该手机号已注册");
                user = newUser(p.get("mobile"), p.get("mobile"), p.get("nickname"));
                user.password = p.get("password");
                return signIn(user);
            case "user.login":
                user = users.get(p.getOrDefault("mobile", ""));
                require(user != null && p.getOrDefault("password", "").equals(user.password), "账号或密码错误");
                return signIn(user);
            case "user.third_login":
                user = users.get(p.get("platform") + ":" + p.get("openid"));
                return signIn(user != null ? user
                        : newUser(p.get("platform") + ":" + p.get("openid"), "", p.get("platform") + "用户" + users.size()));
            case "user.reset_password":
                checkCode(p);
                user = users.get(p.get("mobile"));
                require(user != null, "该手机号未注册");
                user.password = p.get("password");
                return "\"message\":\"密码已重置\"";
            case "user.info":
                return data("ok", signedIn(p));
            case "anchor.verify":
                user = signedIn(p);
                require(!p.getOrDefault("realName", "").isEmpty() && !p.getOrDefault("idNumber", "").isEmpty(), "请填写姓名和身份证号");
                user.anchor = true;
                return data("认证成功", user);
            default:
                throw new IllegalArgumentException("未知接口 " + call);
        }
    }

    private User newUser(String key, String mobile, String nickname) {
        User user = new User();
        user.uid = String.valueOf(10000 + users.size());
        user.mobile = mobile;
        user.nickname = nickname;
        users.put(key, user);
        return user;
    }

    private String signIn(User user) {
        user.token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(user.token, user);
        return data("ok", user);
    }

    private static String data(String message, User user) {
        return "\"message\":" + quote(message) + ",\"data\":" + user.json();
    }

    private User signedIn(Map<String, String> p) {
        User user = tokens.get(p.getOrDefault("sid", ""));
        require(user != null, "登录已失效，请重新登录");
        return user;
    }

    private void checkCode(Map<String, String> p) {
        require(p.get("code") != null && p.get("code").equals(smsCodes.get(p.get("mobile"))), "验证码错误");
        smsCodes.remove(p.get("mobile"));
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] field = pair.split("=", 2);
            into.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
        }
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
