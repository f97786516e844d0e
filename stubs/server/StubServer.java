/*
 * Stand-in for the app's server, on 127.0.0.1. It serves:
 *   POST water/api/{user_info, ad_switch, send_code, login, report_device, parse, goods, create_order} (JSON in and out),
 *   POST shui/query_update/ (form), GET water/api/app_update/wechat-tool/update.txt,
 *   GET share/<name> (a page naming a video), GET media/<file> (bytes from mediaDir) and GET pay/<order id>
 *   (a QR code of that order's pay address, PNG).
 * Settings, goods and pay types come from data.json (system property vtools.server.data, else stubs/server/data.json).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * start() must run first: it loads data.json and binds a loopback HttpServer whose single context
 * sends every request to handle, which normalizes the path and dispatches it. In-memory maps link
 * the calls: send_code stores a six-digit code per mobile, login checks that code and issues a
 * random token mapped to the mobile, and later API calls find the mobile from a "token" field or
 * header. create_order records an Order carrying the goods' level, and markPaid or a paid
 * query_update copies that level to the buyer, which user_info and goods then report. stop() drops
 * the server and cached data but keeps the maps.
 */
public class StubServer {
    public static File mediaDir = new File("target/media");

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern VIDEO = Pattern.compile("<video\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern MP4 = Pattern.compile("https?://[^\\s\"'<>]+?\\.mp4(?=[\\s\"'<>?#]|$)", Pattern.CASE_INSENSITIVE);
    private static final Map<String, String> codes = new ConcurrentHashMap<>();  // mobile -> last SMS code
    private static final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> mobile
    private static final Map<String, String> levels = new ConcurrentHashMap<>(); // mobile -> member level
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final List<String> reports = new CopyOnWriteArrayList<>();
    private static JsonObject data;
    private static String adSwitch;
    private static Integer updateVersion;
    private static HttpServer server;
    private static ExecutorService executor;

    static class Order {
        String mobile, level;
        volatile boolean paid;
    }

    public static synchronized String start(int port) {
        if (server == null) {
            try {
                data();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
                server.setExecutor(executor);
                server.createContext("/", StubServer::handle);
                server.start();
            } catch (IOException e) {
                server = null;
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            data = null;
        }
    }

    public static String lastCode(String mobile) { return codes.get(mobile); }

    /** As the payment notice would: the order is paid and its buyer's level raised at once. */
    public static void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.paid = true;
            if (order.mobile != null) levels.put(order.mobile, order.level);
        }
    }

    public static List<String> deviceReports() { return new ArrayList<>(reports); }

    public static void setAdSwitch(String value) { adSwitch = value; }

    public static void setUpdateVersion(Integer versionCode) { updateVersion = versionCode; }

    public static void main(String[] args) throws Exception {
        System.out.println("Stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8888));
        Thread.currentThread().join();
    }

    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            String path = System.getProperty("vtools.server.data", "stubs/server/data.json");
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host")
                    : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            if (path.equals("water/api/app_update/wechat-tool/update.txt")) {
                JsonObject update = data().getAsJsonObject("update").deepCopy();
                update.addProperty("url", base + "media/app.apk");
                if (updateVersion != null) update.addProperty("versionCode", updateVersion);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(update));
            } else if (path.startsWith("water/api/")) {
                JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                String header = ex.getRequestHeaders().getFirst("token");
                String token = !text(req, "token").isEmpty() ? text(req, "token") : header != null ? header : "";
                JsonObject resp = api(path.substring("water/api/".length()), req, token, base);
                if (resp == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(resp));
            } else if (path.equals("shui/query_update")) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(queryUpdate(form(body))));
            } else if (path.startsWith("share/")) {
                String name = path.substring("share/".length());
                send(ex, 200, "text/html; charset=utf-8", "<html><body><video controls src=\"" + base + "media/" + name + ".mp4\"></video></body></html>");
            } else if (path.startsWith("pay/") && orders.containsKey(path.substring(4))) {
                sendBytes(ex, 200, "image/png", qrCode(base + path));
            } else if (path.startsWith("media/") && new File(mediaDir, path.substring(6)).isFile()) {
                File file = new File(mediaDir, path.substring(6));
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (file.getName().endsWith(".mp4")) type = "video/mp4";
                sendBytes(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static JsonObject api(String name, JsonObject req, String token, String base) throws Exception {
        String mobile = token.isEmpty() ? null : tokens.get(token);
        switch (name) {
            case "user_info":
                return mobile == null ? answer("401", "未登录", null) : answer("200", "ok", user(token, mobile));
            case "ad_switch":
                return answer("200", "ok", GSON.toJsonTree(adSwitch != null ? adSwitch : text(data(), "ad_switch")));
            case "send_code": {
                String to = text(req, "mobile");
                if (to.isEmpty()) return answer("400", "手机号不能为空", null);
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(to, code);
                System.out.println("SMS code for " + to + ": " + code);
                return answer("200", "发送成功", null);
            }
            case "login": {
                String who = text(req, "mobile"), code = text(req, "ver_code");
                if (who.isEmpty() || code.isEmpty() || !code.equals(codes.get(who))) return answer("400", "验证码错误", null);
                String newToken = hex(16);
                tokens.put(newToken, who);
                levels.putIfAbsent(who, "0");
                JsonObject d = new JsonObject();
                d.addProperty("token", newToken);
                return answer("200", "登录成功", d);
            }
            case "report_device":
                reports.add(GSON.toJson(req));
                return answer("200", "ok", null);
            case "parse":
                return parse(text(req, "url"));
            case "goods": {
                JsonObject d = new JsonObject();
                d.add("user", user(token, mobile));
                List<JsonObject> goods = new ArrayList<>();
                for (JsonElement e : data().getAsJsonArray("goods")) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    g.remove("level");
                    goods.add(g);
                }
                d.add("goods", GSON.toJsonTree(goods));
                List<Map<String, String>> payTypes = new ArrayList<>();
                for (JsonElement e : data().getAsJsonArray("pay_type")) payTypes.add(single("id", e.getAsString()));
                d.add("pay_type", GSON.toJsonTree(payTypes));
                return answer("200", "ok", d);
            }
            case "create_order":
                return createOrder(req.has("pay_goods") ? req.get("pay_goods").getAsInt() : 0, mobile, base);
            default:
                return null;
        }
    }

    static JsonObject createOrder(int goodsId, String mobile, String base) throws Exception {
        JsonObject goods = null;
        for (JsonElement e : data().getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == goodsId) goods = e.getAsJsonObject();
        }
        if (goods == null) return answer("400", "商品不存在", null);
        Order order = new Order();
        order.mobile = mobile;
        order.level = text(goods, "level");
        String orderId = System.currentTimeMillis() + String.format("%06d", RANDOM.nextInt(1000000));
        orders.put(orderId, order);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", orderId);
        d.addProperty("pay_url", base + "pay/" + orderId);
        d.addProperty("appid", text(data(), "appid"));
        d.addProperty("mch_id", text(data(), "mch_id"));
        d.addProperty("prepay_id", "wx" + hex(14));
        d.addProperty("noncestr", hex(16));
        d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + text(d, "appid") + "&noncestr=" + text(d, "noncestr") + "&package=Sign=WXPay&partnerid="
                + text(d, "mch_id") + "&prepayid=" + text(d, "prepay_id") + "&timestamp=" + text(d, "timestamp");
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
        d.addProperty("sign", sign.toString());
        return answer("200", "下单成功", d);
    }

    static Map<String, Object> queryUpdate(Map<String, String> form) {
        Map<String, Object> resp = new HashMap<>();
        Order order = orders.get(String.valueOf(form.get("orderid")));
        resp.put("statu", order != null && order.paid ? 1 : 0);
        if (order == null) resp.put("error", "订单不存在");
        else if (!order.paid) resp.put("error", "订单未支付");
        else levels.put(order.mobile != null ? order.mobile : String.valueOf(form.get("mobile")), order.level);
        return resp;
    }

    static JsonObject parse(String links) {
        String link = links.trim().split("\\s+")[0];
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() == 200) {
                String page = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
                Matcher m = VIDEO.matcher(page);
                String found = m.find() ? new URL(c.getURL(), m.group(1)).toString() : (m = MP4.matcher(page)).find() ? m.group() : null;
                if (found != null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("url", found);
                    return answer("200", "解析成功", d);
                }
            }
        } catch (Exception e) {
            System.out.println("Parse failed for " + link + ": " + e);
        }
        return answer("404", "解析失败，请检查链接", null);
    }

    static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static JsonObject user(String token, String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("token", token);
        u.addProperty("mobile", mobile);
        u.addProperty("level", mobile == null ? "0" : levels.getOrDefault(mobile, "0"));
        return u;
    }

    static JsonObject answer(String error, String msg, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("msg", msg);
        if (d != null) o.add("data", d);
        return o;
    }

    static Map<String, String> single(String key, String value) {
        Map<String, String> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].length() > 0) m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        sendBytes(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
    }
}
