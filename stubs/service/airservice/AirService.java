/*
 * Stand-in for the app's web service (the provincial air-quality service, its update server and its picture
 * store), which cannot be reached here. It runs on a loopback port with its data in air-data.json beside this
 * file, and computes every answer from that data, the clock and the request:
 *   POST AirService/Service/Services.aspx   form field "Content" = {"Action": ...}
 *   GET  AirService/Service/ShowWRY.aspx?WRYBH=   a pollution source's page
 *   POST AirService/Upload.aspx              raw file body; answers "上传成功<path under IMG_PATH>"
 *   GET  AirService/<path>                   uploaded files and photos (IMG_PATH)
 *   GET  apkInfo/<code>, apk/<file>          the update server under BASE_APP_URL
 */
package airservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AirService {

    static final String[] CODES = {"PM25", "PM10", "O3", "NO2", "SO2", "CO"};
    static final String[] NAMES = {"PM2.5", "PM10", "O3", "NO2", "SO2", "CO"};
    static final String[] LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    static final double[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    /** Concentration breakpoints (HJ 633-2012, hourly where it has them) of PM2.5, PM10, O3, NO2, SO2, CO. */
    static final double[][] BREAKS = {
            {0, 35, 75, 115, 150, 250, 350, 500},
            {0, 50, 150, 250, 350, 420, 500, 600},
            {0, 160, 200, 300, 400, 800, 1000, 1200},
            {0, 100, 200, 700, 1200, 2340, 3090, 3840},
            {0, 150, 500, 650, 800, 1600, 2100, 2620},
            {0, 5, 10, 35, 60, 90, 120, 150}};

    /** The data, as loaded; tests may change it before or while the service runs. */
    public final JSONObject data;
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final Map<String, Integer> votes = new HashMap<>();
    private int uploads;

    public AirService(JSONObject data) throws IOException {
        this.data = data;
        long now = System.currentTimeMillis();
        for (int i = 0; i < data.getJSONArray("posts").size(); i++) {
            JSONObject seed = data.getJSONArray("posts").getJSONObject(i);
            List<String> pics = new ArrayList<>();
            for (int p = 0; p < seed.getIntValue("Pics"); p++) {
                pics.add(store(image(i * 7 + p), ".png"));
            }
            JSONObject post = new JSONObject(seed);
            post.put("PicUrl", String.join("#", pics));
            post.put("CreateTime", now - seed.getLongValue("HoursAgo") * 3600000L);
            addPost(post);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the data file beside this class (run from the project's root). */
    public static AirService start() throws IOException {
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/service/airservice/air-data.json"));
        return new AirService(JSONObject.parseObject(new String(bytes, StandardCharsets.UTF_8)));
    }

    /** The host address to give the app's setting (MainApplication.SERVER_PROPERTY). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JSONObject> posts() {
        return new ArrayList<>(posts);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.equals("AirService/Service/Services.aspx")) {
                JSONObject req = JSONObject.parseObject(form(new String(body, StandardCharsets.UTF_8)).get("Content"));
                send(ex, 200, "application/json", action(req).toJSONString());
            } else if (path.equals("AirService/Service/ShowWRY.aspx")) {
                String query = ex.getRequestURI().getRawQuery();
                String id = form(query == null ? "" : query).get("WRYBH");
                JSONArray src = find(data.getJSONArray("sources"), 0, id);
                send(ex, src == null ? 404 : 200, "text/html; charset=utf-8", src == null
                        ? "<html><body>未找到污染源" + id + "</body></html>"
                        : "<html><head><title>" + src.getString(1) + "</title></head><body><h3>" + src.getString(1)
                        + "</h3><p>行业：" + src.getString(7) + "</p><p>地址：" + src.getString(9) + "</p><p>主要污染物："
                        + src.getString(5) + " " + src.getString(6) + "</p></body></html>");
            } else if (path.equals("AirService/Upload.aspx")) {
                String name = ex.getRequestHeaders().getFirst("Content-Type");
                send(ex, 200, "text/plain; charset=utf-8", body.length == 0 ? "上传失败：文件为空"
                        : "上传成功" + store(body, name != null && name.contains("png") ? ".png" : ".jpg"));
            } else if (path.startsWith("apkInfo/")) {
                JSONObject answer = new JSONObject();
                if (path.substring(8).equals(data.getString("appCode"))) {
                    answer.put("success", data.getJSONObject("app"));
                } else {
                    answer.put("errorMessage", "没有应用" + path.substring(8) + "的安装包信息");
                }
                send(ex, 200, "application/json", answer.toJSONString());
            } else if (path.equals(data.getJSONObject("app").getString("downloadUri"))) {
                send(ex, 200, "application/vnd.android.package-archive", ("APK " + data.getJSONObject("app")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("AirService/") && files.containsKey(path.substring(11))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path.substring(11)));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    JSONObject action(JSONObject req) {
        String action = req.getString("Action");
        JSONObject city = req.containsKey("City") ? city(req.getString("City")) : null;
        if (req.containsKey("City") && city == null && !"AddSSP".equals(action)) {
            return fail("没有城市" + req.getString("City") + "的数据");
        }
        long now = System.currentTimeMillis();
        JSONObject ok = new JSONObject();
        ok.put("Status", "Success");
        switch (String.valueOf(action)) {
            case "GetAPPJK":
                if (!data.getString("appCode").equals(req.getString("APPCODE"))) {
                    return fail("应用" + req.getString("APPCODE") + "未配置");
                }
                JSONObject conf = new JSONObject();
                conf.put("FILE_UPLOAD", url() + "AirService/Upload.aspx");
                conf.put("IMG_PATH", url() + "AirService/");
                ok.put("Result", Collections.singletonList(conf));
                return ok;
            case "GetCityList":
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("cities").size(); i++) {
                    JSONObject c = data.getJSONArray("cities").getJSONObject(i);
                    list.add(reading(c.getString("Name"), stations(c), factor(now, 0), hourPoint(now, 0)));
                }
                ok.put("Result", list);
                return ok;
            case "GetCityAQIBase":
                JSONObject base = reading(city.getString("Name"), stations(city), factor(now, 0), hourPoint(now, 0));
                List<JSONObject> forecast = new ArrayList<>();
                for (int d = 0; d < 2; d++) {
                    JSONObject day = reading(null, stations(city), dayFactor(now, -d), null);
                    int aqi = day.getIntValue("AQI");
                    JSONObject yb = new JSONObject();
                    yb.put("ResultDate", "/Date(" + (now + d * 86400000L) + "+0800)/");
                    yb.put("AQIMin", Math.max(0, aqi - 15));
                    yb.put("AQIMax", aqi + 15);
                    yb.put("Pollute", day.getString("PrimaryPollutant"));
                    yb.put("PolluteLevel", LEVELS[Math.min(5, level(aqi + 15) - 1)]);
                    forecast.add(yb);
                }
                base.put("AQIYB", JSONArray.toJSONString(forecast));
                base.put("GKSiteAQI", sites(city, "GK", now));
                base.put("SKSiteAQI", sites(city, "SK", now));
                ok.put("Result", base);
                return ok;
            case "GetCityAQIList":
                return history(ok, stations(city), now);
            case "GetSiteAQIBase":
            case "GetSiteAQIList":
                JSONArray station = station(req.getString("StationCode"), req.getString("LX"));
                if (station == null) {
                    return fail("没有站点" + req.getString("StationCode") + "的数据");
                }
                if (action.equals("GetSiteAQIList")) {
                    return history(ok, Collections.singletonList(station), now);
                }
                ok.put("Result", reading(station.getString(1), Collections.singletonList(station), factor(now, 0), hourPoint(now, 0)));
                return ok;
            case "GetWeather":
                JSONArray w = city.getJSONArray("Weather");
                JSONObject weather = new JSONObject();
                weather.put("WeatherCode", w.getString(0));
                weather.put("Weather", w.getString(1));
                weather.put("Temperature", w.getIntValue(2) + (int) Math.round(4 * Math.sin((hour(now) - 8) * Math.PI / 12)));
                weather.put("WindDirection", w.getString(3));
                weather.put("WindPower", w.getString(4));
                ok.put("Result", Collections.singletonList(weather));
                return ok;
            case "GetStation":
                List<JSONObject> all = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("cities").size(); i++) {
                    for (JSONArray s : stations(data.getJSONArray("cities").getJSONObject(i))) {
                        JSONObject r = reading(s.getString(1), Collections.singletonList(s), factor(now, 0), hourPoint(now, 0));
                        r.put("PositionName", s.getString(1));
                        r.put("StationCode", s.getString(0));
                        r.put("LX", s.getString(2));
                        r.put("Longitude", s.getString(3));
                        r.put("Latitude", s.getString(4));
                        all.add(r);
                    }
                }
                ok.put("Result", all);
                return ok;
            case "GetAQIIMG":
                List<JSONObject> imgs = new ArrayList<>();
                int index = data.getJSONArray("cities").indexOf(city);
                for (int p = 0; p < data.getIntValue("photosPerCity"); p++) {
                    String name = "photo/" + index + "-" + p + ".png";
                    final int colour = index * 5 + p;
                    files.computeIfAbsent(name, k -> image(colour));
                    JSONObject img = new JSONObject();
                    img.put("ImgUrl", url() + "AirService/" + name);
                    img.put("ImgTime", new SimpleDateFormat("yyyy-MM-dd HH:00").format(new Date(now - p * 3 * 3600000L)));
                    imgs.add(img);
                }
                ok.put("Result", imgs);
                return ok;
            case "GetWaterStation":
                List<JSONObject> water = new ArrayList<>();
                String[] keys = {"STATIONID", "STATIONNAME", "AREANAME", "JD", "WD", "SJJB", "PH", "RJY", "AD", "GMSY"};
                for (int i = 0; i < data.getJSONArray("water").size(); i++) {
                    water.add(row(data.getJSONArray("water").getJSONArray(i), keys));
                    water.get(i).put("TimePoint", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
                }
                ok.put("Result", water);
                return ok;
            case "GetWRYX":
                final double jd = req.getDoubleValue("JD"), wd = req.getDoubleValue("WD");
                List<JSONArray> sources = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("sources").size(); i++) {
                    sources.add(data.getJSONArray("sources").getJSONArray(i));
                }
                sources.sort(Comparator.comparingDouble(s -> Math.hypot(s.getDoubleValue(2) - jd, s.getDoubleValue(3) - wd)));
                String[] cols = {"WRYBH", "WRYMC", "JD", "WD", "JKJB", "ZYWRW", "WRWSZ", "WRYLBMC", "SFCB", "DWDZ"};
                List<JSONObject> page = new ArrayList<>();
                for (JSONArray s : page(sources, req)) {
                    page.add(row(s, cols));
                }
                ok.put("Result", page);
                return ok;
            case "GetSSPLX":
                List<JSONObject> labels = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("labels").size(); i++) {
                    JSONObject label = new JSONObject();
                    label.put("ID", i + 1);
                    label.put("Name", data.getJSONArray("labels").getString(i));
                    labels.add(label);
                }
                ok.put("Result", labels);
                return ok;
            case "AddSSP":
                if (req.getString("PicUrl") == null || req.getString("PicUrl").isEmpty()) {
                    return fail("请上传图片");
                }
                JSONObject post = new JSONObject(req);
                post.remove("Action");
                post.put("CreateTime", now);
                post.put("DZS", 0);
                addPost(post);
                ok.put("Result", post.getString("UID"));
                return ok;
            case "GetSSP":
            case "MYSSP":
                List<JSONObject> found = new ArrayList<>();
                Set<String> users = new HashSet<>();
                int likes = 0;
                for (JSONObject p : posts) {
                    users.add(p.getString("UserID"));
                    likes += p.getIntValue("DZS");
                    if (action.equals("GetSSP") || p.getString("UserID").equals(req.getString("UserID"))) {
                        found.add(summary(p));
                    }
                }
                ok.put("Result", action.equals("GetSSP") ? page(found, req) : found);
                JSONObject counts = new JSONObject();
                counts.put("CYRS", users.size());
                counts.put("ZCRS", likes);
                ok.put("CYRS", counts);
                return ok;
            case "GetSSPMX":
            case "SSPDZ":
                JSONObject p = post(req.getString("UID"));
                if (p == null) {
                    return fail("没有编号为" + req.getString("UID") + "的随手拍");
                }
                if (action.equals("SSPDZ")) {
                    String key = p.getString("UID") + "/" + req.getString("UserID");
                    int vote = "-1".equals(req.getString("SFQX")) ? -1 : 1;
                    if (votes.containsKey(key) && votes.get(key) == vote) {
                        JSONObject no = fail(vote == 1 ? "您已经赞过了" : "您已经取消过了");
                        no.put("Result", no.getString("BZ"));
                        return no;
                    }
                    votes.put(key, vote);
                    p.put("DZS", p.getIntValue("DZS") + vote);
                    ok.put("Result", p.getIntValue("DZS"));
                    return ok;
                }
                List<JSONObject> pics = new ArrayList<>();
                for (String pic : p.getString("PicUrl").split("#")) {
                    JSONObject one = new JSONObject();
                    one.put("PicUrl", pic);
                    pics.add(one);
                }
                JSONObject main = (JSONObject) p.clone();
                main.put("CreateTime", "/Date(" + p.getLongValue("CreateTime") + "+0800)/");
                ok.put("Result", pics);
                ok.put("PicMain", Collections.singletonList(main));
                return ok;
            default:
                return fail("不支持的操作" + action);
        }
    }

    private void addPost(JSONObject post) {
        post.put("UID", String.valueOf(posts.size() + 1));
        posts.add(0, post);
    }

    private JSONObject post(String uid) {
        for (JSONObject p : posts) {
            if (p.getString("UID").equals(uid)) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject summary(JSONObject p) {
        JSONObject s = new JSONObject();
        s.put("UID", p.getString("UID"));
        s.put("PicUrl", p.getString("PicUrl").split("#")[0]);
        s.put("DZS", p.getString("DZS"));
        s.put("Position", p.getString("Position"));
        s.put("City", p.getString("City"));
        return s;
    }

    private static <T> List<T> page(List<T> all, JSONObject req) {
        int size = Math.max(1, req.getIntValue("PageSize")), no = Math.max(1, req.getIntValue("PageNo"));
        return new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
    }

    private static JSONObject row(JSONArray values, String[] keys) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            o.put(keys[i], values.get(i));
        }
        return o;
    }

    private JSONObject history(JSONObject ok, List<JSONArray> stations, long now) {
        List<JSONObject> hours = new ArrayList<>(), days = new ArrayList<>();
        for (int h = 23; h >= 0; h--) {
            hours.add(reading(null, stations, factor(now, -h), hourPoint(now, -h)));
        }
        for (int d = 6; d >= 0; d--) {
            days.add(reading(null, stations, dayFactor(now, d), new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - d * 86400000L))));
        }
        ok.put("Result24H", hours);
        ok.put("ResultWeek", days);
        return ok;
    }

    /** Mean concentrations of the stations scaled by f, with the AQI, level and primary pollutant they give. */
    private static JSONObject reading(String name, List<JSONArray> stations, double f, String time) {
        JSONObject r = new JSONObject();
        r.put("Name", name);
        r.put("TimePoint", time);
        int aqi = 0;
        String primary = "—";
        for (int k = 0; k < CODES.length; k++) {
            double sum = 0;
            for (JSONArray s : stations) {
                sum += s.getDoubleValue(5 + k);
            }
            double c = sum / stations.size() * (k == 2 ? 2 - f : f);
            r.put(CODES[k], k == 5 ? String.format("%.1f", c) : String.valueOf(Math.round(c)));
            int iaqi = iaqi(k, k == 5 ? c : Math.round(c));
            if (iaqi > aqi) {
                aqi = iaqi;
                primary = iaqi > 50 ? NAMES[k] : "—";
            }
        }
        r.put("AQI", String.valueOf(aqi));
        r.put("AQILevel", LEVELS[Math.min(5, level(aqi) - 1)]);
        r.put("PrimaryPollutant", primary);
        return r;
    }

    private String sites(JSONObject city, String lx, long now) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONArray s : stations(city)) {
            if (s.getString(2).equals(lx)) {
                JSONObject r = reading(null, Collections.singletonList(s), factor(now, 0), null);
                r.put("PM2_5", r.remove("PM25"));
                r.put("PositionName", s.getString(1));
                r.put("StationCode", s.getString(0));
                r.put("LX", lx);
                list.add(r);
            }
        }
        return JSONArray.toJSONString(list);
    }

    static int iaqi(int k, double c) {
        double[] b = BREAKS[k];
        for (int i = 1; i < b.length; i++) {
            if (c <= b[i]) {
                return (int) Math.ceil((IAQI[i] - IAQI[i - 1]) / (b[i] - b[i - 1]) * (c - b[i - 1]) + IAQI[i - 1]);
            }
        }
        return 500;
    }

    static int level(int aqi) {
        return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
    }

    private JSONObject city(String name) {
        String plain = String.valueOf(name).replace("市", "");
        for (int i = 0; i < data.getJSONArray("cities").size(); i++) {
            JSONObject c = data.getJSONArray("cities").getJSONObject(i);
            if (!plain.isEmpty() && c.getString("Name").replace("市", "").equals(plain)) {
                return c;
            }
        }
        return null;
    }

    private static List<JSONArray> stations(JSONObject city) {
        List<JSONArray> list = new ArrayList<>();
        for (int i = 0; i < city.getJSONArray("Stations").size(); i++) {
            list.add(city.getJSONArray("Stations").getJSONArray(i));
        }
        return list;
    }

    /** A GK station by its code, any other by its name. */
    private JSONArray station(String key, String lx) {
        for (int i = 0; i < data.getJSONArray("cities").size(); i++) {
            JSONArray s = find(data.getJSONArray("cities").getJSONObject(i).getJSONArray("Stations"), "GK".equals(lx) ? 0 : 1, key);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    private static JSONArray find(JSONArray rows, int col, String key) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getJSONArray(i).getString(col).equals(key)) {
                return rows.getJSONArray(i);
            }
        }
        return null;
    }

    private static int hour(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private double factor(long now, int hoursAgo) {
        return data.getJSONArray("hours").getDoubleValue(hour(now + hoursAgo * 3600000L));
    }

    private double dayFactor(long now, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now - daysAgo * 86400000L);
        return data.getJSONArray("days").getDoubleValue(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    private static String hourPoint(long now, int hoursAgo) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:00:00").format(new Date(now + hoursAgo * 3600000L));
    }

    private static JSONObject fail(String reason) {
        JSONObject o = new JSONObject();
        o.put("Status", "Fail");
        o.put("BZ", reason);
        return o;
    }

    private String store(byte[] bytes, String ext) {
        String name = "upload/" + (++uploads) + ext;
        files.put(name, bytes);
        return name;
    }

    /** A small picture in a colour of its own, for the photos the data names. */
    private static byte[] image(int n) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((n * 0.13f) % 1f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
