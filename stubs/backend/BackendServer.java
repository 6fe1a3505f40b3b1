// Stand-in for the app's own backend server (see the class comment below).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game portal's own backend server, which can't be had: a small HTTP server on
 * loopback (JDK com.sun.net.httpserver + fastjson) that answers every action ServerApi sends
 * ({@code POST api/<code>}, form-encoded; wire protocol in ServerApi) from its data file
 * {@code data.json} and from what requests add (users, comments, likes, favourites, gift claims,
 * sign-ins, task rewards, avatars). State lives in memory. Download, image and article URLs in the
 * data are written as {@code {base}...} and point at this server, which serves small generated
 * files under {@code static/} (solid-colour PNGs, manifest-only apks made by aapt, tiny zip roms,
 * article and web pages).
 * Start in-process with {@link #start(int)}, or standalone: {@code java backend.BackendServer [port] [dataDir]}.
 */
public final class BackendServer {

    private static final String SIGN_KEY = "YOUR_UPLOAD_SIGN_KEY";
    private static final String NO_MORE = "没有更多数据了";

    private final HttpServer http;
    private final JSONObject data;
    private final int pageSize;
    private final String base;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    private final Set<String> likes = new HashSet<String>();
    private final Set<String> favourites = new HashSet<String>();
    private final Map<String, List<String>> claims = new HashMap<String, List<String>>(); // packid -> "uid:card"
    private final Set<String> taskClaims = new HashSet<String>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private int updateVersion;
    private String updateApk;
    private int nextId = 100;

    private BackendServer(int port, File dataDir) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
        pageSize = data.getIntValue("pageSize");
        for (Object c : data.getJSONArray("comments")) {
            comments.add((JSONObject) c);
        }
        JSONObject update = data.getJSONObject("update");
        updateVersion = update.getIntValue("versionCode");
        updateApk = update.getString("apk");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. Data from stubs/backend (working dir = project root). */
    public static BackendServer start(int port) {
        return start(port, new File("stubs/backend"));
    }

    public static BackendServer start(int port, File dataDir) {
        try {
            return new BackendServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** {@code http://127.0.0.1:<port>/} */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Configures the client update the server offers (18): a version code above the app's and the apk's path under the base URL. */
    public synchronized void setUpdate(int versionCode, String apkPath) {
        updateVersion = versionCode;
        updateApk = apkPath.replaceFirst("^/", "");
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/backend"));
        System.out.println("backend stand-in at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> p = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                InputStream in = ex.getRequestBody();
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
                String text;
                synchronized (this) {
                    text = answer(Integer.parseInt(path.substring(5).replace("/", "")), p);
                }
                if (text == null) {
                    code = 404;
                    text = "";
                }
                body = text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/static/")) {
                String name = path.substring(8);
                type = contentType(name);
                synchronized (this) {
                    body = staticFile(name);
                }
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
            } else {
                code = 404;
                body = new byte[0];
            }
        } catch (NumberFormatException e) {
            code = 404;
            body = new byte[0];
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- actions

    private String answer(int code, Map<String, String> p) {
        int page = Math.max(1, toInt(p.get("page")));
        switch (code) {
            case 0: return index(page);
            case 1: return categories(null, false);
            case 2: case 3: case 4: case 59: case 60: case 61: {
                boolean byTag = p.containsKey("tag");
                String key = byTag ? p.get("tag") : p.get("categoryId");
                String order = code == 2 || code == 61 ? "weight"
                        : code == 60 || (code == 3 && !byTag) ? "dateline" : "downloadcount";
                return lr(sl(sorted(apps(matchKey(key, null)), order)), page, null);
            }
            case 6: case 7: case 8: return giftList(code, user(p.get("uid"), p.get("token")), page);
            case 10: {
                JSONObject u = user(p.get("uid"), null);
                return claimGift(u != null && u.getString("uid").equals(p.get("uid")) ? u : null, p.get("packId"));
            }
            case 11: return giftInfo(user(p.get("uid"), null), p.get("packId"));
            case 12: return newsByCategory(p.get("category"), page);
            case 13: {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject n : sorted(news(p.get("cid")), "dateline")) {
                    rows.add(o("id", n.get("newid"), "name", n.get("title"), "dateline", n.get("dateline"),
                            "categoryid", n.get("cid"), "catename", n.get("category")));
                }
                return lr(rows, page, null);
            }
            case 14: return newsDetail(p.get("newsId"));
            case 15: return lr(sl(sorted(apps(kindIs("service")), "starttime")), page, null);
            case 34: return lr(sl(sorted(apps(kindIs("test")), "starttime")), page, null);
            case 17: return lr(commentsOf(p.get("appId"), null), page, null);
            case 18: return checkVersion(toInt(p.get("version")));
            case 20: return searchKeys(page);
            case 21: return appDetail(p.get("appId"), p.get("deviceId"), user(p.get("uid"), null));
            case 22: case 23: case 31: return favourite(code, user(p.get("uid"), null), p.get("appId"));
            case 24: return signIn(user(p.get("uid"), null));
            case 26: return myComments(user(p.get("uid"), null), page);
            case 29: return uploadAvatar(p);
            case 30: {
                JSONObject u = user(p.get("uid"), null);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object a : data.getJSONArray("apps")) {
                    if (u != null && favourites.contains(u.getString("uid") + ":" + ((JSONObject) a).getString("id"))) {
                        rows.add(sl((JSONObject) a));
                    }
                }
                return lr(rows, page, null);
            }
            case 32: return subjects(page);
            case 33: {
                JSONObject s = find("subjects", "id", p.get("subjectId"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object id : s == null ? new JSONArray() : s.getJSONArray("apps")) {
                    rows.add(sl(find("apps", "id", (String) id)));
                }
                return lr(rows, page, null);
            }
            case 35: return categories(p.get("family"), true);
            case 36: case 37: case 38: case 39: case 40: case 41: case 62: {
                String key = p.containsKey("tagName") ? p.get("tagName") : code < 39 || code == 62 ? p.get("typeKey") : p.get("rankKey");
                String order = code == 36 || code == 39 ? "weight" : code == 38 || code == 41 ? "dateline" : "downloadcount";
                // a key that names a home module (btyouxi, danji, ...) is that module's games
                Object module = data.getJSONObject("home").get(nz(key));
                JSONArray named = module instanceof JSONObject ? ((JSONObject) module).getJSONArray("apps") : null;
                Predicate<JSONObject> match = named != null ? a -> named.contains(a.getString("id")) : matchKey(key, p.get("family"));
                return lr(sl(sorted(apps(match), order)), page, null);
            }
            case 42: case 43: case 44: {
                String family = code == 43 ? "1" : code == 44 ? "2" : null;
                return lr(sl(sorted(apps(matchKey(null, family)), "views")), page, null);
            }
            case 51: {
                String kw = nz(p.get("keyword"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object g : data.getJSONArray("gifts")) {
                    JSONObject gift = (JSONObject) g;
                    if (gift.getString("packname").contains(kw) || gift.getString("name").contains(kw)) {
                        rows.add(gift(gift, user(p.get("uid"), p.get("token"))));
                    }
                }
                return lr(rows, page, null);
            }
            case 52: return postComment(p);
            case 53: return login(p.get("username"), p.get("password"));
            case 54: return register(p);
            case 56: return search(p.get("keyword"), "true".equals(p.get("fromSoftTag")), page);
            case 57: return upgrades(nz(p.get("packs")));
            case 63: return installedGames(nz(p.get("packs")));
            case 58: return wechatLogin(p);
            case 67: {
                JSONArray rows = new JSONArray();
                for (Object c : data.getJSONArray("emuCategories")) {
                    JSONObject cat = (JSONObject) c;
                    if (cat.getString("parent").equals(p.get("catId"))) {
                        rows.add(o("catid", cat.get("catid"), "catname", cat.get("catname"), "image", cat.get("image"),
                                "items", emuGames(cat.getString("catid")).size() + "款游戏"));
                    }
                }
                return rows.toJSONString();
            }
            case 68: return JSON.toJSONString(slice(emuGames(p.get("catId")), page));
            case 70: return o("list", data.get("startPage")).toJSONString();
            case 71: {
                List<JSONObject> all = sl(sorted(apps(a -> a.getString("channel").equals(p.get("channel"))), "downloadcount"));
                return lr(all, page, sl(sorted(apps(a -> a.getString("channel").equals(p.get("channel"))), "weight")).subList(0, 3));
            }
            case 72: case 73: case 74: return btList(code, page);
            case 75: {
                JSONObject n = find("news", "newid", p.get("newsId"));
                if (n == null) {
                    return o("status", "0", "mag", "文章不存在").toJSONString();
                }
                JSONObject detail = detail(find("apps", "id", n.getString("appid")));
                detail.put("htmlurl", "{base}static/news/" + n.getString("newid") + ".html");
                return o("status", "1", "mag", "", "list", detail).toJSONString();
            }
            case 76: return o("status", "1", "mag", "", "list", ids(data.getJSONArray("popup"))).toJSONString();
            case 77: case 78: case 79: return h5List(code, page);
            case 80: case 81: case 82: case 83: return mobileList(code, page);
            case 84: {
                String kw = nz(p.get("keyword"));
                List<JSONObject> rows = sl(sorted(apps(a -> kw.equals(a.getString("emucolumn"))), "downloadcount"));
                if (rows.isEmpty()) {
                    rows = sl(sorted(apps(a -> !kw.isEmpty() && (a.getString("name").contains(kw) || a.getString("tagname").contains(kw))), "downloadcount"));
                }
                return raw(rows, page, "list").toJSONString();
            }
            case 85: case 86: return emuList(code, page);
            case 87: return o("column", data.get("emuColumns")).toJSONString();
            case 88: return like(p.get("deviceId"), p.get("subId"));
            case 89: return taskLogin(user(p.get("uid"), null));
            case 90: return taskList(taskUser(p.get("taskToken")));
            case 91: return claimTask(taskUser(p.get("taskToken")), p.get("taskId"));
            case 92: {
                JSONObject u = taskUser(p.get("taskToken"));
                return u == null ? "{}" : coins(u).toJSONString();
            }
            case 93:
                devices.put(nz(p.get("deviceId")), nz(p.get("deviceInfo")));
                return o("status", 1, "msg", "").toJSONString();
            case 94: return lr(sl(sorted(apps(a -> true), "dateline")), page, null);
            case 95: return data.getJSONArray("share").toJSONString();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- lists and records

    private List<JSONObject> apps(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object a : data.getJSONArray("apps")) {
            if (filter.test((JSONObject) a)) {
                out.add((JSONObject) a);
            }
        }
        return out;
    }

    private static Predicate<JSONObject> kindIs(String kind) {
        return a -> a.getJSONArray("kinds").contains(kind);
    }

    /** A category id, engname or name, or a tag; empty or "quanbu" matches all. */
    private static Predicate<JSONObject> matchKey(String key, String family) {
        return a -> (family == null || family.isEmpty() || family.equals(a.getString("family")))
                && (key == null || key.isEmpty() || "quanbu".equals(key) || key.equals(a.getString("categoryid"))
                || key.equals(a.getString("engname")) || key.equals(a.getString("categoryname"))
                || ("," + a.getString("tagname") + ",").contains("," + key + ","));
    }

    private static List<JSONObject> sorted(List<JSONObject> rows, String numericKey) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        out.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue(numericKey)).reversed());
        return out;
    }

    private <T> List<T> slice(List<T> all, int page) {
        int from = (page - 1) * pageSize;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private int totalPages(List<?> all) {
        return Math.max(1, (all.size() + pageSize - 1) / pageSize);
    }

    /** LR envelope; a page past the end is status 0 (callers read an empty status-1 page as data). */
    private String lr(List<JSONObject> all, int page, List<JSONObject> tuijian) {
        List<JSONObject> rows = slice(all, page);
        if (rows.isEmpty()) {
            return o("status", 0, "msg", NO_MORE).toJSONString();
        }
        JSONObject r = o("status", 1, "msg", "", "list", rows, "totalpage", totalPages(all), "count", String.valueOf(all.size()));
        r.put("tuijian", tuijian == null ? new JSONArray() : tuijian);
        return r.toJSONString();
    }

    /** Raw paged list: {key:[page], totalpage}; past the end the list is empty. */
    private JSONObject raw(List<JSONObject> all, int page, String key) {
        return o(key, slice(all, page), "totalpage", totalPages(all));
    }

    private JSONObject find(String table, String key, String value) {
        for (Object r : data.getJSONArray(table)) {
            if (((JSONObject) r).getString(key).equals(value)) {
                return (JSONObject) r;
            }
        }
        return null;
    }

    private List<JSONObject> ids(JSONArray appIds) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object id : appIds) {
            out.add(sl(find("apps", "id", (String) id)));
        }
        return out;
    }

    /** SoftList row: the app record plus appid, isEmu and the rating averaged with its comments. */
    private JSONObject sl(JSONObject app) {
        JSONObject r = new JSONObject(new HashMap<String, Object>(app));
        r.remove("kinds");
        r.put("appid", app.get("id"));
        r.put("isEmu", app.containsKey("moniqibaoming"));
        r.put("isH5", app.getJSONArray("kinds").contains("h5"));
        int sum = app.getIntValue("star"), n = 1;
        for (JSONObject c : comments) {
            if (c.getString("appid").equals(app.getString("id"))) {
                sum += c.getIntValue("score");
                n++;
            }
        }
        r.put("star", String.valueOf(sum / n));
        return r;
    }

    private List<JSONObject> sl(List<JSONObject> apps) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : apps) {
            out.add(sl(a));
        }
        return out;
    }

    private JSONObject detail(JSONObject app) {
        JSONObject r = sl(app);
        r.put("tagName", app.get("tagname"));
        return r;
    }

    private static JSONObject adv(JSONObject app) {
        return o("appid", app.get("id"), "logo", app.get("logo"), "word", app.get("name"));
    }

    private String categories(String family, boolean withTags) {
        JSONArray list = new JSONArray();
        JSONArray lists = new JSONArray();
        for (Object c : data.getJSONArray("categories")) {
            JSONObject cat = (JSONObject) c;
            if (family != null && !family.equals(cat.getString("family"))) {
                continue;
            }
            list.add(o("categoryid", cat.get("categoryid"), "categoryname", cat.get("categoryname"), "engname", cat.get("engname"),
                    "logo", cat.get("logo"), "bgcolor", cat.get("bgcolor"), "isEmu", false,
                    "nums", String.valueOf(apps(matchKey(cat.getString("engname"), null)).size())));
            lists.add(o("categoryname", cat.get("categoryname"), "tagname", cat.get("tags")));
        }
        JSONObject r = o("status", 1, "msg", "", "list", list, "totalpage", 1, "count", String.valueOf(list.size()));
        if (withTags) {
            r.put("lists", lists);
        }
        return r.toJSONString();
    }

    private String index(int page) {
        JSONObject home = data.getJSONObject("home");
        JSONArray more = home.getJSONArray("more");
        JSONObject r = new JSONObject();
        r.put("moreinfo", page <= more.size() ? module(more.getJSONObject(page - 1)) : "");
        if (page == 1) {
            r.put("adapps", home.get("adapps"));
            for (String k : new String[] {"hotapps", "danji", "btyouxi", "wangyou"}) {
                r.put(k, module(home.getJSONObject(k)));
            }
            JSONObject gifts = home.getJSONObject("packinfos");
            List<JSONObject> packs = new ArrayList<JSONObject>();
            for (Object id : gifts.getJSONArray("packs")) {
                JSONObject pack = gift(find("gifts", "packid", (String) id), null);
                pack.put("endtime", "有效期至:" + LocalDate.ofEpochDay(pack.getLongValue("endtime") / 86400)); // the home row prints it as it comes
                packs.add(pack);
            }
            r.put("packinfos", o("title", gifts.get("title"), "oneword", gifts.get("oneword"), "cname", gifts.get("cname"), "data", packs));
        }
        return r.toJSONString();
    }

    private JSONObject module(JSONObject m) {
        return o("title", m.get("title"), "oneword", m.get("oneword"), "cname", m.get("cname"), "data", ids(m.getJSONArray("apps")));
    }

    private String btList(int code, int page) {
        List<JSONObject> bt = apps(kindIs("bt"));
        List<JSONObject> advs = new ArrayList<JSONObject>();
        for (JSONObject a : sorted(bt, "weight").subList(0, 3)) {
            advs.add(adv(a));
        }
        List<JSONObject> top = sl(sorted(bt, "weight")).subList(0, 4);
        if (code == 74) {
            return raw(sl(sorted(bt, "downloadcount")), page, "list").toJSONString();
        }
        JSONObject r = code == 72 ? raw(sl(sorted(bt, "downloadcount")), page, "renqi") : raw(sl(sorted(bt, "dateline")), page, "xinyou");
        r.put("btadv", advs);
        if (code == 72) {
            r.put("jingxuanTop", advs);
            r.put("jingxuanBottom", top);
        } else {
            r.put("tuijian", top);
        }
        // The same rows stand in two lists: written out twice, not as fastjson's "$ref".
        return JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect);
    }

    private String h5List(int code, int page) {
        List<JSONObject> h5 = apps(kindIs("h5"));
        List<JSONObject> top = sl(sorted(h5, "weight")).subList(0, 4);
        if (code == 79) {
            return raw(sl(sorted(h5, "downloadcount")), page, "list").toJSONString();
        }
        JSONObject r = raw(sl(sorted(h5, code == 77 ? "weight" : "downloadcount")), page, code == 77 ? "list" : "lists");
        r.put(code == 77 ? "h5adv" : "btadv", top.subList(0, 3));
        r.put("tuijian", top);
        return JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect);
    }

    private String mobileList(int code, int page) {
        List<JSONObject> mobile = apps(kindIs("mobile"));
        List<JSONObject> top = sl(sorted(mobile, "weight")).subList(0, 4);
        if (code == 82 || code == 83) {
            return raw(sl(sorted(mobile, code == 82 ? "weight" : "downloadcount")), page, "list").toJSONString();
        }
        if (code == 81) {
            JSONObject r = raw(sl(sorted(mobile, "downloadcount")), page, "remen");
            r.put("tuijian", top);
            return r.toJSONString();
        }
        JSONArray zhungti = new JSONArray();
        for (Object s : data.getJSONArray("subjects")) {
            JSONObject subject = (JSONObject) s;
            if (subject.getBooleanValue("tuijian")) {
                zhungti.add(o("id", subject.get("id"), "name", subject.get("name"), "summary", subject.get("summary"),
                        "logo", subject.get("logo"), "dateline", subject.get("dateline")));
            }
        }
        JSONArray slide = new JSONArray();
        JSONArray moreinfo = new JSONArray();
        for (Object b : data.getJSONObject("home").getJSONArray("adapps")) {
            slide.add(b);
        }
        for (Object m : data.getJSONObject("home").getJSONArray("more")) {
            JSONObject module = module((JSONObject) m);
            JSONObject first = find("apps", "id", ((JSONObject) m).getJSONArray("apps").getString(0));
            module.put("advBean", adv(first));
            moreinfo.add(module);
        }
        return o("jingxuan", top, "zhungti", zhungti, "slide", slide, "moreinfo", moreinfo, "totalpage", 1).toJSONString();
    }

    private String emuList(int code, int page) {
        List<JSONObject> emu = apps(kindIs("emu"));
        List<JSONObject> advs = new ArrayList<JSONObject>();
        for (JSONObject a : sorted(emu, "weight").subList(0, 3)) {
            advs.add(adv(a));
        }
        List<JSONObject> top = sl(sorted(emu, "weight")).subList(0, 4);
        JSONObject r = raw(sl(sorted(emu, code == 85 ? "weight" : "downloadcount")), page, code == 85 ? "theylist" : "downlist");
        r.put("advlist", advs);
        r.put("tipslist", top);
        if (code == 85) {
            r.put("recalllist", sl(sorted(emu, "dateline")).subList(0, 4));
            r.put("videolist", sl(apps(a -> !a.getString("appshipin").isEmpty())));
        } else {
            r.put("theylist", sl(sorted(emu, "dateline")).subList(0, 4));
        }
        return r.toJSONString();
    }

    private List<JSONObject> emuGames(String catId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object g : data.getJSONArray("emuGames")) {
            if (((JSONObject) g).getString("catid").equals(catId)) {
                out.add((JSONObject) g);
            }
        }
        return out;
    }

    private String search(String keyword, boolean byTag, int page) {
        String kw = nz(keyword).trim();
        List<JSONObject> rows = sl(sorted(apps(a -> !kw.isEmpty() && (byTag
                ? ("," + a.getString("tagname") + ",").contains("," + kw + ",")
                : a.getString("name").contains(kw) || a.getString("tagname").contains(kw) || a.getString("categoryname").contains(kw)
                        || a.getString("summary").contains(kw))),
                "downloadcount"));
        return lr(rows, page, null);
    }

    private String searchKeys(int page) {
        JSONArray words = data.getJSONArray("hotWords");
        JSONArray hot = data.getJSONArray("hotApps");
        JSONArray searc = new JSONArray();
        JSONArray remen = new JSONArray();
        for (int i = 0; i < 10 && i < words.size(); i++) {
            searc.add(o("word", words.get(((page - 1) * 10 + i) % words.size())));
        }
        for (int i = 0; i < 4 && i < hot.size(); i++) {
            remen.add(adv(find("apps", "id", hot.getString(((page - 1) * 4 + i) % hot.size()))));
        }
        return o("remen", remen, "searc", searc).toJSONString();
    }

    private List<JSONObject> news(String cid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object n : data.getJSONArray("news")) {
            JSONObject item = (JSONObject) n;
            if (item.getString("cid").equals(cid) || item.getString("category").equals(cid)) {
                out.add(item);
            }
        }
        return out;
    }

    private String newsByCategory(String category, int page) {
        JSONArray tuijian = new JSONArray();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : sorted(news(category), "dateline")) {
            if (n.getBooleanValue("recommend")) {
                tuijian.add(o("newid", n.get("newid"), "logo", n.get("logo"), "title", n.get("title")));
            }
            list.add(o("newid", n.get("newid"), "title", n.get("title"), "logo", n.get("logo"),
                    "dateline", n.get("dateline"), "description", n.get("description")));
        }
        JSONObject r = raw(list, page, "list");
        r.put("tuijian", tuijian);
        return r.toJSONString();
    }

    private String newsDetail(String newsId) {
        JSONObject n = find("news", "newid", newsId);
        if (n == null) {
            return o("status", 0, "msg", "资讯不存在").toJSONString();
        }
        return o("status", 1, "msg", "", "content", o("content", articleHtml(n)),
                "info", sl(find("apps", "id", n.getString("appid")))).toJSONString();
    }

    private static String articleHtml(JSONObject n) {
        return "<h3>" + n.getString("title") + "</h3>" + n.getString("body");
    }

    private String subjects(int page) {
        JSONArray tuijian = new JSONArray();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : sorted(toList(data.getJSONArray("subjects")), "dateline")) {
            if (s.getBooleanValue("tuijian")) {
                tuijian.add(o("id", s.get("id"), "title", s.get("name"), "summary", s.get("summary"), "slogo", s.get("slogo"),
                        "dateline", s.get("dateline"), "images", s.get("images")));
            }
            list.add(o("id", s.get("id"), "name", s.get("name"), "subjectname", s.get("name"), "summary", s.get("summary"),
                    "logo", s.get("logo"), "dateline", s.get("dateline"), "viewnum", s.get("viewnum")));
        }
        JSONObject r = raw(list, page, "list");
        r.put("tuijian", tuijian);
        r.put("status", slice(list, page).isEmpty() ? 0 : 1);
        return r.toJSONString();
    }

    private static List<JSONObject> toList(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : a) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private String appDetail(String appId, String deviceId, JSONObject u) {
        JSONObject app = find("apps", "id", nz(appId));
        if (app == null) {
            return o("status", 0, "msg", "游戏不存在").toJSONString();
        }
        JSONArray finds = new JSONArray();
        for (JSONObject c : sorted(comments, "dateline")) {
            JSONObject other = find("apps", "id", c.getString("appid"));
            if (finds.size() < 5 && other != app) {
                finds.add(o("id", other.get("id"), "cid", c.get("id"), "name", other.get("name"), "logo", other.get("logo"),
                        "message", c.get("message"), "updatetime", c.get("dateline"), "username", c.get("username"),
                        "userlogo", c.get("userlogo"), "zannum", c.get("zannum"), "status", !likes.contains(deviceId + ":" + c.get("id"))));
            }
        }
        JSONArray gong = new JSONArray();
        JSONArray activitys = new JSONArray();
        for (Object o : data.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            if (n.getString("appid").equals(appId)) {
                JSONObject s = o("newid", n.get("newid"), "title", n.get("title"), "logo", n.get("logo"),
                        "content", n.get("description"), "dateline", n.get("dateline"));
                ("huodong".equals(n.getString("category")) ? activitys : gong).add(s);
            }
        }
        JSONArray packs = new JSONArray();
        for (Object g : data.getJSONArray("gifts")) {
            if (((JSONObject) g).getString("appid").equals(appId)) {
                packs.add(gift((JSONObject) g, u));
            }
        }
        List<JSONObject> same = sl(sorted(apps(a -> a != app && a.getString("categoryid").equals(app.getString("categoryid"))), "weight"));
        List<JSONObject> love = sl(sorted(apps(a -> a != app && !a.getString("categoryid").equals(app.getString("categoryid"))), "downloadcount"));
        return o("status", 1, "msg", "", "list", detail(app), "commentlist", slice(commentsOf(appId, deviceId), 1),
                "find", finds, "gong", gong, "activitys", activitys, "packinfos", packs,
                "changshang", same.subList(0, Math.min(4, same.size())), "lovelist", love.subList(0, 4)).toJSONString();
    }

    private List<JSONObject> commentsOf(String appId, String deviceId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : sorted(comments, "dateline")) {
            if (c.getString("appid").equals(appId)) {
                JSONObject r = new JSONObject(new HashMap<String, Object>(c));
                r.put("status", !likes.contains(deviceId + ":" + c.get("id")));
                out.add(r);
            }
        }
        return out;
    }

    private String postComment(Map<String, String> p) {
        JSONObject u = user(null, p.get("token"));
        JSONObject app = find("apps", "id", nz(p.get("appId")));
        String text = nz(p.get("content")).replace('_', ' ').trim();
        if (app == null || text.isEmpty()) {
            return o("status", 0, "msg", app == null ? "游戏不存在" : "评论内容不能为空").toJSONString();
        }
        int score = Math.max(0, Math.min(50, toInt(p.get("score"))));
        JSONObject c = o("id", String.valueOf(nextId++), "pid", "0", "appid", app.get("id"), "title", app.get("name"),
                "uid", u == null ? "0" : u.get("uid"), "username", u == null ? "游客" : u.get("nickname"),
                "userlogo", u == null ? "" : u.get("logo"), "message", text, "score", String.valueOf(score),
                "dateline", String.valueOf(System.currentTimeMillis() / 1000), "ip", "127.0.0.1", "isverify", "1", "zannum", 0);
        comments.add(c);
        return o("status", 1, "msg", "评论成功", "list", new JSONArray(), "totalpage", 1).toJSONString();
    }

    private String myComments(JSONObject u, int page) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : sorted(comments, "dateline")) {
            if (u != null && c.getString("uid").equals(u.getString("uid"))) {
                JSONObject app = find("apps", "id", c.getString("appid"));
                rows.add(o("id", c.get("id"), "appid", c.get("appid"), "message", c.get("message"), "dateline", c.get("dateline"),
                        "appname", app.get("name"), "logo", app.get("logo")));
            }
        }
        return lr(rows, page, null);
    }

    private String like(String deviceId, String commentId) {
        for (JSONObject c : comments) {
            if (c.getString("id").equals(commentId)) {
                if (!likes.add(nz(deviceId) + ":" + commentId)) {
                    return o("status", 0, "msg", "已经赞过了").toJSONString();
                }
                c.put("zannum", c.getIntValue("zannum") + 1);
                return o("status", 1, "msg", "点赞成功", "zannum", c.get("zannum")).toJSONString();
            }
        }
        return o("status", 0, "msg", "评论不存在").toJSONString();
    }

    private String favourite(int code, JSONObject u, String appId) {
        if (u == null || find("apps", "id", nz(appId)) == null) {
            return fail(u == null ? "请先登录" : "游戏不存在");
        }
        String key = u.getString("uid") + ":" + appId;
        if (code == 31) {
            return o("status", favourites.contains(key) ? 1 : 0, "msg", "").toJSONString();
        }
        if (code == 22) {
            return o("status", 1, "msg", favourites.add(key) ? "关注成功" : "已经关注过了").toJSONString();
        }
        return favourites.remove(key) ? o("status", 1, "msg", "已取消关注").toJSONString() : fail("尚未关注该游戏");
    }

    // ---------------------------------------------------------------- gifts

    private JSONObject gift(JSONObject g, JSONObject u) {
        JSONObject r = new JSONObject(new HashMap<String, Object>(g));
        r.remove("codes");
        List<String> taken = claims.getOrDefault(g.getString("packid"), new ArrayList<String>());
        int all = g.getJSONArray("codes").size();
        r.put("allnums", String.valueOf(all));
        r.put("nums", String.valueOf((all - taken.size()) * 100 / all)); // percent left, as the app shows it
        r.put("packcontent", g.getJSONArray("packcontent").toJSONString());
        String card = u == null ? null : cardOf(g.getString("packid"), u.getString("uid"));
        r.put("isget", card == null ? "0" : "1");
        if (card != null) {
            r.put("card", card);
        }
        return r;
    }

    private String cardOf(String packId, String uid) {
        for (String c : claims.getOrDefault(packId, new ArrayList<String>())) {
            if (c.startsWith(uid + ":")) {
                return c.substring(uid.length() + 1);
            }
        }
        return null;
    }

    private String giftList(int code, JSONObject u, int page) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : sorted(toList(data.getJSONArray("gifts")), code == 6 ? "weight" : "starttime")) {
            if (code != 8 || (u != null && cardOf(g.getString("packid"), u.getString("uid")) != null)) {
                rows.add(gift(g, u));
            }
        }
        return lr(rows, page, null);
    }

    private String claimGift(JSONObject u, String packId) {
        JSONObject g = find("gifts", "packid", nz(packId));
        if (u == null || g == null) {
            return fail(u == null ? "请先登录" : "礼包不存在");
        }
        String uid = u.getString("uid");
        if (cardOf(packId, uid) == null) {
            List<String> taken = claims.computeIfAbsent(packId, k -> new ArrayList<String>());
            JSONArray codes = g.getJSONArray("codes");
            if (taken.size() >= codes.size()) {
                return fail("已领完");
            }
            taken.add(uid + ":" + codes.getString(taken.size()));
            return o("status", 1, "msg", "领取成功", "content", gift(g, u)).toJSONString();
        }
        return o("status", 1, "msg", "您已领取过该礼包", "content", gift(g, u)).toJSONString();
    }

    private String giftInfo(JSONObject u, String packId) {
        JSONObject g = find("gifts", "packid", nz(packId));
        if (g == null) {
            return fail("礼包不存在");
        }
        return o("status", 1, "msg", "", "list", gift(g, u), "app", detail(find("apps", "id", g.getString("appid")))).toJSONString();
    }

    // ---------------------------------------------------------------- users

    /** By uid, or by access key (the app sends either as identity). */
    private JSONObject user(String uid, String token) {
        for (JSONObject u : users) {
            if ((uid != null && !uid.isEmpty() && (uid.equals(u.getString("uid")) || uid.equals(u.getString("access_key"))))
                    || (token != null && !token.isEmpty() && token.equals(u.getString("access_key")))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject taskUser(String token) {
        for (JSONObject u : users) {
            if (token != null && token.equals(u.getString("taskToken"))) {
                return u;
            }
        }
        return null;
    }

    private static String fail(String text) {
        return o("status", 0, "msg", text, "info", text).toJSONString();
    }

    private String signedIn(JSONObject u, String msg) {
        u.put("access_key", UUID.randomUUID().toString().replace("-", ""));
        u.put("session_id", UUID.randomUUID().toString().replace("-", ""));
        JSONObject info = o("uid", u.get("uid"), "username", u.get("username"), "nickname", u.get("nickname"),
                "email", u.get("email"), "logo", u.get("logo"), "access_key", u.get("access_key"), "session_id", u.get("session_id"));
        return o("status", 1, "msg", msg, "info", msg, "content", info).toJSONString();
    }

    private JSONObject newUser(String name, String password, String email) {
        String uid = String.valueOf(10000 + users.size() + 1);
        JSONObject u = o("uid", uid, "username", name, "nickname", name, "password", password, "email", email,
                "logo", "{base}static/img/avatar_" + uid + ".png", "coins", 0, "credit", 0, "experience", 0,
                "invitation_code", "INV" + uid);
        users.add(u);
        return u;
    }

    private String login(String name, String password) {
        if (nz(name).isEmpty() || nz(password).isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        for (JSONObject u : users) {
            if (name.equals(u.getString("username")) && password.equals(u.getString("password"))) {
                return signedIn(u, "登录成功");
            }
        }
        return fail("用户名或密码错误");
    }

    private String register(Map<String, String> p) {
        String name = nz(p.get("username")).trim();
        String pwd = nz(p.get("password"));
        String email = nz(p.get("email")).trim();
        if (name.isEmpty() || pwd.isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        if (!pwd.equals(p.get("repeatPassword"))) {
            return fail("两次输入的密码不一致");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("邮箱格式不正确");
        }
        for (JSONObject u : users) {
            if (name.equals(u.getString("username"))) {
                return fail("用户名已被注册");
            }
        }
        return signedIn(newUser(name, pwd, email), "注册成功");
    }

    private String wechatLogin(Map<String, String> p) {
        String openid = nz(p.containsKey("openid") ? p.get("openid") : p.get("unionid"));
        if (openid.isEmpty()) {
            return fail("微信授权信息无效");
        }
        for (JSONObject u : users) {
            if (openid.equals(u.getString("openid"))) {
                return signedIn(u, "登录成功");
            }
        }
        JSONObject u = newUser("wx_" + openid, UUID.randomUUID().toString(), "");
        u.put("openid", openid);
        if (p.containsKey("nickname")) {
            u.put("nickname", p.get("nickname"));
        }
        if (p.containsKey("headimgurl")) {
            u.put("logo", p.get("headimgurl"));
        }
        return signedIn(u, "登录成功");
    }

    private String signIn(JSONObject u) {
        if (u == null) {
            return fail("请先登录");
        }
        LocalDate today = LocalDate.now();
        if (today.toString().equals(u.getString("lastSign"))) {
            return fail("今天已经签到过了");
        }
        int days = today.minusDays(1).toString().equals(u.getString("lastSign")) ? u.getIntValue("loginnum") + 1 : 1;
        int credit = 5 + Math.min(days, 7);
        int experience = 10;
        u.put("lastSign", today.toString());
        u.put("loginnum", days);
        u.put("credit", u.getIntValue("credit") + credit);
        u.put("experience", u.getIntValue("experience") + experience);
        return o("status", 1, "msg", "签到成功", "info", o("loginnum", String.valueOf(days), "credit", credit, "experience", experience)).toJSONString();
    }

    private String uploadAvatar(Map<String, String> p) {
        String uid = nz(p.get("uid"));
        JSONObject u = user(uid, null);
        if (u == null || !md5(uid + SIGN_KEY).equalsIgnoreCase(nz(p.get("sign")))) {
            return fail(u == null ? "用户不存在" : "签名错误");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(nz(p.get("image")).replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return fail("图片数据无效");
        }
        String name = "avatar/" + uid + "_" + (nextId++) + ".jpg";
        files.put(name, image);
        u.put("logo", "{base}static/" + name);
        return o("status", 1, "msg", "上传成功", "info", "上传成功", "content", o("logo", u.get("logo"))).toJSONString();
    }

    // ---------------------------------------------------------------- tasks

    private JSONObject coins(JSONObject u) {
        int today = LocalDate.now().toString().equals(u.getString("coinDay")) ? u.getIntValue("todayCoins") : 0;
        return o("coins", String.valueOf(u.getIntValue("coins")), "today_coins", String.valueOf(today),
                "invitation_code", u.get("invitation_code"));
    }

    private String taskLogin(JSONObject u) {
        if (u == null) {
            return o("code", 401, "msg", "请先登录").toJSONString();
        }
        if (u.getString("taskToken") == null) {
            u.put("taskToken", UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject r = coins(u);
        r.put("token", u.get("taskToken"));
        return r.toJSONString();
    }

    /** A daily task (type 2) is claimed once a day, the others once. */
    private String taskKey(JSONObject u, JSONObject task) {
        return u.getString("uid") + ":" + task.getString("id") + ("2".equals(task.getString("type")) ? ":" + LocalDate.now() : "");
    }

    private String taskList(JSONObject u) {
        JSONArray out = new JSONArray();
        for (Object t : data.getJSONArray("tasks")) {
            JSONObject task = new JSONObject(new HashMap<String, Object>((JSONObject) t));
            task.put("status", u != null && taskClaims.contains(taskKey(u, task)) ? "ok" : "no");
            out.add(task);
        }
        return out.toJSONString();
    }

    private String claimTask(JSONObject u, String taskId) {
        JSONObject task = find("tasks", "id", nz(taskId));
        if (u == null || task == null) {
            return o("code", u == null ? 401 : 404, "tid", taskId, "msg", u == null ? "请先登录" : "任务不存在").toJSONString();
        }
        if (!taskClaims.add(taskKey(u, task))) {
            return o("code", 0, "tid", taskId, "msg", "奖励已经领取过了").toJSONString();
        }
        int reward = task.getIntValue("reward_coin");
        String day = LocalDate.now().toString();
        u.put("todayCoins", (day.equals(u.getString("coinDay")) ? u.getIntValue("todayCoins") : 0) + reward);
        u.put("coinDay", day);
        u.put("coins", u.getIntValue("coins") + reward);
        return o("code", 200, "tid", taskId, "msg", "领取成功").toJSONString();
    }

    // ---------------------------------------------------------------- updates

    private String checkVersion(int clientVersion) {
        boolean newer = updateVersion > clientVersion && updateApk != null;
        JSONObject info = o("strong_flag", newer, "strong_src", newer ? "{base}" + updateApk : "",
                "strong_md5", newer ? md5(staticFile(updateApk.replaceFirst("^static/", ""))) : "",
                "Max_full_version", String.valueOf(newer ? updateVersion : clientVersion),
                "Max_hot_detail", newer ? data.getJSONObject("update").getString("detail") : "");
        return o("status", 1, "msg", "", "info", info).toJSONString();
    }

    /** packs = "pkg:versionCode,..." of the installed apps; answers the catalog apps with a higher versionCode. */
    private String upgrades(String packs) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String entry : packs.split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            String pkg = entry.substring(0, colon).trim();
            int installed = toInt(entry.substring(colon + 1).trim());
            for (JSONObject a : apps(a -> pkg.equals(a.getString("sourceurl")))) {
                if (a.getIntValue("versionCode") > installed) {
                    rows.add(o("appid", a.get("id"), "name", a.get("name"), "version", a.get("version"), "versionCode", a.get("versionCode"),
                            "size", a.get("size"), "sourceurl", a.get("sourceurl"), "logo", a.get("logo"),
                            "updateinfo", "新版本：" + a.get("version"), "downurl", a.get("downurl"), "update", 1));
                }
            }
        }
        return rows.isEmpty() ? o("status", 0, "msg", "没有可更新的应用").toJSONString()
                : o("status", 1, "msg", "", "list", rows, "totalpage", 1, "count", String.valueOf(rows.size())).toJSONString();
    }

    /** packs as for 57; answers the installed apps that are catalog games, with their summary as remarks. */
    private String installedGames(String packs) {
        JSONArray rows = new JSONArray();
        for (String entry : packs.split(",")) {
            int colon = entry.lastIndexOf(':');
            String pkg = (colon < 0 ? entry : entry.substring(0, colon)).trim();
            for (JSONObject a : apps(a -> !pkg.isEmpty() && pkg.equals(a.getString("sourceurl")))) {
                rows.add(o("packagename", pkg, "remarks", a.get("briefsummary")));
            }
        }
        return o("info", rows).toJSONString();
    }

    // ---------------------------------------------------------------- static files

    private static String contentType(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** Generated on first request and kept: images, apks, roms and pages; uploaded avatars. */
    private byte[] staticFile(String name) {
        byte[] cached = files.get(name);
        if (cached != null) {
            return cached;
        }
        String file = name.substring(name.lastIndexOf('/') + 1);
        byte[] out;
        if (name.startsWith("img/") && file.endsWith(".png")) {
            boolean wide = file.startsWith("banner") || file.startsWith("subject") || file.startsWith("shot")
                    || file.startsWith("cover") || file.startsWith("emushot");
            out = png(file, file.startsWith("start") ? 360 : wide ? 320 : 96, file.startsWith("start") ? 640 : wide ? 160 : 96);
        } else if (name.startsWith("apk/") && file.endsWith(".apk")) {
            out = apk("{base}static/" + name);
        } else if (name.startsWith("rom/") && file.endsWith(".zip")) {
            out = zip(romName(name), "stand-in " + file);
        } else if (name.startsWith("news/") && file.endsWith(".html")) {
            JSONObject n = find("news", "newid", file.replace(".html", ""));
            out = n == null ? null : page(n.getString("title"), articleHtml(n));
        } else if (name.startsWith("web/") && file.endsWith(".html")) {
            out = page(file.replace(".html", ""), "<p>" + file.replace(".html", "") + "</p>");
        } else if (name.startsWith("video/")) {
            out = new byte[] {0, 0, 0, 8, 'f', 'r', 'e', 'e'};
        } else {
            return null;
        }
        if (out != null) {
            files.put(name, out);
        }
        return out;
    }

    /** A manifest-only apk made by aapt (a build input) with the package and version of the game, emulator or update at this url. */
    private byte[] apk(String url) {
        String[] m = url.equals("{base}" + updateApk) ? new String[] {data.getJSONObject("update").getString("package"),
                String.valueOf(updateVersion), String.valueOf(updateVersion)} : null;
        for (String t : new String[] {"apps", "emuGames"}) {
            for (Object o : data.getJSONArray(t)) {
                JSONObject r = (JSONObject) o;
                if (url.equals(r.getString("downurl"))) {
                    m = new String[] {r.getString("sourceurl"), r.getString("versionCode"), r.getString("version")};
                } else if (url.equals(r.getString("moniqiurl"))) {
                    m = new String[] {r.getString("moniqibaoming"), r.getString("moniqibanbenhao"), r.getString("moniqibanbenhao")};
                }
            }
        }
        if (m == null) {
            return null;
        }
        try {
            File dir = Files.createTempDirectory("apk").toFile();
            File manifest = new File(dir, "AndroidManifest.xml"), apk = new File(dir, "game.apk");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + m[0]
                    + "\" android:versionCode=\"" + m[1] + "\" android:versionName=\"" + m[2] + "\"/>").getBytes(StandardCharsets.UTF_8));
            if (new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                    "-F", apk.getPath()).inheritIO().start().waitFor() != 0) {
                throw new IllegalStateException("aapt failed for " + m[0]);
            }
            byte[] out = Files.readAllBytes(apk.toPath());
            apk.delete();
            manifest.delete();
            dir.delete();
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(String name, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The app unpacks a rom zip to a folder named after the game's package and hands the emulator folder/package: the entry is that name. */
    private String romName(String name) {
        for (String[] t : new String[][] {{"apps", "downurl", "sourceurl"}, {"emuGames", "app_dizhi", "baoming"}}) {
            for (Object r : data.getJSONArray(t[0])) {
                if (("{base}static/" + name).equals(((JSONObject) r).getString(t[1]))) {
                    return ((JSONObject) r).getString(t[2]);
                }
            }
        }
        return name.substring(name.lastIndexOf('/') + 1).replace(".zip", ".bin");
    }

    private static byte[] zip(String entry, String content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry e = new ZipEntry(entry);
            e.setTime(946684800000L);
            zip.putNextEntry(e);
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(nz(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
