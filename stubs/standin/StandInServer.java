// Stand-in for the sign-in, pay and game servers the app talks to (the union SDK's hosts, the FX layer's host() and
// the game's clientServer), not a rebuild of them: a small local HTTP server that answers each endpoint a job calls,
// in the shape its caller parses, from what the request carried, and keeps what it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Routed by the URL path only (the hosts the code names all land here through {@link Loopback}). Every answer is
 * HTTP 200 with the caller's own failure value (ret 0, code 1) when a required field is missing or a sign does not
 * match; an unknown path is a 404. The app's secrets are its meta-data values, handed in by the start or the test.
 */
public class StandInServer {
    /** The H5 pages (login, pay, user centre...) sit on the login domain SDKManager.init checks for; none is served. */
    private static final String PAGES = "https://wanxin-login.example/h5sdk/";
    /** Threshold rules for sdkPackets/rule: condition type (1 level, 2 recharge, 3 battle power), relation, value. */
    private static final String[][] RULES = {{"1", ">=", "10"}, {"1", ">=", "30"}, {"2", ">=", "100"}, {"3", ">", "10000"}};
    private static final int SUIT_AGE = 12;
    private static final int ACTIVITY_ID = 1;
    private static final int AD_DAILY_LIMIT = 5;
    /** Paid total (fen) from which the rewarded ad is skipped. */
    private static final long AD_FREE_RECHARGE = 64800;

    /** One request as it arrived: the original host, the path without its leading slash, query and body fields. */
    public static final class Request {
        public final String method, host, path, remote;
        public final Map<String, String> params;
        final String origin;

        Request(String method, String scheme, String host, String path, String remote, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.remote = remote;
            this.params = Collections.unmodifiableMap(params);
            this.origin = scheme + "://" + host + "/";
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String missing(String... keys) {
            for (String k : keys) {
                if (get(k).isEmpty()) return k;
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + host + "/" + path + " " + params;
        }
    }

    private interface Route {
        Object answer(Request r) throws Exception;
    }

    private final Map<String, String> meta;
    private String signKey, signSalt;
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> thirdAccounts = new HashMap<>();
    private final Map<String, Integer> adViews = new HashMap<>();
    private final List<String> reportedOrders = new ArrayList<>();
    private final List<int[]> articles = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    /** @param metaData the app's meta-data: YW_APPKEY, XX_GAME_ID, XX_GAME_SECRET, APP_SECRECT, YW_PAYSIGN. */
    public StandInServer(Map<String, String> metaData) {
        meta = new HashMap<>(metaData);
        // union SDK (COMMON_URL hosts)
        route("game/info/game-client-url", this::init);
        route("game/info/status/[^/]+", this::sdkStatus);
        route("game/notice/exit", this::exitNotice);
        route("game/notice/bulletin", this::bulletin);
        route("game/info/suit-age", this::suitAge);
        route("user/anti-addiction/beat", this::antiAddiction);
        route("user/info/status", this::userStatus);
        route("data/attribute", this::activation);
        route("Appdata/loginPageComplete", report("appkey"));
        route("Appdata/exception", report("appkey", "content"));
        route("data/server-page", report("appkey", "user_id"));
        route("data/role-create-page|data/role-create-succeed|data/enter-game", report("appkey", "user_id", "server_id", "server_name"));
        route("data/role/level-up", this::levelUp);
        route("sdkPackets/rule", this::rules);
        route("sdkPackets/thresholdReport", this::threshold);
        route("third-service/sdk-login-mapper", this::thirdMap);
        route("pay/order/show", this::orderShow);
        route("game/sdk-float/remind", this::remind);
        route("noncore/event-track", this::eventTrack);
        route("activity/show", this::activityShow);
        route("pangle/begin", this::adBegin);
        route("asyn/sdkReport", this::adReport);
        route("api/v1/admin/check_vip", this::checkVip);
        // account server (Constants.URL)
        route("oauth/authorize", this::authorize);
        route("user/sendCode", this::sendCode);
        route("user/checkCode", this::checkCode);
        route("user/changeUserInfo", this::changePassword);
        // FX server (WXinSDK.host())
        route("oauth/token", this::token);
        route("oauth/user", this::reportUser);
        route("pay/pay", this::placeOrder);
        route("pay/demoNotify", this::demoNotify);
        route("user/roleCreate|user/roleUpdate|user/enterGame", this::fxRole);
        // game server (clientServer + platform)
        route("[^/]+/php/secondaryValidation\\.php", this::gameValidation);
        // images the code downloads (exit notice, float icons)
        route("static/.*|.*\\.(png|jpe?g|gif|webp)", this::image);
    }

    /** The key LogModel signs rule / threshold requests with (HttpParam.SDKSign) and the salt UserAction signs with. */
    public StandInServer setSignKeys(String sdkSignKey, String signSalt) {
        this.signKey = sdkSignKey;
        this.signSalt = signSalt;
        return this;
    }

    /** Binds the loopback address on system property standin.port (0, the default, takes a free port). */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("standin.port", 0)), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    // ---- what the H5 pages would do with the sign-in / pay servers (played by the start's js command and the tests)

    /**
     * Signs a user in (registering the name on first use) as the login page does, and returns what the page hands to
     * registLoginVerifySuccessFunction; null when the password does not match. idStatus: 1 no real name, 2 minor, 3 adult.
     */
    public synchronized JSONObject signIn(String userName, String password, String idStatus) throws Exception {
        Map<String, String> u = byName(userName);
        boolean fresh = u == null;
        if (fresh) {
            u = new LinkedHashMap<>();
            u.put("user_id", String.valueOf(100001 + users.size()));
            u.put("user_name", userName);
            u.put("password", password);
            u.put("id_status", idStatus == null ? "1" : idStatus);
            users.put(u.get("user_id"), u);
        } else if (!u.get("password").equals(password)) {
            return null;
        } else if (idStatus != null) {
            u.put("id_status", idStatus);
        }
        String session = hex(16);
        sessions.put(session, u.get("user_id"));
        u.put("access_token", hex(16));
        boolean adult = "3".equals(u.get("id_status"));
        return new JSONObject().put("user_id", u.get("user_id")).put("user_name", userName).put("session_id", session)
                .put("access_token", u.get("access_token")).put("login_flag", fresh ? 1 : 0).put("bind_flag", 0)
                .put("bind_status", "0").put("anti_indulged_info", new JSONObject().put("fatigue_state", adult ? "0" : "1")
                        .put("id_status", u.get("id_status")).put("open", "1").put("url", PAGES + "anti-indulgence/" + u.get("user_id")));
    }

    /** Marks an order paid as the pay page's payment does, tells the demo notify URL when it is ours; the order or null. */
    public synchronized Map<String, String> completePayment(String orderSn) throws Exception {
        Map<String, String> o = orders.get(orderSn);
        if (o == null) return null;
        o.put("pay_status", "1");
        if (o.get("notify_url").endsWith("pay/demoNotify")) {
            Map<String, String> n = new LinkedHashMap<>();
            n.put("yw_order_sn", orderSn);
            n.put("app_order_id", o.get("app_order_id"));
            n.put("total_fee", o.get("total_fee"));
            n.put("sign", sdkSign(n, meta("XX_GAME_SECRET")));
            demoNotify(new Request("POST", "https", "", "pay/demoNotify", "", n));
        }
        return Collections.unmodifiableMap(new LinkedHashMap<>(o));
    }

    /** Publishes an article the float ball's remind check then reports (RemindFloat). */
    public synchronized void publishArticle(int articleId, int type, int menuId) {
        articles.add(new int[]{articleId, type, menuId});
    }

    // ---- read-only views for the start and the tests

    public List<Request> received() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    public List<Request> received(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : received) {
            if (r.path.equals(path)) out.add(r);
        }
        return Collections.unmodifiableList(out);
    }

    public synchronized Map<String, Map<String, String>> users() {
        return view(users);
    }

    public synchronized Map<String, Map<String, String>> orders() {
        return view(orders);
    }

    public synchronized Map<String, Map<String, String>> roles() {
        return view(roles);
    }

    // ---- union SDK

    private Object init(Request r) throws Exception {
        String m = r.missing("jh_app_id", "sdk_version", "time_stamp", "sign");
        if (m != null) return missing(m);
        String key = r.get("jh_app_id");
        if (!isApp(key)) return fail("appkey 无效");
        if (!signed(r, meta("APP_SECRECT") + key + r.get("sdk_version") + r.get("time_stamp"))) return fail("签名错误");
        return ok(new JSONObject().put("login_url", PAGES + "client/login/" + key).put("payment_url", PAGES + "charge/" + key)
                .put("gift_url", PAGES + "client/arrived/" + key).put("new_game_url", PAGES + "client/newgames/" + key)
                .put("personal_url", PAGES + "client/personal/" + key).put("customer_url", PAGES + "suspend/" + key));
    }

    private Object sdkStatus(Request r) throws Exception {
        if (!isApp(r.path.substring(r.path.lastIndexOf('/') + 1))) return fail("appkey 无效");
        // ysdk_status 1: the third-party SDK stays off and the union SDK's own login is used
        return ok(new JSONObject().put("os", "android").put("use_ysdk_day_status", false).put("ysdk_status", 1).put("screen_bangs", 0));
    }

    private Object exitNotice(Request r) throws Exception {
        if (!isApp(r.get("appkey"))) return fail("appkey 无效");
        String account = "service_" + r.get("appkey");
        Map<String, String> u = user(r.get("user_id"));
        return ok(new JSONObject().put("exit_account", account)
                .put("exit_explain", (u == null ? "" : u.get("user_name") + "，") + "如需帮助请联系客服：" + account)
                .put("exit_image", r.origin + "static/exit/" + r.get("appkey") + ".png"));
    }

    private Object bulletin(Request r) throws Exception {
        if (!isApp(r.get("appkey"))) return fail("appkey 无效");
        return ok(new JSONObject().put("bulletin_url", PAGES + "notice/" + r.get("appkey")));
    }

    private Object suitAge(Request r) throws Exception {
        if (!isApp(r.get("appkey"))) return fail("appkey 无效");
        // SuitAgeUtil parses content as a JSON string holding its own "content" (the tip text)
        return ok(new JSONObject().put("status", 1).put("suit_age", SUIT_AGE).put("content", "本游戏适合" + SUIT_AGE + "岁以上用户").toString());
    }

    private Object antiAddiction(Request r) throws Exception {
        String m = r.missing("appkey", "user_id");
        if (m != null) return missing(m);
        Map<String, String> u = user(r.get("user_id"));
        if (u == null) return fail("用户不存在");
        // result 0 stops the heartbeat; 3 opens the minor's page (quit_type 4), 4 the real-name page (quit_type 1)
        String id = u.get("id_status");
        int result = "3".equals(id) || "1".equals(r.get("is_adult")) ? 0 : "2".equals(id) ? 3 : 4;
        return ok(new JSONObject().put("result", result).put("message", result == 0 ? "无需防沉迷" : result == 3 ? "未成年人游戏时间受限" : "请完成实名认证"));
    }

    private Object userStatus(Request r) throws Exception {
        String m = r.missing("user_id");
        if (m != null) return missing(m);
        Map<String, String> u = user(r.get("user_id"));
        return u == null ? fail("用户不存在") : ok(new JSONObject().put("user_id", r.get("user_id")).put("status", 1));
    }

    private Object activation(Request r) throws Exception {
        // NetUtils.upInitInfo reads "code": 0 marks the device activated, anything else retries
        boolean ok = isApp(r.get("appkey"));
        return new JSONObject().put("code", ok ? 0 : 1).put("msg", ok ? "success" : "appkey 无效");
    }

    private Route report(final String... required) {
        return r -> {
            String m = r.missing(required);
            if (m != null) return missing(m);
            if (!isApp(r.get("appkey"))) return fail("appkey 无效");
            return ok(new JSONObject().put("event", r.path).put("user_id", r.get("user_id")));
        };
    }

    private Object levelUp(Request r) throws Exception {
        String m = r.missing("user_id", "appkey", "server_id", "role_id");
        if (m != null) return missing(m);
        if (!isApp(r.get("appkey"))) return fail("appkey 无效");
        return ok(new JSONObject(role(r, r.get("role_level"))));
    }

    private Object rules(Request r) throws Exception {
        String m = r.missing("appkey", "user_id", "access_token", "sign");
        if (m != null) return missing(m);
        if (!r.get("sign").equalsIgnoreCase(sdkSign(r.params, signKey))) return fail("签名错误");
        JSONArray list = new JSONArray();
        for (String[] rule : RULES) {
            list.put(new JSONObject().put("condition_type", rule[0]).put("relationship", rule[1]).put("threshold", rule[2]));
        }
        return ok(list);
    }

    private Object threshold(Request r) throws Exception {
        String m = r.missing("appkey", "user_id", "role_id", "condition_type", "threshold", "sign");
        if (m != null) return missing(m);
        if (!r.get("sign").equalsIgnoreCase(sdkSign(r.params, signKey))) return fail("签名错误");
        return ok(new JSONObject().put("role_id", r.get("role_id")).put("condition_type", r.get("condition_type")).put("threshold", r.get("threshold")));
    }

    private Object thirdMap(Request r) throws Exception {
        String m = r.missing("unique_id", "sdk_id", "time", "appkey", "sign");
        if (m != null) return missing(m);
        String s = r.get("unique_id") + r.get("sdk_id") + r.get("time") + r.get("appkey"), jh = meta("APP_SECRECT");
        if (!signed(r, s + md5(s + jh) + jh)) return fail("签名错误");
        String mapKey = r.get("sdk_id") + "/" + r.get("unique_id");
        boolean fresh = !thirdAccounts.containsKey(mapKey);
        if (fresh) {
            String name = "t" + r.get("sdk_id") + "_" + r.get("unique_id");
            signIn(name, hex(6), null);
            thirdAccounts.put(mapKey, name);
        }
        Map<String, String> u = byName(thirdAccounts.get(mapKey));
        // v_n is the password DES-encrypted the way util/DES decodes it, keyed by the first 8 characters of APP_SECRECT
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(jh.substring(0, 8).getBytes(), "DES"), new IvParameterSpec(new byte[8]));
        String v = Base64.getEncoder().withoutPadding().encodeToString(des.doFinal(u.get("password").getBytes()));
        return ok(new JSONObject().put("a_n", u.get("user_name")).put("v_n", v).put("is_register", fresh));
    }

    private Object orderShow(Request r) throws Exception {
        String m = r.missing("order_sn", "uid");
        if (m != null) return missing(m);
        Map<String, String> o = orders.get(r.get("order_sn"));
        Map<String, String> u = user(r.get("uid"));
        if (o == null || u == null || !u.get("user_id").equals(o.get("uid"))) return fail("订单不存在");
        return ok(new JSONObject().put("order_sn", r.get("order_sn")).put("pay_status", Integer.parseInt(o.get("pay_status")))
                .put("total_fee", o.get("total_fee"))).put("uid", o.get("uid"));
    }

    private Object remind(Request r) throws Exception {
        if (!isApp(r.get("appkey"))) return fail("appkey 无效");
        int[] last = articles.isEmpty() ? new int[3] : articles.get(articles.size() - 1);
        JSONArray ids = new JSONArray();
        for (int[] a : articles) ids.put(String.valueOf(a[0]));
        return ok(new JSONObject().put("remind", articles.isEmpty() ? 0 : 1)
                .put("remind_icon", articles.isEmpty() ? "" : r.origin + "static/remind/" + last[0] + ".png")
                .put("remind_article_id", last[0]).put("remind_type", last[1]).put("remind_menu_id", last[2]).put("message_article_list", ids));
    }

    private Object eventTrack(Request r) throws Exception {
        String m = r.missing("appkey", "event", "user_id");
        if (m != null) return missing(m);
        return ok(new JSONObject().put("event", r.get("event")).put("user_id", r.get("user_id")));
    }

    private Object activityShow(Request r) throws Exception {
        String m = r.missing("appkey", "user_id", "role_id");
        if (m != null) return missing(m);
        if (!isApp(r.get("appkey"))) return fail("appkey 无效");
        String id = String.valueOf(ACTIVITY_ID);
        // the flash page shows once per role (show_flash_id lists those shown); a clicked activity keeps the plain icon
        return ok(new JSONObject().put("float_background", r.origin + "static/activity/" + id + ".png").put("sum_id", ACTIVITY_ID)
                .put("activity", 1).put("flash", Arrays.asList(r.get("show_flash_id").split(",")).contains(id) ? 0 : 1)
                .put("float_type", id.equals(r.get("click_sum_id")) ? 1 : 3));
    }

    private Object adBegin(Request r) throws Exception {
        String m = r.missing("appkey", "user_id", "role_id", "server_num", "location_id");
        if (m != null) return missing(m);
        Map<String, String> u = user(r.get("user_id"));
        if (!isApp(r.get("appkey")) || u == null) return fail("用户不存在");
        long paid = 0;
        for (Map<String, String> o : orders.values()) {
            if (u.get("user_id").equals(o.get("uid")) && "1".equals(o.get("pay_status"))) paid += Long.parseLong(o.get("total_fee"));
        }
        String day = u.get("user_id") + "/" + r.get("role_id") + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        int views = adViews.getOrDefault(day, 0);
        int status = paid >= AD_FREE_RECHARGE ? 3 : views >= AD_DAILY_LIMIT ? 2 : 1;
        if (status == 1) adViews.put(day, views + 1);
        return ok(new JSONObject().put("status", status).put("order_sn", status == 1 ? "AD" + day.replace("/", "") + (views + 1) : ""));
    }

    private Object adReport(Request r) throws Exception {
        String m = r.missing("appKey", "type");
        if (m != null) return new JSONObject().put("code", 1).put("msg", "缺少参数 " + m);
        String sn = r.get("orderSn");
        // each order is reported once
        boolean fresh = sn.isEmpty() || !reportedOrders.contains(sn);
        if (!sn.isEmpty()) reportedOrders.add(sn);
        return new JSONObject().put("code", 0).put("msg", "success")
                .put("data", new JSONObject().put("canReport", fresh ? 1 : 0).put("price", r.get("price").isEmpty() ? "0" : r.get("price")));
    }

    private Object checkVip(Request r) throws Exception {
        String m = r.missing("appkey", "device_id");
        if (m != null) return missing(m);
        if (!isApp(r.get("appkey"))) return fail("appkey 无效");
        // a device is VIP once a player who reported from it has a paid order
        boolean vip = false;
        for (Map<String, String> o : orders.values()) {
            Map<String, String> u = user(o.get("uid"));
            vip |= "1".equals(o.get("pay_status")) && u != null && r.get("device_id").equals(u.get("device_id"));
        }
        return ok(new JSONObject().put("device_id", r.get("device_id")).put("is_vip", vip ? "1" : "0"));
    }

    // ---- account server

    private Object authorize(Request r) throws Exception {
        String m = r.missing("jh_app_id", "user_name", "password", "time", "sign");
        if (m != null) return missing(m);
        if (!signed(r, "jh_app_id=" + r.get("jh_app_id") + "&jh_channel=" + r.get("jh_channel") + "&password=" + r.get("password")
                + "&user_name=" + r.get("user_name") + "&time=" + r.get("time"))) return fail("签名错误");
        JSONObject login = signIn(r.get("user_name"), r.get("password"), null);
        return login == null ? fail("密码错误") : ok(login);
    }

    private Object sendCode(Request r) throws Exception {
        String m = r.missing("jh_app_id", "tel_num", "type", "time", "sign");
        if (m != null) return missing(m);
        if (!signed(r, "jh_app_id=" + enc(r.get("jh_app_id")) + "&tel_num=" + r.get("tel_num") + "&type=" + r.get("type")
                + "&jh_sign=" + signSalt + "&time=" + r.get("time"))) return fail("签名错误");
        if ("reset".equals(r.get("type")) && byName(r.get("tel_num")) == null) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.get("tel_num"), code);
        return ok(code);
    }

    private Object checkCode(Request r) throws Exception {
        String m = r.missing("jh_app_id", "code", "tel_num", "time", "sign");
        if (m != null) return missing(m);
        if (!signed(r, "code=" + r.get("code") + "&jh_app_id=" + enc(r.get("jh_app_id")) + "&tel_num=" + r.get("tel_num")
                + "&jh_sign=" + signSalt + "&time=" + enc(r.get("time")))) return fail("签名错误");
        return r.get("code").equals(smsCodes.get(r.get("tel_num"))) ? ok(null) : fail("验证码错误");
    }

    private Object changePassword(Request r) throws Exception {
        String m = r.missing("jh_app_id", "code", "password", "tel_num", "time", "sign");
        if (m != null) return missing(m);
        if (!signed(r, "code=" + r.get("code") + "&jh_app_id=" + enc(r.get("jh_app_id")) + "&tel_num=" + r.get("tel_num")
                + "&password=" + r.get("password") + "&jh_sign=" + signSalt + "&time=" + enc(r.get("time")))) return fail("签名错误");
        Map<String, String> u = byName(r.get("tel_num"));
        if (u == null || !r.get("code").equals(smsCodes.get(r.get("tel_num")))) return fail("验证码错误");
        smsCodes.remove(r.get("tel_num"));
        u.put("password", r.get("password"));
        return ok(null);
    }

    // ---- FX server

    private Object token(Request r) throws Exception {
        String m = r.missing("xx_game_id", "authorize_code", "channel", "time", "sign");
        if (m != null) return missing(m);
        if (!signed(r, "authorize_code=" + r.get("authorize_code") + "&channel=" + r.get("channel") + "&ext_info=" + r.get("ext_info")
                + "&ip=" + r.get("ip") + "&time=" + r.get("time") + "&xx_game_id=" + r.get("xx_game_id")
                + "&xx_game_secret=" + meta("XX_GAME_SECRET"))) return fail("签名错误");
        return exchangeCode(r);
    }

    /** The authorize code (the login's session_id) is good once; the game's user id is "channel_uid". */
    private Object exchangeCode(Request r) throws Exception {
        if (!meta("XX_GAME_ID").equals(r.get("xx_game_id"))) return fail("xx_game_id 无效");
        String uid = sessions.remove(r.get("authorize_code"));
        if (uid == null) return fail("授权码无效");
        Map<String, String> u = users.get(uid);
        return ok(new JSONObject().put("user_id", r.get("channel") + "_" + uid).put("user_name", u.get("user_name")).put("access_token", u.get("access_token")));
    }

    private Object reportUser(Request r) throws Exception {
        String m = r.missing("device_id", "channel", "xx_game_id", "sign");
        if (m != null) return missing(m);
        // user_id is signed only when it was sent (FXSDKCore.initUserInfo)
        if (!signed(r, "channel=" + r.get("channel") + "&device_id=" + r.get("device_id") + "&"
                + (r.params.containsKey("user_id") ? "user_id=" + r.get("user_id") + "&" : "")
                + "xx_game_id=" + r.get("xx_game_id") + "&xx_game_secret=" + meta("XX_GAME_SECRET"))) return fail("签名错误");
        Map<String, String> u = user(r.get("user_id"));
        if (u == null) return fail("用户不存在");
        u.put("device_id", r.get("device_id"));
        return ok(new JSONObject().put("user_id", r.get("user_id")).put("device_id", r.get("device_id")).put("channel", r.get("channel")));
    }

    private Object placeOrder(Request r) throws Exception {
        String m = r.missing("user_id", "channel_id", "xx_game_id", "notify_url", "product_id", "total_fee", "app_role_id", "app_order_id", "server_id");
        if (m != null) return missing(m);
        if (!meta("XX_GAME_ID").equals(r.get("xx_game_id"))) return fail("xx_game_id 无效");
        Map<String, String> u = user(r.get("user_id"));
        if (u == null) return fail("用户不存在");
        if (!r.get("total_fee").matches("[1-9][0-9]*")) return fail("金额无效");
        String sn = "YW" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        Map<String, String> info = new LinkedHashMap<>();
        for (String k : new String[]{"app_order_id", "server_id", "server_name", "app_role_id", "app_role_name", "total_fee", "product_id", "tp"}) {
            info.put(k, r.get(k));
        }
        info.put("yw_order_sn", sn);
        info.put("user_id", r.get("user_id"));
        Map<String, String> order = new LinkedHashMap<>(r.params);
        order.put("yw_order_sn", sn);
        order.put("uid", u.get("user_id"));
        order.put("pay_status", "0");
        orders.put(sn, order);
        Map<String, String> signedPart = new TreeMap<>(info);
        signedPart.put("nonce_str", hex(8));
        return ok(new JSONObject().put("notify_url", r.get("notify_url")).put("nonce_str", signedPart.get("nonce_str"))
                .put("sign", sdkSign(signedPart, meta("YW_PAYSIGN"))).put("order_info", new JSONObject(info)));
    }

    private Object demoNotify(Request r) throws Exception {
        String m = r.missing("yw_order_sn", "app_order_id", "total_fee", "sign");
        if (m != null) return missing(m);
        if (!r.get("sign").equalsIgnoreCase(sdkSign(r.params, meta("XX_GAME_SECRET")))) return fail("签名错误");
        Map<String, String> o = orders.get(r.get("yw_order_sn"));
        if (o == null || !"1".equals(o.get("pay_status")) || !o.get("app_order_id").equals(r.get("app_order_id"))
                || !o.get("total_fee").equals(r.get("total_fee"))) return fail("订单不符");
        o.put("notified", "1");
        return ok(new JSONObject().put("app_order_id", r.get("app_order_id")).put("yw_order_sn", r.get("yw_order_sn")));
    }

    private Object fxRole(Request r) throws Exception {
        String m = r.missing("xx_game_id", "user_id", "channel_id", "role_id", "server_id");
        if (m != null) return missing(m);
        if (!meta("XX_GAME_ID").equals(r.get("xx_game_id"))) return fail("xx_game_id 无效");
        if (user(r.get("user_id")) == null) return fail("用户不存在");
        Map<String, String> role = role(r, r.get("level"));
        // roleCreate's content is what channel "12" forwards to its platform, signed here
        Map<String, String> c = new TreeMap<>();
        c.put("role_id", r.get("role_id"));
        c.put("user_id", r.get("user_id"));
        c.put("role_name", r.get("role_name"));
        c.put("game_server", r.get("server_id"));
        c.put("cur_channel", r.get("channel_id"));
        c.put("game_id", r.get("xx_game_id"));
        c.put("attach", r.get("ext_info"));
        c.put("op_ip", r.remote);
        c.put("op_time", role.get("updated"));
        c.put("nonce_str", hex(8));
        c.put("sign", sdkSign(c, meta("XX_GAME_SECRET")));
        return ok(new JSONObject(c));
    }

    // ---- game server

    private Object gameValidation(Request r) throws Exception {
        String m = r.missing("xx_game_id", "authorize_code", "channel");
        if (m != null) return missing(m);
        return exchangeCode(r);
    }

    private Object image(Request r) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) img.setRGB(x, y, 0xFF000000 | r.path.hashCode());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers

    private void route(String regex, Route r) {
        routes.put(Pattern.compile(regex), r);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Request r = read(ex);
            received.add(r);
            Route route = null;
            for (Map.Entry<Pattern, Route> e : routes.entrySet()) {
                if (e.getKey().matcher(r.path).matches()) {
                    route = e.getValue();
                    break;
                }
            }
            Object answer;
            if (route == null) {
                status = 404;
                answer = fail("no such endpoint: " + r.path);
            } else {
                synchronized (this) {
                    answer = route.answer(r);
                }
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "image/png";
            } else {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query and body fields in one map: form-encoded or JSON bodies. The host is the one Loopback kept. */
    private static Request read(HttpExchange ex) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("json") && !body.isEmpty()) {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                params.put(k, json.optString(k));
            }
        } else {
            form(body, params);
        }
        String host = ex.getRequestHeaders().getFirst(Loopback.HOST_HEADER);
        String scheme = ex.getRequestHeaders().getFirst(Loopback.SCHEME_HEADER);
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new Request(ex.getRequestMethod(), scheme == null ? "http" : scheme,
                host == null ? ex.getRequestHeaders().getFirst("Host") : host, URLDecoder.decode(path, "UTF-8"),
                ex.getRemoteAddress().getAddress().getHostAddress(), params);
    }

    private static void form(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** A user by the union uid, or by the game's "channel_uid" form FXSDKCore and the game server use. */
    private Map<String, String> user(String id) {
        Map<String, String> u = users.get(id);
        if (u == null && id.contains("_")) u = users.get(id.substring(id.indexOf('_') + 1));
        return u;
    }

    private Map<String, String> byName(String name) {
        for (Map<String, String> u : users.values()) {
            if (u.get("user_name").equals(name)) return u;
        }
        return null;
    }

    /** Creates or updates the role the request names; union and FX reports of one role land on the same record. */
    private Map<String, String> role(Request r, String level) {
        Map<String, String> u = user(r.get("user_id"));
        String uid = u == null ? r.get("user_id") : u.get("user_id");
        String key = uid + "/" + r.get("server_id") + "/" + r.get("role_id");
        Map<String, String> role = roles.get(key);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if (role == null) {
            role = new LinkedHashMap<>();
            role.put("created", now);
            roles.put(key, role);
        }
        role.put("user_id", uid);
        for (String k : new String[]{"server_id", "server_name", "role_id", "role_name", "guild", "money"}) {
            if (!r.get(k).isEmpty()) role.put(k, r.get(k));
        }
        role.put("level", level);
        role.put("updated", now);
        role.put("last_report", r.path);
        return role;
    }

    private boolean isApp(String appKey) {
        return meta("YW_APPKEY").equals(appKey);
    }

    private String meta(String key) {
        String v = meta.get(key);
        return v == null ? "" : v;
    }

    private static boolean signed(Request r, String plain) {
        return md5(plain).equalsIgnoreCase(r.get("sign"));
    }

    /** HttpParam.SDKSign: fields sorted by name, "k=urlencoded(v)" joined with "&", then the key; lower-case MD5. */
    private static String sdkSign(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(enc(e.getValue()));
        }
        return md5(sb + key);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static JSONObject ok(Object content) throws Exception {
        JSONObject j = new JSONObject().put("ret", 1).put("msg", "success");
        return content == null ? j : j.put("content", content);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg);
    }

    private static JSONObject missing(String field) throws Exception {
        return fail("缺少参数 " + field);
    }

    private static Map<String, Map<String, String>> view(Map<String, Map<String, String>> m) {
        Map<String, Map<String, String>> out = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> e : m.entrySet()) {
            out.put(e.getKey(), Collections.unmodifiableMap(new LinkedHashMap<>(e.getValue())));
        }
        return Collections.unmodifiableMap(out);
    }
}
