/*
 * Stand-in for every remote HTTP API the app calls (weather, fortune, star signs, wallpapers,
 * rings, news, movies, mob apicloud data, server time...), since those servers can't be reached
 * here. RequestUtil sends http(s)://HOST[:PORT]/PATH?QUERY to ${xalmanac.server}/HOST/PATH?QUERY,
 * so this server routes on HOST/PATH and computes each answer from the request (city, date, page,
 * category, name, birthday...) and the plain JSON files of its data folder (stubs/standin/data,
 * or the system property standin.data). Images, sounds and web pages it hands out point back at
 * itself (/standin-files/..., /standin-page/...).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** Host of the routes served for Api classes that have no URL in the tree (see README). */
    public static final String EXAMPLE_HOST = "api.almanac.example";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** One request: the original host, the path after it and every parameter (query and body). */
    static class Req {
        String host, path, method, body = "", base;
        final Map<String, String> params = new LinkedHashMap<>();

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int d) {
            try {
                return Integer.parseInt(p(k));
            } catch (Exception e) {
                return d;
            }
        }
    }

    /** A raw answer: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Route {
        Object answer(Req r) throws Exception;
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final File dataDir;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonElement> cache = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        dataDir = new File(System.getProperty("standin.data", "stubs/standin/data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        table();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------------ route table

    private void on(String hostPath, Route route) {
        routes.put(hostPath, route);
    }

    private void table() {
        on("coco70.51wnl-cq.com/numberologynew/fortune/GetFaXianDailyFortune", this::dailyFortune);
        on("zhwnlapi.etouch.cn/Ecalender/api/query/fortune", this::userFortune);
        on("zhwnlapi.etouch.cn/Ecalender/api/sign/weather", this::zhwnlWeather);
        on("zhwnlapi.etouch.cn/Ecalender/api/sign/weather/minute_precipication", this::zhwnlRain);
        on("apic.51wnl-cq.com/CttApi/GetWeatherDetail", this::wnlWeather);
        on("weather.yuritianqi.com/weather/info", this::yuriWeather);
        on("api.kemengjizhang.com/v2.0/service/exchangerate", this::exchangeLists);
        on("apicloud.mob.com/exchange/rmbquot/query", this::exchangeBank);
        on("apicloud.mob.com/exchange/code/query", this::exchangeCode);
        on("apicloud.mob.com/football/league/queryParam", this::football);
        on("apicloud.mob.com/lottery/query", this::lottery);
        on("apicloud.mob.com/oil/price/province/query", this::gasoline);
        on("apicloud.mob.com/appstore/history/query", this::history);
        on("route.showapi.com/341-1", this::jokes);
        on("api-m.mtime.cn/Showtime/LocationMovies.api", this::moviesShowing);
        on("api-m.mtime.cn/Movie/MovieComingNew.api", this::moviesComing);
        on("ticket-api-m.mtime.cn/movie/detail.api", this::movieDetail);
        on("api.viaweb.cn/bd/news/cat_list", r -> newsCategories());
        on("api.viaweb.cn/bd/news/list", r -> news(r, r.p("category"), r.i("page", 1), r.i("page_size", 10)));
        on("v0-client-lz.rili.cn/lizhi/api/zhwnl/v4/headline", this::headline);
        on("v0-client-lz.rili.cn/lizhi/api/zhwnl/v2/small_videos", this::smallVideos);
        on("a1.go2yd.com/Website/channel/news-list-for-channel", this::channelNews);
        on("mread.huabian.com/api/zhrl/jsons", r -> "hot".equals(r.p("channel")) ? news(r, "", 1, 10) : new ArrayList<>());
        // The time comes from this machine's clock in the JVM's default zone, unlike the real time
        // service, which reports its own server's clock.
        on("cgi.im.qq.com/cgi-bin/cgi_svrtime", r -> LocalDateTime.now().format(fmt("yyyy-MM-dd HH:mm:ss")));
        // As with the other time routes, t is this machine's current epoch milliseconds rather
        // than a remote server's clock, and api is echoed back from the request.
        on("api.m.taobao.com/rest/api3.do", r -> m("api", r.p("api"), "v", "*", "ret", List.of("SUCCESS::接口调用成功"),
                "data", m("t", String.valueOf(System.currentTimeMillis()))));
        on("quan.suning.com/getSysTime.do", r -> m("sysTime2", LocalDateTime.now().format(fmt("yyyy-MM-dd HH:mm:ss")),
                "sysTime1", LocalDateTime.now().format(fmt("yyyyMMddHHmmss"))));
        on("api.kuyinyun.com/p/q_colres", this::ringColumn);
        on("ring_kuyin.adesk.com/p/q_colres", this::ringColumn);
        on("api.kuyinyun.com/p/search", this::ringSearch);
        on("ring.shoujiduoduo.com/ring_enc.php", this::ringDuoduo);
        on("xjl-api-v2.liaoxingqiu.com/icon_album/themes", this::icons);
        on("xjl-api-v2.liaoxingqiu.com/avatar/cates", r -> m("code", 0, "msg", "ok", "data", cates("headCates", r, "head")));
        on("xjl-api-v2.liaoxingqiu.com/avatar/list", this::heads);
        on("serv.wallpapercdn.com/wallpaper/wplist.php", this::wplist);
        on(EXAMPLE_HOST + "/astro/fortune", this::astro);
        on(EXAMPLE_HOST + "/astro/pair", this::astroPair);
        on(EXAMPLE_HOST + "/bless/list", this::bless);
        on(EXAMPLE_HOST + "/carlimit", this::carLimit);
        on(EXAMPLE_HOST + "/dailyword", this::dailyWords);
        on(EXAMPLE_HOST + "/love/list", this::loveList);
        on(EXAMPLE_HOST + "/love/detail", this::loveDetail);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req();
            String raw = ex.getRequestURI().getRawPath();
            String[] parts = raw.substring(1).split("/", 2);
            String host = dec(parts[0]).toLowerCase(Locale.ROOT);
            if (host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = parts.length > 1 ? "/" + dec(parts[1]).trim() : "/";
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            r.host = host;
            r.path = path;
            r.method = ex.getRequestMethod();
            r.base = baseUrl();
            form(ex.getRequestURI().getRawQuery(), r.params);
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body(r);
            Route route = routes.get(host + path);
            out = route != null ? route.answer(r) : other(r);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Reply rep;
        if (out instanceof Reply) {
            rep = (Reply) out;
        } else {
            String s = out instanceof String ? (String) out : GSON.toJson(out);
            String t = s.startsWith("{") || s.startsWith("[") ? "application/json"
                    : s.startsWith("<?xml") ? "text/xml" : s.startsWith("<") ? "text/html" : "text/plain";
            rep = new Reply(200, t + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", rep.type);
        ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(rep.body);
        }
    }

    /** Body parameters: a form body, or the top-level keys of a JSON object; always kept raw too. */
    private static void body(Req r) {
        String b = r.body.trim();
        if (b.isEmpty()) {
            return;
        }
        if (b.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.putIfAbsent(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                return;
            } catch (Exception ignored) {
                // not JSON: kept as raw body
            }
        }
        if (b.contains("=")) {
            form(b, r.params);
        }
    }

    private static void form(String q, Map<String, String> into) {
        if (q == null) {
            return;
        }
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            String k = dec(eq < 0 ? kv : kv.substring(0, eq)).trim();
            into.putIfAbsent(k, eq < 0 ? "" : dec(kv.substring(eq + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Files and pages the answers point at, placeholder media under any host, else 404. */
    private Object other(Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        if (r.host.equals("standin-page")) {
            String title = r.p("title").isEmpty() ? "页面" : r.p("title");
            String text = r.p("text").isEmpty() ? title : r.p("text");
            return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                    + esc(title) + "</h2><p>" + esc(text) + "</p></body></html>";
        }
        if (name.matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
            // Every image URL, whatever its host or file name, gets one of eight bundled PNG files
            // picked by a hash of the path, so the picture has nothing to do with what a real
            // server holds under that name; the same path always gives the same file.
            return file("img" + Math.floorMod(hash(r.path), 8) + ".png", "image/png");
        }
        if (name.matches(".*\\.(wav|mp3|aac|m4a)")) {
            // Any audio path is answered the same way, with one of three bundled WAV files, so
            // different ring ids share the same few sounds.
            return file("ring" + Math.floorMod(hash(r.path), 3) + ".wav", "audio/wav");
        }
        // A video is served only when files/video.mp4 exists in the data folder, and then every
        // .mp4 path gets that one file; otherwise the request falls through to the 404 below.
        if (name.endsWith(".mp4") && new File(dataDir, "files/video.mp4").exists()) {
            return file("video.mp4", "video/mp4");
        }
        System.err.println("standin: no route for " + r.method + " " + r.host + r.path);
        return new Reply(404, "application/json; charset=utf-8",
                GSON.toJson(m("code", 404, "msg", "no route: " + r.host + r.path)).getBytes(StandardCharsets.UTF_8));
    }

    private Reply file(String name, String type) throws IOException {
        return new Reply(200, type, Files.readAllBytes(new File(dataDir, "files/" + name).toPath()));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ helpers

    private JsonElement data(String name) {
        return cache.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, n + ".json").toPath()),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private JsonObject obj(String name) {
        return data(name).getAsJsonObject();
    }

    private static List<String> strs(JsonElement a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static List<JsonObject> objs(JsonElement a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray()) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** A stable 64-bit hash (FNV-1a) of the keys, so answers repeat for the same request. */
    static long hash(Object... keys) {
        long h = 0xcbf29ce484222325L;
        for (byte b : Arrays.deepToString(keys).getBytes(StandardCharsets.UTF_8)) {
            h ^= b;
            h *= 0x100000001b3L;
        }
        return h;
    }

    static Random rnd(Object... keys) {
        return new Random(hash(keys));
    }

    static <T> T pick(Random r, List<T> list) {
        return list.get(r.nextInt(list.size()));
    }

    static <T> List<T> page(List<T> all, int from, int size) {
        if (from < 0 || size <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static DateTimeFormatter fmt(String p) {
        return DateTimeFormatter.ofPattern(p, Locale.CHINA);
    }

    /** A date from "yyyy-M-d..." or 8 digits; dflt when blank, null when unreadable. */
    static LocalDate date(String s, LocalDate dflt) {
        if (s == null || s.trim().isEmpty()) {
            return dflt;
        }
        try {
            Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(s);
            if (m.find()) {
                return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            }
            String d = s.replaceAll("[^0-9]", "");
            return d.length() >= 8 ? LocalDate.parse(d.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String img(Req r, Object... key) {
        return r.base + "/standin-files/img/" + Long.toHexString(hash(key)) + ".png";
    }

    private String pageUrl(Req r, String kind, String title, String text) {
        return r.base + "/standin-page/" + kind + "?title=" + enc(title) + "&text=" + enc(text);
    }

    private static String money(double v, int scale) {
        return String.format(Locale.ROOT, "%." + scale + "f", v);
    }

    // ------------------------------------------------------------------ weather

    /** One computed day of weather for a city. */
    static class Day {
        LocalDate date;
        int high, low, dayCode, nightCode, power, aqi, humidity;
        String wind, sunrise, sunset;
    }

    /** A city of cities.json; a code of a known province range gets that province. */
    private JsonObject city(String code) {
        if (code == null || !code.trim().matches("101\\d{6}")) {
            return null;
        }
        String c = code.trim();
        JsonObject near = null;
        for (JsonObject o : objs(obj("weather").get("cities"))) {
            if (s(o, "code").equals(c)) {
                return o;
            }
            if (near == null && s(o, "code").startsWith(c.substring(0, 5))) {
                near = o;
            }
        }
        if (near == null) {
            return null;
        }
        JsonObject o = near.deepCopy();
        o.addProperty("code", c);
        o.addProperty("name", s(near, "province"));
        return o;
    }

    /**
     * Weather here is computed, not observed. The base is a seasonal cosine set by latitude and
     * the city's dt offset, plus noise from a Random seeded by city code and date, so a given city
     * and day always give the same high, low, sky, wind, AQI and humidity. Sunrise and sunset come
     * from a declination formula, with noon shifted by longitude from 120°E.
     */
    private Day day(JsonObject city, LocalDate d) {
        double lat = city.get("lat").getAsDouble(), lon = city.get("lon").getAsDouble();
        Random r = rnd("day", s(city, "code"), d);
        int doy = d.getDayOfYear();
        double mean = 22 - Math.max(0, lat - 23) * 0.55 - Math.max(0, lat - 40) * 0.8 + (city.has("dt") ? city.get("dt").getAsDouble() : 0);
        double amp = 5 + Math.max(0, lat - 20) * 0.5 + Math.max(0, lat - 40) * 0.9;
        double base = mean - amp * Math.cos(2 * Math.PI * (doy - 20) / 365.25) + r.nextGaussian() * 2;
        double chance = city.get("wet").getAsDouble() * (0.75 + 0.5 * Math.sin(2 * Math.PI * (doy - 100) / 365.25));
        boolean precip = r.nextDouble() < chance;
        Day w = new Day();
        w.date = d;
        w.high = (int) Math.round(base + 4 + r.nextInt(3) - (precip ? 2 : 0));
        w.low = (int) Math.round(base - 4 - r.nextInt(3));
        w.dayCode = cond(r, precip, w.high);
        w.nightCode = r.nextInt(10) < 6 ? w.dayCode : cond(r, r.nextDouble() < chance * 0.8, w.high);
        w.wind = pick(r, strs(obj("weather").get("winds")));
        w.power = 1 + r.nextInt(3) + (precip ? 1 : 0);
        double aqi = city.get("aqi").getAsDouble() * (1 + 0.4 * Math.cos(2 * Math.PI * (doy - 15) / 365.25))
                * (precip ? 0.6 : 1) + r.nextGaussian() * 15;
        w.aqi = (int) Math.max(12, Math.min(320, aqi));
        w.humidity = precip ? 75 + r.nextInt(21) : 30 + r.nextInt(30) + (int) (city.get("wet").getAsDouble() * 30);
        double decl = 23.44 * Math.sin(2 * Math.PI * (284 + doy) / 365.0);
        double cos = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl));
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15.0;
        double noon = 12 + (120 - lon) / 15.0;
        w.sunrise = clock(noon - half);
        w.sunset = clock(noon + half);
        return w;
    }

    private static String clock(double h) {
        int min = (int) Math.round(h * 60);
        return String.format(Locale.ROOT, "%02d:%02d", min / 60, min % 60);
    }

    /** A weather code (the codes of WeatherConstants): rain or snow when precip, else sky. */
    private static int cond(Random r, boolean precip, int high) {
        int[] c;
        if (precip) {
            c = high <= 1 ? new int[]{14, 14, 14, 15, 15, 16, 13, 17} : high <= 4 ? new int[]{6, 7, 14}
                    : high >= 26 ? new int[]{3, 3, 4, 4, 7, 8, 9, 10, 11} : new int[]{7, 7, 7, 8, 8, 3, 9, 10};
        } else {
            c = new int[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 18, 53};
        }
        return c[r.nextInt(c.length)];
    }

    private String cname(int code) {
        return obj("weather").getAsJsonObject("conditions").get(String.valueOf(code)).getAsString();
    }

    private static boolean wet(int code) {
        return code >= 3 && code <= 17 || code == 19;
    }

    private static int hourTemp(Day d, int h) {
        double x = h >= 5 && h <= 14 ? (1 - Math.cos(Math.PI * (h - 5) / 9.0)) / 2
                : (1 + Math.cos(Math.PI * ((h + 24 - 14) % 24) / 15.0)) / 2;
        return (int) Math.round(d.low + (d.high - d.low) * x);
    }

    private static String quality(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染"
                : aqi <= 300 ? "重度污染" : "严重污染";
    }

    /** The days from the day before d on (count of them). */
    private List<Day> days(JsonObject city, LocalDate d, int count) {
        List<Day> list = new ArrayList<>();
        for (int i = -1; i < count - 1; i++) {
            list.add(day(city, d.plusDays(i)));
        }
        return list;
    }

    /** Index name → {level, text}, from the day and the next one. */
    private Map<String, String[]> indexes(Day t, Day next) {
        String sky = cname(t.dayCode);
        Map<String, String> lv = new LinkedHashMap<>();
        lv.put("穿衣指数", t.high >= 28 ? "炎热" : t.high >= 23 ? "热" : t.high >= 18 ? "舒适" : t.high >= 12 ? "较舒适"
                : t.high >= 5 ? "较冷" : t.high >= -5 ? "冷" : "寒冷");
        lv.put("紫外线强度指数", wet(t.dayCode) || sky.equals("阴") ? "最弱" : sky.equals("多云") ? "弱" : t.high >= 25 ? "强" : "中等");
        lv.put("感冒指数", t.high - t.low >= 10 || t.low <= 0 ? "易发" : wet(t.dayCode) ? "较易发" : "少发");
        lv.put("户外指数", wet(t.dayCode) || t.aqi > 150 ? "较不宜" : t.high >= 33 || t.high <= 0 ? "较适宜" : "适宜");
        lv.put("洗车指数", wet(t.dayCode) || wet(next.dayCode) ? "不宜" : "适宜");
        lv.put("晾晒指数", wet(t.dayCode) ? "不宜" : sky.equals("晴") ? "极适宜" : "适宜");
        lv.put("污染指数", t.aqi <= 50 ? "良" : t.aqi <= 100 ? "中" : "较差");
        JsonObject texts = obj("weather").getAsJsonObject("indexes");
        Map<String, String[]> out = new LinkedHashMap<>();
        lv.forEach((k, v) -> out.put(k, new String[]{v, texts.getAsJsonObject(k).get(v).getAsString()}));
        return out;
    }

    /** Warnings of the day (possibly none), as {type, degree, title, desc}. */
    private List<String[]> alarms(JsonObject city, Day yesterday, Day t) {
        List<String[]> a = new ArrayList<>();
        JsonObject texts = obj("weather").getAsJsonObject("alarms");
        if (t.dayCode >= 10 && t.dayCode <= 12) {
            a.add(new String[]{"暴雨", t.dayCode == 10 ? "黄色" : "橙色"});
        }
        if (t.dayCode == 16 || t.dayCode == 17) {
            a.add(new String[]{"暴雪", t.dayCode == 16 ? "蓝色" : "黄色"});
        }
        if (t.high >= 35) {
            a.add(new String[]{"高温", t.high >= 37 ? "橙色" : "黄色"});
        }
        if (yesterday.high - t.high >= 8) {
            a.add(new String[]{"寒潮", "蓝色"});
        }
        if (t.aqi > 200) {
            a.add(new String[]{"霾", "黄色"});
        }
        List<String[]> out = new ArrayList<>();
        for (String[] x : a) {
            String title = s(city, "name") + "气象台发布" + x[0] + x[1] + "预警";
            out.add(new String[]{x[0], x[1], title, title + "：" + texts.get(x[0]).getAsString()});
        }
        return out;
    }

    private Object zhwnlWeather(Req r) {
        JsonObject c = city(r.p("citykey"));
        LocalDate d = date(r.p("date"), LocalDate.now());
        if (c == null || d == null) {
            return m("status", 1002, "desc", "城市不存在");
        }
        // The observe block and the 24 hourly entries follow the current hour of this machine's
        // clock, and their temperatures lie on hourTemp's smooth curve between the day's low and
        // high rather than being readings.
        int hour = LocalDateTime.now().getHour();
        List<Day> days = days(c, d, 41);
        Day t = days.get(1);
        String code = s(c, "code");
        Map<String, Object> out = m("status", 1000, "desc", "ok", "citykey", code, "city", s(c, "name"),
                "hourfc_up_date", d.format(fmt("yyyyMMdd")) + String.format(Locale.ROOT, "%02d00", hour));
        out.put("evn", m("aqi", t.aqi, "quality", quality(t.aqi), "suggest", obj("weather").getAsJsonObject("aqiSuggest")
                        .get(quality(t.aqi)).getAsString(), "pm25", t.aqi * 7 / 10, "pm10", t.aqi * 11 / 10,
                "no2", 15 + t.aqi / 5, "o3", 40 + t.high * 2, "so2", 3 + t.aqi / 30, "co", 1));
        int nowTemp = hourTemp(t, hour);
        int nowCode = hour >= 6 && hour < 18 ? t.dayCode : t.nightCode;
        out.put("observe", m("temp", nowTemp, "tigan", nowTemp + (t.humidity > 70 ? 2 : -1), "wthr", cname(nowCode),
                "wd", t.wind, "wp", t.power + "级", "shidu", t.humidity + "%"));
        List<Object> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            int h = (hour + i) % 24;
            Day hd = hour + i >= 24 ? days.get(2) : t;
            int hc = h >= 6 && h < 18 ? hd.dayCode : hd.nightCode;
            hours.add(m("time", hd.date.format(fmt("yyyyMMdd")) + String.format(Locale.ROOT, "%02d00", h),
                    "wthr", hourTemp(hd, h), "shidu", hd.humidity + "%", "type_desc", cname(hc), "wd", hd.wind, "wp", hd.power + "级"));
        }
        out.put("hourfc", hours);
        List<Object> f15 = new ArrayList<>(), f40 = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            Day x = days.get(i);
            Map<String, Object> e = m("date", x.date.format(fmt("yyyyMMdd")), "low", x.low, "high", x.high,
                    "day", m("wthr", cname(x.dayCode), "wd", x.wind, "wp", x.power + "级"),
                    "night", m("wthr", cname(x.nightCode), "wd", x.wind, "wp", Math.max(1, x.power - 1) + "级"),
                    "sunrise", x.sunrise, "sunset", x.sunset, "aqi", x.aqi);
            if (i < 15) {
                f15.add(e);
            }
            if (i >= 1) {
                f40.add(e);
            }
        }
        out.put("forecast15", f15);
        out.put("forecast40", f40);
        List<Object> alarms = new ArrayList<>();
        for (String[] a : alarms(c, days.get(0), t)) {
            alarms.add(m("location", s(c, "province") + s(c, "name"), "desc", a[3], "details", a[2], "degree", a[1], "type", a[0]));
        }
        out.put("alarms", alarms);
        Day later = days.get(4);
        if (Math.abs(later.high - t.high) >= 6) {
            boolean down = later.high < t.high;
            JsonObject an = obj("weather").getAsJsonObject(down ? "cooling" : "warming");
            List<Object> tips = new ArrayList<>();
            for (JsonObject tip : objs(an.get("defenses"))) {
                tips.add(m("icon", img(r, "tip", s(tip, "title")), "title", s(tip, "title"), "suggest", s(tip, "suggest")));
            }
            out.put("anomaly", m("short_desc", s(an, "title"), "desc", "未来三天气温" + (down ? "下降" : "上升")
                            + Math.abs(later.high - t.high) + "℃", "detail", s(an, "detail"),
                    "weekly_anomaly", new ArrayList<>(), "defenses", tips));
        }
        List<Object> idx = new ArrayList<>();
        indexes(t, days.get(2)).forEach((k, v) -> idx.add(m("name", k, "value", v[0], "desc", v[1])));
        out.put("indexes", idx);
        List<Object> moons = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            moons.add(moon(d.plusDays(i)));
        }
        out.put("moon_phases", moons);
        out.put("video_fc", m("cover", img(r, "video", code, d), "video_url", r.base + "/standin-files/video/weather-"
                + code + "-" + d + ".mp4", "title", s(c, "name") + d.format(fmt("M月d日")) + "天气预报"));
        int rain = 0, snow = 0, hot = 0, cold = 0, up = 0, down = 0;
        for (int i = 1; i < days.size(); i++) {
            Day x = days.get(i);
            rain += wet(x.dayCode) && x.dayCode < 13 ? 1 : 0;
            snow += x.dayCode >= 13 && x.dayCode <= 17 ? 1 : 0;
            hot += x.high >= 30 ? 1 : 0;
            cold += x.low <= 0 ? 1 : 0;
            up += x.high > days.get(i - 1).high ? 1 : 0;
            down += x.high < days.get(i - 1).high ? 1 : 0;
        }
        out.put("forecast40_v2", m("rain_days", rain, "snow_days", snow, "high_days", hot, "low_days", cold,
                "up_days", up, "down_days", down));
        return out;
    }

    /** Moon phase of a day from the mean synodic month (new moon of 2000-01-06 18:14 UTC). */
    private Map<String, Object> moon(LocalDate d) {
        double age = ((d.atTime(20, 0).atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond() - 947182440L) / 86400.0) % 29.530588;
        int type = (int) Math.floor((age / 29.530588) * 8 + 0.5) % 8;
        List<String> names = strs(obj("weather").get("moons"));
        double rise = (6 + age * 0.8428) % 24;
        return m("date", d.format(fmt("yyyy-MM-dd")), "rise_time", clock(rise), "fall_time", clock((rise + 12.4) % 24),
                "notice", names.get(type), "type", type);
    }

    private Object zhwnlRain(Req r) {
        JsonObject c = city(r.p("city_key"));
        if (c == null) {
            return m("status", 1002, "desc", "城市不存在");
        }
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        Day t = day(c, now.toLocalDate());
        int code = now.getHour() >= 6 && now.getHour() < 18 ? t.dayCode : t.nightCode;
        Random rr = rnd("rain", s(c, "code"), now.toLocalDate(), now.getHour());
        int start = wet(code) ? (rr.nextInt(3) == 0 ? 0 : 5 * rr.nextInt(18)) : 999;
        int stop = start + 20 + 5 * rr.nextInt(20);
        boolean snow = code >= 13 && code <= 17;
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            int min = i * 5;
            double p = min >= start && min < stop ? Math.round((0.2 + rr.nextDouble() * (code >= 8 ? 4 : 1)) * 100) / 100.0 : 0;
            points.add(m("time", now.plusMinutes(min).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), "precipitation", p));
        }
        String what = snow ? "雪" : "雨", desc, shortDesc;
        if (start == 999 || start >= 120) {
            desc = "未来两小时不会下" + what + "，放心出门吧";
            shortDesc = "两小时内无" + what;
        } else if (start == 0) {
            desc = "正在下" + cname(code) + "，预计" + Math.min(stop, 120) + "分钟后停止";
            shortDesc = "正在下" + what;
        } else {
            desc = start + "分钟后开始下" + cname(code) + "，持续约" + (stop - start) + "分钟";
            shortDesc = start + "分钟后有" + what;
        }
        boolean rain = start < 120;
        return m("status", 1000, "desc", "ok", "data", m("is_rain", rain ? 1 : 0, "desc", desc, "short_desc", shortDesc,
                "update_time", now.format(fmt("yyyy-MM-dd HH:mm")), "datas", points,
                "tip", m("title", rain ? "出门记得带伞" : "天气不错", "content", desc)));
    }

    private Object wnlWeather(Req r) {
        JsonObject c = city(r.p("cityCode"));
        if (c == null) {
            return m("status", 500, "msg", "城市编码错误", "data", null);
        }
        LocalDateTime now = LocalDateTime.now();
        List<Day> days = days(c, now.toLocalDate(), 16);
        Day t = days.get(1);
        List<Object> fcd = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            fcd.add(wnlDay(days.get(i), days.get(Math.min(i + 1, days.size() - 1))));
        }
        List<Object> fch = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            int h = (now.getHour() + i) % 24;
            Day hd = now.getHour() + i >= 24 ? days.get(2) : t;
            fch.add(m("h", String.format(Locale.ROOT, "%02d", h), "tm", hourTemp(hd, h),
                    "wt", String.valueOf(h >= 6 && h < 18 ? hd.dayCode : hd.nightCode)));
        }
        Map<String, Object> data = m("c", s(c, "name"), "serverTime", now.atZone(ZoneId.systemDefault()).toEpochSecond(),
                "sun", m("sr", t.sunrise, "ss", t.sunset), "curr", wnlDay(t, days.get(2)), "fcd", fcd, "fch", fch);
        List<Object> content = new ArrayList<>();
        for (String[] a : alarms(c, days.get(0), t)) {
            content.add(m("province", s(c, "province"), "city", s(c, "name"), "county", "", "location", s(c, "name"),
                    "type", a[0], "status", "预警中", "title", a[2], "degree", a[1], "description", a[3]));
        }
        if (!content.isEmpty()) {
            data.put("alert", m("content", content));
        }
        data.put("popList", new ArrayList<>());
        return m("status", 200, "msg", "success", "data", data);
    }

    private Map<String, Object> wnlDay(Day x, Day next) {
        Map<String, String[]> idx = indexes(x, next);
        Map<String, Object> e = m("d", x.date.format(fmt("yyyy-MM-dd")), "tl", x.low, "th", x.high, "wd", x.wind,
                "ws", x.power + "级", "wcode", String.valueOf(x.dayCode));
        String[][] keys = {{"ultraviolet", "紫外线强度指数"}, {"carWashing", "洗车指数"}, {"dressing", "穿衣指数"}, {"coldRisk", "感冒指数"}, {"sport", "户外指数"}};
        for (String[] k : keys) {
            String[] v = idx.get(k[1]);
            e.put(k[0], m("value", v[0], "index", v[0], "desc", v[1]));
        }
        e.put("aqi", m("pm25", x.aqi * 7 / 10, "grade", quality(x.aqi), "index", x.aqi));
        return e;
    }

    private Object yuriWeather(Req r) {
        String id = r.p("city_id");
        if (!id.matches("\\d{6}")) {
            return m("code", 400, "msg", "城市不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("code", id);
        c.addProperty("name", id);
        // Any six digits are accepted. Latitude is derived from the first two digits, while
        // longitude, wetness and AQI are fixed, so the forecast does not reflect the place the id
        // names.
        c.addProperty("lat", 18 + Integer.parseInt(id.substring(0, 2)) % 30);
        c.addProperty("lon", 112);
        c.addProperty("wet", 0.35);
        c.addProperty("aqi", 70);
        List<Object> list = new ArrayList<>();
        for (Day x : days(c, LocalDate.now(), 8)) {
            list.add(m("date", x.date.toString(), "weather", cname(x.dayCode), "temp_max", x.high, "temp_min", x.low, "aqi", x.aqi));
        }
        return m("code", 200, "msg", "ok", "data", m("city_id", id, "forecast", list));
    }

    // ------------------------------------------------------------------ fortune and star signs

    private static int band(int score) {
        return score >= 90 ? 0 : score >= 80 ? 1 : score >= 70 ? 2 : score >= 60 ? 3 : 4;
    }

    /** One day's fortune for a birthday and sex: scores 0..3 and the area values. */
    private Map<String, Object> fortuneDay(String birthday, String sex, String name, LocalDate d) {
        JsonObject f = obj("fortune");
        Random r = rnd("fortune", birthday, sex, name, d);
        int[] s = new int[4];
        for (int i = 1; i <= 3; i++) {
            s[i] = 50 + r.nextInt(49);
        }
        s[0] = Math.max(50, Math.min(99, (s[1] + s[2] + s[3]) / 3 + r.nextInt(11) - 5));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("date", d.toString());
        out.put("score", s[0]);
        for (int i = 0; i < 4; i++) {
            out.put("scoreLv" + i, s[i]);
            out.put("scoreTextLv" + i, pick(r, strs(f.getAsJsonObject("texts").getAsJsonArray(String.valueOf(i)).get(band(s[i])))));
        }
        List<String> yi = new ArrayList<>(strs(f.get("yi"))), ji = new ArrayList<>(strs(f.get("ji")));
        Collections.shuffle(yi, r);
        Collections.shuffle(ji, r);
        out.put("area1Value", String.valueOf(r.nextInt(10)));
        out.put("area2Value", pick(r, strs(f.get("foods"))));
        out.put("area3Value", pick(r, strs(f.get("colors"))));
        out.put("area4Value", pick(r, strs(f.get("directions"))));
        out.put("area5Value", String.join("、", yi.subList(0, 3)));
        out.put("area6Value", String.join("、", ji.subList(0, 2)));
        int best = 1, worst = 1;
        for (int i = 2; i <= 3; i++) {
            best = s[i] > s[best] ? i : best;
            worst = s[i] < s[worst] ? i : worst;
        }
        List<String> aspects = strs(f.get("aspects"));
        out.put("description", strs(f.get("summary")).get(band(s[0])) + "今天" + aspects.get(best) + "最为顺畅，"
                + aspects.get(worst) + "方面需多留意。");
        return out;
    }

    private Object dailyFortune(Req r) {
        LocalDate birth = date(r.p("birthday"), null);
        String sex = r.p("sex");
        if (birth == null || !(sex.equals("男") || sex.equals("女")) || birth.isAfter(LocalDate.now())) {
            return m("status", 400, "msg", "参数错误：生日或性别无效", "data", null);
        }
        LocalDate today = LocalDate.now();
        return m("status", 200, "msg", "success", "data", m("name", r.p("name"), "birthday", birth.toString(), "sex", sex,
                "today", fortuneDay(birth.toString(), sex, r.p("name"), today),
                "tomorrow", fortuneDay(birth.toString(), sex, r.p("name"), today.plusDays(1))));
    }

    private Object userFortune(Req r) {
        LocalDate birth = date(r.p("birthDate"), null);
        String gender = r.p("gender");
        if (birth == null || !gender.matches("[012]")) {
            return m("status", 1001, "desc", "参数错误");
        }
        Map<String, Object> d = fortuneDay(birth.toString(), gender, r.p("name"), LocalDate.now());
        return m("status", 1000, "desc", "ok", "data", m("user_fortune", m("name", r.p("name"), "birth_date", birth.toString(),
                "birth_time", r.p("birthTime"), "gender", Integer.parseInt(gender), "date", d.get("date"),
                "score", d.get("scoreLv0"), "wealth", d.get("scoreLv1"), "career", d.get("scoreLv2"), "love", d.get("scoreLv3"),
                "summary", d.get("description"), "lucky_color", d.get("area3Value"), "lucky_number", d.get("area1Value"))));
    }

    /** The sign named (with or without 座), or null. */
    private JsonObject sign(String name) {
        String n = name.endsWith("座") ? name : name + "座";
        for (JsonObject o : objs(obj("astro").get("signs"))) {
            if (s(o, "name").equals(n)) {
                return o;
            }
        }
        return null;
    }

    private Object astro(Req r) {
        JsonObject sign = sign(r.p("name"));
        int type = r.i("type", -1);
        LocalDate d = date(r.p("date"), LocalDate.now());
        if (sign == null || type < 0 || type > 4 || d == null) {
            return m("code", 201, "msg", sign == null ? "星座名称错误" : "参数错误", "data", null);
        }
        JsonObject a = obj("astro");
        String period;
        if (type <= 1) {
            period = d.plusDays(type).toString();
        } else if (type == 2) {
            LocalDate mon = d.with(DayOfWeek.MONDAY);
            period = mon + "~" + mon.plusDays(6);
        } else if (type == 3) {
            period = d.format(fmt("yyyy年M月"));
        } else {
            period = d.format(fmt("yyyy年"));
        }
        Random rr = rnd("astro", s(sign, "name"), type, period);
        Map<String, Object> out = m("name", s(sign, "name"), "type", type, "date", period);
        String[] areas = {"general", "love", "work", "money"};
        for (String k : areas) {
            int star = 1 + rr.nextInt(5);
            out.put(k + "_star", star);
            out.put(k + "_txt", strs(a.getAsJsonObject("texts").get(k)).get(star - 1));
        }
        List<JsonObject> signs = objs(a.get("signs"));
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
        }
        Collections.shuffle(months, rr);
        out.put("lucky_color", pick(rr, strs(a.get("colors"))));
        out.put("lucky_num", 1 + rr.nextInt(9));
        out.put("lucky_astro", s(pick(rr, signs), "name"));
        out.put("lucky_direction", pick(rr, strs(a.get("directions"))));
        out.put("health_index", (60 + rr.nextInt(40)) + "%");
        out.put("month_advantage", pick(rr, strs(a.get("advantages"))));
        out.put("month_weakness", pick(rr, strs(a.get("weaknesses"))));
        out.put("lucky_month", months.get(0) + "、" + months.get(1));
        return m("code", 0, "msg", "ok", "data", out);
    }

    private Object astroPair(Req r) {
        JsonObject a = sign(r.p("astroA")), b = sign(r.p("astroB"));
        if (a == null || b == null) {
            return m("code", 201, "msg", "星座名称错误", "data", null);
        }
        JsonObject t = obj("astro");
        String ea = s(a, "element"), eb = s(b, "element");
        String friends = "火风土水";
        int ia = friends.indexOf(ea), ib = friends.indexOf(eb);
        double base = ea.equals(eb) ? 8 : ia / 2 == ib / 2 ? 8.5 : 6;
        Random rr = rnd("pair", s(a, "name"), s(b, "name"), r.p("nameA"), r.p("nameB"));
        String[] keys = {"love", "wed", "kinship", "auo"};
        Map<String, Object> exp = new LinkedHashMap<>();
        double sum = 0;
        for (String k : keys) {
            double v = Math.max(3, Math.min(10, base + rr.nextInt(21) / 10.0 - 1));
            sum += v;
            exp.put(k, money(v, 1));
        }
        int lead = 3 + rr.nextInt(5);
        exp.put("leading", lead * 10 + ":" + (100 - lead * 10));
        int band = sum / 4 >= 8.5 ? 0 : sum / 4 >= 7 ? 1 : 2;
        JsonObject pair = t.getAsJsonObject("pair");
        Map<String, Object> secret = new LinkedHashMap<>();
        for (String k : new String[]{"honey", "dress", "fashion"}) {
            secret.put(k, pick(rr, strs(pair.getAsJsonObject("secret").get(k))));
        }
        return m("code", 0, "msg", "ok", "data", m("Y_astro", s(a, "name"), "T_astro", s(b, "name"), "exponent", exp,
                "pair_doc", m("message", s(a, "name") + "与" + s(b, "name") + "：" + strs(pair.get("message")).get(band),
                        "star", String.valueOf(5 - band * 2), "love", strs(pair.get("love")).get(band)),
                "secret_way", secret));
    }

    // ------------------------------------------------------------------ mob apicloud

    private static Map<String, Object> mobOk(Object result) {
        return m("msg", "success", "retCode", "200", "result", result);
    }

    private static Map<String, Object> mobError(String code, String msg) {
        return m("msg", msg, "retCode", code);
    }

    /** The rate of one unit of code in CNY for a day (a small daily drift around the base). */
    private double cny(String code, LocalDate d) {
        JsonObject cur = obj("exchange").getAsJsonObject("currencies").getAsJsonObject(code);
        double base = cur.get("cny").getAsDouble();
        // Each rate is the base from the exchange data times a drift of less than ±0.5%, drawn
        // from a Random seeded by currency and day. A day's rate therefore stays fixed and is not
        // a market quote.
        return code.equals("CNY") ? 1 : base * (1 + (rnd("fx", code, d).nextDouble() - 0.5) * 0.01);
    }

    private static String price(double v) {
        return v >= 100 ? money(v, 2) : v >= 1 ? money(v, 4) : money(v, 6);
    }

    private Object exchangeLists(Req r) {
        LocalDateTime now = LocalDateTime.now();
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : obj("exchange").getAsJsonObject("currencies").entrySet()) {
            if (e.getKey().equals("CNY")) {
                continue;
            }
            JsonObject c = e.getValue().getAsJsonObject();
            list.add(m("name", s(c, "name"), "title", e.getKey(), "symbol", s(c, "symbol"),
                    "price", price(cny(e.getKey(), now.toLocalDate())), "time", now.format(fmt("yyyy-MM-dd HH:mm")),
                    "icon_url", img(r, "cur", e.getKey()), "big_icon_url", img(r, "cur-big", e.getKey())));
        }
        return m("code", 0, "msg", "ok", "lists", list);
    }

    /** Every value is a string: ApiExchange reads this result with Gson into ExchangeInfo22, whose fields are strings. */
    private Map<String, Object> quote(String front, String behind, LocalDate d) {
        double rate = cny(front, d) / cny(behind, d), prev = cny(front, d.minusDays(1)) / cny(behind, d.minusDays(1));
        JsonObject cs = obj("exchange").getAsJsonObject("currencies");
        return m("code", front + behind, "name", s(cs.getAsJsonObject(front), "name") + "兑" + s(cs.getAsJsonObject(behind), "name"),
                "buyPic", price(rate * 0.997), "sellPic", price(rate * 1.003), "closePri", price(prev),
                "diffPer", money((rate / prev - 1) * 100, 2) + "%", "date", d.toString());
    }

    private Object exchangeBank(Req r) {
        List<String> banks = strs(obj("exchange").get("banks"));
        int bank = r.i("bank", 0);
        if (bank < 1 || bank > banks.size()) {
            return mobError("21301", "银行编号错误");
        }
        List<Object> list = new ArrayList<>();
        for (String code : obj("exchange").getAsJsonObject("currencies").keySet()) {
            if (!code.equals("CNY")) {
                Map<String, Object> q = quote(code, "CNY", LocalDate.now());
                q.put("bank", banks.get(bank - 1));
                list.add(q);
            }
        }
        return mobOk(list);
    }

    private Object exchangeCode(Req r) {
        String code = r.p("code").toUpperCase(Locale.ROOT);
        JsonObject cs = obj("exchange").getAsJsonObject("currencies");
        if (code.length() != 6 || !cs.has(code.substring(0, 3)) || !cs.has(code.substring(3))) {
            return mobError("21401", "货币代码不存在");
        }
        return mobOk(quote(code.substring(0, 3), code.substring(3), LocalDate.now()));
    }

    private Object gasoline(Req r) {
        JsonObject g = obj("gasoline");
        LocalDate today = LocalDate.now();
        long cycle = ChronoUnit.DAYS.between(LocalDate.of(2024, 1, 2), today) / 14;
        // Prices change only once every 14-day cycle. The shift is a sine of the cycle number plus
        // hash noise, added equally to every grade in every province, so these are not published
        // prices.
        double shift = Math.round((0.3 * Math.sin(cycle * 0.9) + (rnd("oil", cycle).nextDouble() - 0.5) * 0.2) * 100) / 100.0;
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("provinces").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            Map<String, Object> info = m("province", e.getKey());
            for (String k : p.keySet()) {
                info.put(k, money(p.get(k).getAsDouble() + shift, 2));
            }
            info.put("time", today.minusDays(ChronoUnit.DAYS.between(LocalDate.of(2024, 1, 2), today) % 14).toString());
            result.put(e.getKey(), info);
        }
        return mobOk(result);
    }

    private Object history(Req r) {
        String day = r.p("day");
        if (!day.matches("(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) {
            return mobError("20102", "日期格式错误");
        }
        List<Object> list = new ArrayList<>();
        int id = 1;
        for (JsonObject e : objs(data("history"))) {
            if (s(e, "date").substring(4).equals(day)) {
                list.add(m("id", day + (id++), "day", day, "date", s(e, "date"), "title", s(e, "title"), "event", s(e, "title")));
            }
        }
        return mobOk(list);
    }

    private Object lottery(Req r) {
        JsonObject kind = null;
        for (JsonObject k : objs(obj("lottery").get("kinds"))) {
            if (s(k, "name").equals(r.p("name"))) {
                kind = k;
            }
        }
        if (kind == null) {
            return mobError("22201", "彩种不存在");
        }
        List<Integer> drawDays = new ArrayList<>();
        for (JsonElement e : kind.getAsJsonArray("days")) {
            drawDays.add(e.getAsInt());
        }
        // Every kind of lottery is treated as drawn at 21:15 on its draw days. The numbers, pool,
        // sales and prize counts come from a Random seeded by kind and date, not from an actual
        // draw.
        LocalDate d = LocalDateTime.now().minusHours(21).minusMinutes(15).toLocalDate();
        while (!drawDays.contains(d.getDayOfWeek().getValue())) {
            d = d.minusDays(1);
        }
        int period = 0;
        for (LocalDate x = d.withDayOfYear(1); !x.isAfter(d); x = x.plusDays(1)) {
            period += drawDays.contains(x.getDayOfWeek().getValue()) ? 1 : 0;
        }
        Random rr = rnd("lottery", s(kind, "name"), d);
        List<String> numbers = new ArrayList<>();
        numbers.addAll(balls(rr, kind.getAsJsonArray("red")));
        if (kind.has("blue")) {
            numbers.addAll(balls(rr, kind.getAsJsonArray("blue")));
        }
        long pool = 100_000_000L + rr.nextInt(900_000_000);
        List<Object> details = new ArrayList<>();
        int n = 1;
        for (String award : strs(kind.get("awards"))) {
            details.add(m("awards", award, "awardNumber", n * (1 + rr.nextInt(20)), "awardPrice", Math.max(5, 5_000_000 / (n * n * n))));
            n *= 4;
        }
        return mobOk(m("name", s(kind, "name"), "period", d.getYear() + String.format(Locale.ROOT, "%03d", period),
                "awardDateTime", d + " 21:15:00", "lotteryNumber", numbers, "sales", String.valueOf(200_000_000L + rr.nextInt(200_000_000)),
                "pool", String.valueOf(pool), "lotteryDetails", details));
    }

    /** [count, max, distinct(1/0)] balls, two digits each, sorted when distinct. */
    private static List<String> balls(Random r, JsonArray spec) {
        int count = spec.get(0).getAsInt(), max = spec.get(1).getAsInt(), min = max == 9 ? 0 : 1;
        boolean distinct = spec.size() < 3 || spec.get(2).getAsInt() == 1;
        List<Integer> pool = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            pool.add(i);
        }
        List<Integer> got = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            got.add(distinct ? pool.remove(r.nextInt(pool.size())) : pool.get(r.nextInt(pool.size())));
        }
        if (distinct) {
            Collections.sort(got);
        }
        List<String> out = new ArrayList<>();
        for (int g : got) {
            out.add(max == 9 ? String.valueOf(g) : String.format(Locale.ROOT, "%02d", g));
        }
        return out;
    }

    private Object football(Req r) {
        LocalDate today = LocalDate.now();
        String season = String.valueOf(today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1);
        List<Object> list = new ArrayList<>();
        for (JsonObject l : objs(data("football"))) {
            if (!r.p("leagueName").isEmpty() && !r.p("leagueName").equals(s(l, "leagueName"))) {
                continue;
            }
            String s = s(l, "calendarYear").equals("1") ? String.valueOf(today.getYear()) : season + "-" + (Integer.parseInt(season) + 1);
            List<String> teams = strs(l.get("teams"));
            Collections.shuffle(teams, rnd("table", s(l, "leagueName"), today));
            list.add(m("leagueId", s(l, "leagueId"), "leagueName", s(l, "leagueName"), "season", s,
                    "logo", img(r, "league", s(l, "leagueId")), "teams", teams));
        }
        return list.isEmpty() ? mobError("21701", "联赛不存在") : mobOk(list);
    }

    private Object jokes(Req r) {
        List<JsonObject> all = objs(data("jokes"));
        int pageNo = Math.max(1, r.i("page", 1)), size = Math.max(1, Math.min(50, r.i("maxResult", 20)));
        List<Object> list = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        int i = 0;
        for (JsonObject j : page(all, (pageNo - 1) * size, size)) {
            list.add(m("title", s(j, "title"), "text", s(j, "text"), "ct", now.minusHours((pageNo - 1) * size + i++).format(fmt("yyyy-MM-dd HH:mm:ss")), "type", 1));
        }
        return m("showapi_res_code", 0, "showapi_res_error", "", "showapi_res_body", m("ret_code", 0, "allNum", all.size(),
                "allPages", (all.size() + size - 1) / size, "currentPage", pageNo, "maxResult", size, "contentlist", list));
    }

    // ------------------------------------------------------------------ movies (mtime)

    private JsonObject movieCity(String id) {
        for (JsonObject c : objs(data("movie_cities"))) {
            if (s(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String release(JsonObject mv) {
        // Release dates are today plus the movie's offset, so each movie stays the same number of
        // days from whenever the server is asked.
        return LocalDate.now().plusDays(mv.get("offset").getAsInt()).format(fmt("yyyyMMdd"));
    }

    private Object moviesShowing(Req r) {
        JsonObject city = movieCity(r.p("locationId"));
        if (city == null) {
            return m("code", "-1", "msg", "城市不存在");
        }
        List<Map<String, Object>> ms = new ArrayList<>();
        for (JsonObject mv : objs(obj("movies").get("movies"))) {
            int off = mv.get("offset").getAsInt();
            // Whether a released movie shows in a city, roughly eight times in ten, is decided by
            // a hash of the city and movie ids, and so is its cinema count cC. These listings are
            // not real schedules.
            if (off <= 0 && off > -75 && rnd("inCity", s(city, "id"), s(mv, "id")).nextInt(10) < 8) {
                ms.add(m("id", mv.get("id").getAsInt(), "tCn", s(mv, "title"), "tEn", s(mv, "titleEn"), "img", img(r, "movie", s(mv, "id")),
                        "r", mv.get("rating").getAsDouble(), "rd", release(mv), "movieType", String.join("/", strs(mv.get("type"))),
                        "d", s(mv, "mins") + "分钟", "dN", s(mv, "director"), "aN1", strs(mv.get("actors")).get(0),
                        "cC", 5 + rnd("cinemas", s(city, "id"), s(mv, "id")).nextInt(city.get("count").getAsInt())));
            }
        }
        ms.sort(Comparator.comparing(x -> -((Integer) x.get("cC"))));
        return m("bImg", "", "date", LocalDate.now().toString(), "lid", Integer.parseInt(s(city, "id")), "ms", ms, "count", ms.size());
    }

    private Object moviesComing(Req r) {
        JsonObject city = movieCity(r.p("locationId"));
        if (city == null) {
            return m("code", "-1", "msg", "城市不存在");
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject mv : objs(obj("movies").get("movies"))) {
            if (mv.get("offset").getAsInt() > 0) {
                LocalDate d = LocalDate.now().plusDays(mv.get("offset").getAsInt());
                list.add(m("id", mv.get("id").getAsInt(), "title", s(mv, "title"), "image", img(r, "movie", s(mv, "id")),
                        "releaseDate", d.format(fmt("M月d日")) + "上映", "rYear", d.getYear(), "rMonth", d.getMonthValue(), "rDay", d.getDayOfMonth(),
                        "type", String.join("/", strs(mv.get("type"))), "director", s(mv, "director"),
                        "actor1", strs(mv.get("actors")).get(0), "wantedCount", 1000 + rnd("want", s(city, "id"), s(mv, "id")).nextInt(50000)));
            }
        }
        return m("attention", new ArrayList<>(), "moviecomings", list);
    }

    private Object movieDetail(Req r) {
        JsonObject mv = null;
        for (JsonObject x : objs(obj("movies").get("movies"))) {
            if (s(x, "id").equals(r.p("movieId"))) {
                mv = x;
            }
        }
        if (mv == null || movieCity(r.p("locationId")) == null) {
            return m("code", "0", "msg", "影片不存在", "data", null);
        }
        List<Object> actors = new ArrayList<>();
        for (String a : strs(mv.get("actors"))) {
            actors.add(m("name", a, "img", img(r, "actor", a)));
        }
        List<String> stills = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            stills.add(img(r, "still", s(mv, "id"), i));
        }
        return m("code", "1", "msg", "成功", "data", m("basic", m("movieId", mv.get("id").getAsInt(), "name", s(mv, "title"),
                "nameEn", s(mv, "titleEn"), "mins", s(mv, "mins") + "分钟", "releaseArea", s(mv, "area"), "releaseDate", release(mv),
                "story", s(mv, "story"), "director", m("name", s(mv, "director"), "img", img(r, "director", s(mv, "director"))),
                "type", strs(mv.get("type")), "overallRating", mv.get("rating").getAsDouble(), "actors", actors,
                "img", img(r, "movie", s(mv, "id")), "stageImg", stills)));
    }

    // ------------------------------------------------------------------ news

    private List<Object> newsCategories() {
        List<Object> out = new ArrayList<>();
        for (String c : strs(obj("news").get("categories"))) {
            out.add(m("title", c, "url", ""));
        }
        return out;
    }

    /** Items of a category ("" = all, newest first), one page (1-based) as NewsInfo. */
    private List<Object> news(Req r, String category, int pageNo, int size) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : objs(obj("news").get("items"))) {
            if (category.isEmpty() || category.equals("推荐") || s(n, "cat").equals(category)) {
                items.add(n);
            }
        }
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        List<Object> out = new ArrayList<>();
        int i = (pageNo - 1) * size;
        for (JsonObject n : page(items, (pageNo - 1) * size, size)) {
            Map<String, Object> e = m("title", s(n, "title"), "source", s(n, "source"), "category", s(n, "cat"),
                    "update_time", now.minusMinutes(17L * i + 5).format(fmt("yyyy-MM-dd HH:mm")),
                    "clk_url", pageUrl(r, "news", s(n, "title"), s(n, "text")));
            int pics = i % 8 == 7 ? -1 : i % 3 == 0 ? 3 : 1;
            if (pics > 0) {
                List<Object> images = new ArrayList<>();
                for (int k = 0; k < pics; k++) {
                    images.add(m("url", img(r, "news", s(n, "title"), k)));
                }
                e.put("images", images);
            }
            out.add(e);
            i++;
        }
        return out;
    }

    private Object headline(Req r) {
        List<String> cats = strs(obj("news").get("categories"));
        int tab = r.i("tab_id", 1);
        if (tab < 1 || tab > cats.size()) {
            return new ArrayList<>();
        }
        return news(r, cats.get(tab - 1), Math.max(1, r.i("page", 1)), 20);
    }

    private Object channelNews(Req r) {
        int start = Math.max(0, r.i("cstart", 0)), end = Math.max(start, r.i("cend", 30));
        List<Object> list = new ArrayList<>();
        int i = start;
        for (Object o : page(news(r, "", 1, 1000), start, end - start)) {
            @SuppressWarnings("unchecked") Map<String, Object> n = (Map<String, Object>) o;
            list.add(m("docid", "d" + (i++), "date", n.get("update_time"), "title", n.get("title"), "source", n.get("source"),
                    "url", n.get("clk_url"), "image", img(r, "news", n.get("title"), 0), "comment_count", i * 3, "up", i * 7, "down", i));
        }
        return m("status", "success", "code", 0, "result", list);
    }

    private Object smallVideos(Req r) {
        int p = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("pageSize", 10));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> v : videoItems(r, null)) {
            list.add(m("id", v.get("id"), "title", v.get("name"), "cover", v.get("thumb"), "play_url", v.get("url"), "duration", 15));
        }
        return m("status", 1000, "desc", "ok", "data", m("page", p, "list", page(list, (p - 1) * size, size)));
    }

    // ------------------------------------------------------------------ rings

    private Map<String, Object> ring(Req r, String list, int i) {
        List<JsonObject> pool = objs(obj("rings").get("pool"));
        // Entries of every list are drawn from one shared pool at a position set by a hash of the
        // list name, so different columns and sheets reuse the same titles and singers.
        JsonObject x = pool.get((int) Math.floorMod(hash(list) + i * 7L, pool.size()));
        Random rr = rnd("ring", list, i);
        String id = Math.floorMod(hash(list), 9000) + 1000 + "" + i;
        return m("id", id, "title", s(x, "title"), "singer", s(x, "singer"), "duration", String.valueOf(x.get("duration").getAsInt()),
                "listencount", String.valueOf(1000 + rr.nextInt(900000)), "aword", s(x, "aword"),
                "imgurl", img(r, "ring", list, i), "audiourl", r.base + "/standin-files/ring/" + id + ".wav");
    }

    private static int ringTotal(String list) {
        return 20 + Math.floorMod(hash("total", list), 31);
    }

    private Object ringColumn(Req r) {
        String id = r.p("id");
        if (!obj("rings").getAsJsonObject("columns").has(id)) {
            return m("retcode", "1001", "retdesc", "栏目不存在");
        }
        int px = Math.max(0, r.i("px", 0)), ps = Math.max(1, Math.min(50, r.i("ps", 20)));
        List<Object> list = new ArrayList<>();
        for (int i = px * ps; i < Math.min(ringTotal(id), (px + 1) * ps); i++) {
            list.add(ring(r, id, i));
        }
        return m("retcode", "0000", "retdesc", "成功", "total", ringTotal(id), "data", list);
    }

    private Object ringSearch(Req r) {
        String w = r.p("w");
        if (w.isEmpty()) {
            return m("retcode", "1002", "retdesc", "关键字为空");
        }
        List<Object> hits = new ArrayList<>();
        List<JsonObject> pool = objs(obj("rings").get("pool"));
        for (int i = 0; i < pool.size(); i++) {
            if (s(pool.get(i), "title").contains(w) || s(pool.get(i), "singer").contains(w)) {
                Map<String, Object> e = ring(r, "search", 0);
                JsonObject x = pool.get(i);
                e.put("id", "s" + i);
                e.put("title", s(x, "title"));
                e.put("singer", s(x, "singer"));
                e.put("aword", s(x, "aword"));
                e.put("duration", String.valueOf(x.get("duration").getAsInt()));
                e.put("audiourl", r.base + "/standin-files/ring/s" + i + ".wav");
                hits.add(e);
            }
        }
        int px = Math.max(0, r.i("px", 0)), ps = Math.max(1, r.i("ps", 20));
        return m("retcode", "0000", "retdesc", "成功", "total", hits.size(), "data", page(hits, px * ps, ps));
    }

    private Object ringDuoduo(Req r) {
        String cmd = r.p("cmd");
        JsonObject sheets = obj("rings").getAsJsonObject("sheets");
        if (cmd.equals("getRingSheetDetail")) {
            String key = r.body.trim();
            for (String k : new String[]{key, dec(key), r.p("w")}) {
                if (sheets.has(k)) {
                    StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<sheet name=\"")
                            .append(esc(sheets.get(k).getAsString())).append("\"><page index=\"0\">");
                    for (int i = 0; i < ringTotal(k) / 2; i++) {
                        Map<String, Object> g = ring(r, k, i);
                        x.append("<ring rid=\"").append(g.get("id")).append("\" name=\"").append(esc((String) g.get("title")))
                                .append("\" artist=\"").append(esc((String) g.get("singer"))).append("\" duration=\"").append(g.get("duration"))
                                .append("\" playcnt=\"").append(g.get("listencount")).append("\" hurl=\"/ringres/").append(g.get("id"))
                                .append(".wav\" ringCover=\"").append(esc((String) g.get("imgurl"))).append("\"/>");
                    }
                    return x.append("</page></sheet>").toString();
                }
            }
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<error code=\"404\" msg=\"歌单不存在\"/>";
        }
        if (cmd.equals("getRankSheetList") || cmd.equals("listRingByTag")) {
            String list = cmd + "|" + r.p("w") + "|" + r.p("id");
            int px = Math.max(0, r.i("px", 0)), ps = Math.max(1, r.i("ps", 20));
            List<Object> out = new ArrayList<>();
            for (int i = px * ps; i < Math.min(ringTotal(list), (px + 1) * ps); i++) {
                out.add(ring(r, list, i));
            }
            return m("result", "success", "data", out);
        }
        return m("result", "fail", "msg", "未知的cmd");
    }

    // ------------------------------------------------------------------ wallpapers, videos, icons, heads

    private List<Object> cates(String key, Req r, String kind) {
        List<Object> out = new ArrayList<>();
        for (JsonObject c : objs(obj("wallpaper").get(key))) {
            out.add(m("id", c.get("id").isJsonPrimitive() && c.get("id").getAsJsonPrimitive().isNumber() ? (Object) c.get("id").getAsInt()
                    : s(c, "id"), "name", s(c, "name"), "cover", img(r, kind, s(c, "id")), "count", c.get("count").getAsInt()));
        }
        return out;
    }

    private JsonObject find(String key, String id) {
        for (JsonObject c : objs(obj("wallpaper").get(key))) {
            if (s(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The videos of one type, or of every type when type is null. */
    private List<Map<String, Object>> videoItems(Req r, JsonObject type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject t : objs(obj("wallpaper").get("videoTypes"))) {
            if (type != null && !s(t, "id").equals(s(type, "id"))) {
                continue;
            }
            for (int i = 0; i < t.get("count").getAsInt(); i++) {
                String id = s(t, "id") + String.format(Locale.ROOT, "%03d", i);
                out.add(m("id", id, "name", s(t, "name") + "·" + (i + 1), "thumb", img(r, "video", id),
                        "url", r.base + "/standin-files/video/" + id + ".mp4", "size", (1 + i % 5) + "." + (i * 7 % 10) + "MB",
                        "utoken", Long.toHexString(hash("ut", id))));
            }
        }
        return out;
    }

    /** ImageInfo items of one category, of every category (cate null), or of an album. */
    private List<Map<String, Object>> images(Req r, String key, JsonObject one, int order, String orient) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject c : objs(obj("wallpaper").get(key))) {
            if (one != null && !s(c, "id").equals(s(one, "id"))) {
                continue;
            }
            for (int i = 0; i < c.get("count").getAsInt(); i++) {
                String id = s(c, "id") + "-" + orient + "-" + i;
                boolean h = orient.equals("h");
                out.add(m("id", id, "name", s(c, "name") + (i + 1), "cate", s(c, "name"), "width", h ? 1920 : 1080,
                        "height", h ? 1080 : 1920, "url", img(r, "wp", id), "thumbMiddle", img(r, "wp", id, "m"),
                        "thumbSmall", img(r, "wp", id, "s"), "rank", Math.floorMod(hash("hot", id), 10000), "seq", i));
            }
        }
        out.sort(order == 0 ? Comparator.comparing(x -> -(Integer) x.get("rank")) : Comparator.comparing(x -> -(Integer) x.get("seq")));
        return out;
    }

    private Object wplist(Req r) {
        String type = r.p("type");
        int pg = Math.max(0, r.i("pg", 0)), st = Math.max(0, r.i("st", 0)), pc = Math.max(1, Math.min(100, r.i("pc", 30)));
        switch (type) {
            case "getconfig": {
                List<Object> types = new ArrayList<>();
                for (JsonObject t : objs(obj("wallpaper").get("videoTypes"))) {
                    types.add(m("name", s(t, "name"), "cover", img(r, "vtype", s(t, "id")), "listid", Integer.parseInt(s(t, "id"))));
                }
                return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config><item name=\"tab_vdesk\" value=\"" + esc(GSON.toJson(types))
                        + "\"/><item name=\"update_date\" value=\"" + LocalDate.now() + "\"/><item name=\"client\" value=\""
                        + esc(r.p("prod")) + "\"/></config>";
            }
            case "getlistv2": {
                JsonObject t = find("videoTypes", r.p("listid"));
                return m("total", t == null ? 0 : t.get("count").getAsInt(), "videos", t == null ? new ArrayList<>() : page(videoItems(r, t), pg * 30, 30));
            }
            case "searchv2": {
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Map<String, Object> v : videoItems(r, null)) {
                    if (!r.p("keyword").isEmpty() && ((String) v.get("name")).contains(r.p("keyword"))) {
                        hits.add(v);
                    }
                }
                return m("data", m("video", m("total", hits.size(), "hit", page(hits, pg * 30, 30))));
            }
            case "imgcate":
                return m("cates", cates("imageCates", r, "cate"));
            case "imglist": {
                JsonObject c = r.p("listid").isEmpty() ? null : find("imageCates", r.p("listid"));
                if (c == null && !r.p("listid").isEmpty()) {
                    return m("status", "error", "msg", "分类不存在");
                }
                String orient = r.p("orient").isEmpty() ? "v" : r.p("orient");
                return m("images", page(images(r, "imageCates", c, r.i("order", 0), orient), st, pc));
            }
            case "albumlist": {
                List<Object> albums = new ArrayList<>();
                for (JsonObject a : objs(obj("wallpaper").get("albums"))) {
                    albums.add(m("id", s(a, "id"), "name", s(a, "name"), "desc", s(a, "desc"), "cover", img(r, "album", s(a, "id")),
                            "count", a.get("count").getAsInt()));
                }
                return m("albums", page(albums, st, pc));
            }
            case "albumimgs": {
                JsonObject a = find("albums", r.p("albumid"));
                return a == null ? m("status", "error", "msg", "专辑不存在") : m("images", page(images(r, "albums", a, 1, "v"), st, pc));
            }
            default:
                return m("status", "error", "msg", "未知的type");
        }
    }

    private Object icons(Req r) {
        JsonObject c = find("iconCates", r.p("cate_id"));
        if (c == null) {
            return m("code", 404, "msg", "分类不存在", "data", null);
        }
        int p = Math.max(1, r.i("page", 1));
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < c.get("count").getAsInt(); i++) {
            urls.add(img(r, "icon", s(c, "id"), i));
        }
        return m("code", 0, "msg", "ok", "data", page(urls, (p - 1) * 20, 20));
    }

    private Object heads(Req r) {
        JsonObject c = r.p("cid").isEmpty() ? null : find("headCates", r.p("cid"));
        if (c == null && !r.p("cid").isEmpty()) {
            return m("code", 404, "msg", "分类不存在", "data", null);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : images(r, "headCates", c, r.i("order", 0), "head")) {
            out.add(m("id", x.get("id"), "name", x.get("name"), "thumbUrl", x.get("thumbSmall"), "url", x.get("url")));
        }
        return m("code", 0, "msg", "ok", "data", page(out, Math.max(0, r.i("skip", 0)), Math.max(1, r.i("limit", 24))));
    }

    // ------------------------------------------------------------------ routes of EXAMPLE_HOST

    private Object bless(Req r) {
        JsonObject all = obj("bless");
        if (!all.has(r.p("type"))) {
            return m("code", 404, "msg", "没有这类祝福语", "data", null);
        }
        List<Object> list = new ArrayList<>();
        for (String w : strs(all.get(r.p("type")))) {
            list.add(m("type", r.p("type"), "words", w));
        }
        int size = Math.max(1, r.i("size", 20));
        return m("code", 0, "msg", "ok", "data", page(list, Math.max(0, r.i("page", 0)) * size, size));
    }

    private Object carLimit(Req r) {
        JsonObject city = null;
        for (JsonObject c : objs(data("carlimit"))) {
            if (s(c, "city_key").equals(r.p("city"))) {
                city = c;
            }
        }
        LocalDate d = date(r.p("date"), LocalDate.now());
        if (city == null || d == null) {
            return m("code", 404, "msg", "该城市没有限行信息", "data", null);
        }
        List<Object> limits = new ArrayList<>();
        String rule = s(city, "rule");
        for (int i = 0; i < 2; i++) {
            LocalDate x = d.plusDays(i);
            int dow = x.getDayOfWeek().getValue();
            String limit;
            if (dow >= 6) {
                limit = "不限行";
            } else if (rule.equals("oddeven")) {
                limit = x.getDayOfMonth() % 2 == 1 ? "双号" : "单号";
            } else {
                List<String> pairs = strs(city.get("pairs"));
                long turn = ChronoUnit.WEEKS.between(LocalDate.parse(s(city, "base")), x) / city.get("rotateWeeks").getAsInt();
                limit = pairs.get((int) Math.floorMod(dow - 1 - turn, 5L));
            }
            limits.add(m("date_desc", i == 0 ? "今天" : "明天", "date", x.format(fmt("MM月dd日")) + " " + WEEK[dow - 1], "limit", limit));
        }
        return m("code", 0, "msg", "ok", "data", m("city_name", s(city, "city_name"), "city_key", s(city, "city_key"),
                "click_url", pageUrl(r, "carlimit", s(city, "city_name") + "限行", s(city, "desc")), "limits", limits));
    }

    private Object dailyWords(Req r) {
        LocalDate d = date(r.p("date"), LocalDate.now());
        if (d == null || d.isAfter(LocalDate.now().plusDays(1))) {
            return m("code", 400, "msg", "日期无效", "data", null);
        }
        List<JsonObject> words = objs(data("words"));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.max(1, Math.min(30, r.i("count", 10))); i++) {
            LocalDate x = d.minusDays(i);
            JsonObject w = words.get((int) Math.floorMod(x.toEpochDay(), (long) words.size()));
            out.add(m("dateline", x.toString(), "text", s(w, "text"), "author", s(w, "author"),
                    "thumb", img(r, "word", x, "s"), "img", img(r, "word", x)));
        }
        return m("code", 0, "msg", "ok", "data", out);
    }

    private Object loveList(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject a : objs(data("love"))) {
            list.add(m("id", s(a, "id"), "problem", s(a, "problem"), "cover", img(r, "love", s(a, "id"))));
        }
        int size = Math.max(1, r.i("size", 20));
        return m("code", 0, "msg", "ok", "data", page(list, Math.max(0, r.i("page", 0)) * size, size));
    }

    private Object loveDetail(Req r) {
        for (JsonObject a : objs(data("love"))) {
            if (s(a, "id").equals(r.p("id"))) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                        .append(esc(s(a, "problem"))).append("</h3>");
                for (String p : strs(a.get("answer"))) {
                    html.append("<p>").append(esc(p)).append("</p>");
                }
                return m("code", 0, "msg", "ok", "data", m("id", s(a, "id"), "problem", s(a, "problem"),
                        "content", html.append("</body></html>").toString()));
            }
        }
        return m("code", 404, "msg", "文章不存在", "data", null);
    }
}
