package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the comic's server (http://203.0.113.20:9595/...), which cannot be had here. It
 * serves one comic from the files in stubs/data and computes each answer from the request's path,
 * query, headers and Range. The app reaches it through the JVM's http.proxyHost/http.proxyPort,
 * so requests arrive with their full original URL. Sign-in checks stubs/data/users.tsv; billing
 * (order/spr) answers unpaid unless a test calls {@link #acceptOrders(boolean)}.
 */
public final class StandInServer {
    public static final String HOST = "http://203.0.113.20:9595";

    private final File data;
    private final Properties comic = new Properties();
    private final List<String[]> chapters = new ArrayList<>();
    private final Map<String, String> users = new HashMap<>();
    private final List<String[]> ads = new ArrayList<>();
    private final List<String[]> books = new ArrayList<>();
    /** Each chapter's file, built once from its page images: the listing sizes it and every range is cut from it. */
    private final Map<String, byte[]> containers = new ConcurrentHashMap<String, byte[]>();
    private final Set<String> bought = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<String, String>());
    /** Every request path with its query (and its Range, in brackets), in arrival order; watch logs and feedback among them. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean ordersAccepted;
    private HttpServer server;

    public StandInServer(File data) throws IOException {
        this.data = data;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(data, "comic.properties")), StandardCharsets.UTF_8)) {
            comic.load(in);
        }
        chapters.addAll(table("chapters.tsv"));
        for (String[] user : table("users.tsv")) {
            users.put(user[0], user[1]);
        }
        ads.addAll(table("ads.tsv"));
        books.addAll(table("recommend.tsv"));
    }

    private List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Billing: only a test's own call makes order/spr accept orders. */
    public void acceptOrders(boolean accept) {
        ordersAccepted = accept;
    }

    /** The captcha last sent "by SMS" to this phone, as the user would read it. */
    public String captchaSentTo(String phone) {
        return captchas.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = query(uri.getRawQuery());
            String range = exchange.getRequestHeaders().getFirst("Range");
            log.add((uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery()) + (range == null ? "" : " [" + range + "]"));
            String user = user(exchange.getRequestHeaders().getFirst("userID"));
            if (path.endsWith("/category/rescontent")) {
                xml(exchange, categoryContents(query));
            } else if (path.endsWith("/orderSub/authsub")) {
                xml(exchange, authsub(query.get("objectID"), user));
            } else if (path.endsWith("/order/spr")) {
                xml(exchange, order(query.get("contentCode"), query.get("productID"), user));
            } else if (path.startsWith("/dmh/")) {
                chapterFile(exchange, path.substring(5, path.length() - 4), user);
            } else if (path.endsWith("/subscriptionx/listx")) {
                xml(exchange, "<SubScriptionListRsp><result><resultCode>000000</resultCode><resultMessage>ok</resultMessage></result>"
                        + "<SubScriptionInfoList></SubScriptionInfoList></SubScriptionListRsp>");
            } else if (path.endsWith("/worksrecommendedx/listx")) {
                xml(exchange, recommended());
            } else if (path.endsWith("/advertisementx/listx")) {
                xml(exchange, advertisements());
            } else if (path.endsWith("/startlogx/getPathx")) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(data, "img/splash-" + query.get("resId") + ".png").toPath()));
            } else if (path.startsWith("/img/")) {
                File image = new File(data, "img/" + new File(path).getName());
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else if (path.endsWith("/lastpage/recommend")) {
                xml(exchange, lastPage(query.get("categoryId")));
            } else if (path.endsWith("/onlinewatchx/owx")) {
                xml(exchange, "<OnlineWatchRsp><resultCode>000000</resultCode></OnlineWatchRsp>");
            } else if (path.endsWith("/csl/aur")) {
                login(exchange, query.get("userID"), query.get("password"));
            } else if (path.endsWith("/captchaj/rcaptcha")) {
                json(exchange, captcha(user));
            } else if (path.endsWith("/passwordj/rpassword")) {
                json(exchange, resetPassword(user, query.get("captcha")));
            } else if (path.endsWith("/feedbackx/addx")) {
                String text = query.get("content");
                boolean sent = text != null && !text.trim().isEmpty();
                xml(exchange, "<FeedbackRsp><result><resultCode>" + (sent ? "000000" : "300001") + "</resultCode><resultMessage>"
                        + (sent ? "ok" : "empty") + "</resultMessage></result></FeedbackRsp>");
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** The known user that the userID header names, or null. */
    private String user(String header) {
        return header != null && users.containsKey(header) ? header : null;
    }

    private String[] chapter(String id) {
        for (String[] chapter : chapters) {
            if (chapter[0].equals(id)) {
                return chapter;
            }
        }
        return null;
    }

    private static boolean paid(String[] chapter) {
        return "7".equals(chapter[2]);
    }

    private boolean readable(String[] chapter, String user) {
        return !paid(chapter) || (user != null && bought.contains(user + "/" + chapter[0]));
    }

    private String categoryContents(Map<String, String> query) throws IOException {
        int size = number(query.get("pageSize"), 100);
        int page = number(query.get("pageNum"), 1);
        StringBuilder xml = new StringBuilder("<QueryCategoryContentsRsp><resultCode>000000</resultCode><resultMsg>ok</resultMsg>");
        xml.append("<totalSize>").append(chapters.size()).append("</totalSize><category>");
        // the parser takes the first two fields as author and cover: the cover field carries the name
        xml.append(el("categoryId", comic.getProperty("id"))).append(el("name", comic.getProperty("name")));
        boolean known = comic.getProperty("id").equals(query.get("categoryId"));
        for (int i = (page - 1) * size; known && i < Math.min(chapters.size(), page * size); i++) {
            String[] chapter = chapters.get(i);
            xml.append("<categoryleaf>").append(el("name", chapter[1])).append(el("categoryId", chapter[0]))
                    .append(el("chargeMode", chapter[2])).append(el("fileSize", "" + container(chapter).length)).append("</categoryleaf>");
        }
        String[] newest = chapters.get(chapters.size() - 1);
        xml.append("</category><viewContent><content>").append(el("author", comic.getProperty("author")))
                .append("<name><language>zh</language><value>").append(esc(comic.getProperty("name"))).append("</value></name>")
                .append("<description><language>zh</language><value>").append(esc(comic.getProperty("description"))).append("</value></description>")
                .append(el("serialiseStatus", comic.getProperty("serialiseStatus")))
                .append(el("contentCode", comic.getProperty("contentCode")))
                .append(el("iconUrl", HOST + "/img/" + comic.getProperty("cover")))
                .append("<newCategory>").append(el("categoryId", newest[0])).append(el("name", newest[1])).append("</newCategory>")
                .append("</content></viewContent></QueryCategoryContentsRsp>");
        return xml.toString();
    }

    private String authsub(String chapterId, String user) {
        String[] chapter = chapter(chapterId);
        if (chapter == null) {
            return result("AuthSubscriptionRsp", "500002", "no such chapter", "");
        }
        if (paid(chapter) && user == null) {
            return result("AuthSubscriptionRsp", "1001", "please log in", "");
        }
        if (readable(chapter, user)) {
            return result("AuthSubscriptionRsp", "000000", "ok", el("dmhUrl", dmhUrl(chapter[0])));
        }
        return result("AuthSubscriptionRsp", "000000", "not ordered", "<productInfoExtends>" + el("rentFee", chapter[3])
                + el("productID", "P" + chapter[0]) + el("contentCode", chapter[0]) + "</productInfoExtends>");
    }

    private static String dmhUrl(String chapterId) {
        return HOST + "/dmh/" + chapterId + ".dmh?cid=" + chapterId;
    }

    private String order(String contentCode, String productId, String user) {
        String[] chapter = chapter(contentCode);
        String code;
        if (chapter == null || user == null || !("P" + contentCode).equals(productId)) {
            code = "500001";
        } else if (!ordersAccepted) {
            code = "500050";
        } else {
            code = bought.add(user + "/" + contentCode) ? "000000" : "500031";
        }
        // the chapter's address comes with every answer about a known chapter; the app reads the code to know if it may play
        String url = chapter == null ? "" : el("dmhUrl", dmhUrl(contentCode));
        return "<SubscribeProductRsp><result>" + el("resultCode", code) + el("resultMessage", code.equals("500050") ? "unpaid" : "order")
                + url + "</result></SubscribeProductRsp>";
    }

    /** The chapter container: a 24-byte header, an 8-byte index record a page, a 48-byte body, then the page images. */
    private byte[] container(String[] chapter) throws IOException {
        byte[] built = containers.get(chapter[0]);
        if (built == null) {
            built = buildContainer(chapter);
            containers.put(chapter[0], built);
        }
        return built;
    }

    private byte[] buildContainer(String[] chapter) throws IOException {
        int pages = Integer.parseInt(chapter[4]);
        ByteArrayOutputStream images = new ByteArrayOutputStream();
        byte[] index = new byte[8 * pages];
        int offset = 24 + 8 * pages + 48;
        for (int i = 0; i < pages; i++) {
            byte[] image = Files.readAllBytes(new File(data, "img/page-" + chapter[5] + "-" + (i + 1) + ".png").toPath());
            index[8 * i] = 1;
            u24(index, 8 * i + 2, image.length);
            u24(index, 8 * i + 5, offset);
            offset += image.length;
            images.write(image);
        }
        byte[] header = new byte[24];
        System.arraycopy("CSNODATA".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
        le32(header, 8, pages);
        le32(header, 12, 8 * pages);
        le32(header, 16, 48);
        header[21] = 2;
        byte[] body = new byte[48];
        body[4] = 3;
        le32(body, 8, pages);
        body[12] = (byte) pages;
        body[13] = (byte) (pages >> 8);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(header);
        file.write(index);
        file.write(body);
        images.writeTo(file);
        return file.toByteArray();
    }

    private static void u24(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
    }

    private static void le32(byte[] b, int at, int v) {
        u24(b, at, v);
        b[at + 3] = (byte) (v >> 24);
    }

    private void chapterFile(HttpExchange exchange, String chapterId, String user) throws IOException {
        String[] chapter = chapter(chapterId);
        if (chapter == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] file = container(chapter);
        int from = 0;
        int to = file.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0].trim());
            if (!ends[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
        }
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        boolean ordered = readable(chapter, user);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        exchange.getResponseHeaders().set("isordered", ordered ? "1" : "0");
        exchange.getResponseHeaders().set("chargepos", ordered ? "0" : "1");
        exchange.getResponseHeaders().set("chaptername", Base64.getEncoder().encodeToString(chapter[1].getBytes(StandardCharsets.UTF_8)));
        byte[] part = new byte[to - from + 1];
        System.arraycopy(file, from, part, 0, part.length);
        send(exchange, range == null ? 200 : 206, "application/octet-stream", part);
    }

    private String recommended() {
        StringBuilder xml = new StringBuilder("<WorksRecommendedRsp><result><resultCode>000000</resultCode><resultMessage>ok</resultMessage></result><WorksRecommendedList>");
        for (String[] book : books) {
            xml.append("<WorksRecommendedInfo>").append(el("bookContentId", book[0])).append(el("bookName", book[1]))
                    .append(el("bookAuthor", book[2])).append(el("bookCoverUrl", HOST + "/img/" + book[3]))
                    .append(el("bookDes", book[4])).append(el("bookPath", book[5])).append("</WorksRecommendedInfo>");
        }
        return xml.append("</WorksRecommendedList></WorksRecommendedRsp>").toString();
    }

    private String advertisements() {
        StringBuilder xml = new StringBuilder("<AdvertisementRsp><result><resultCode>000000</resultCode><resultMessage>ok</resultMessage></result><advertisementList>");
        for (String[] ad : ads) {
            xml.append("<advertisement>").append(el("id", ad[0])).append(el("img", HOST + "/img/" + ad[1])).append(el("des", ad[2]))
                    .append(el("imggotoUrl", ad[3])).append(el("desgotoUrl", ad[4])).append(el("sort", ad[0]))
                    .append(el("time", comic.getProperty("ad.groupTime"))).append(el("type", "1")).append("</advertisement>");
        }
        xml.append("</advertisementList><advertisementGloble>");
        for (String field : new String[] {"groupPage", "groupTime", "isRandom", "maxNum", "reiterationTime"}) {
            xml.append(el(field, comic.getProperty("ad." + field)));
        }
        return xml.append("</advertisementGloble></AdvertisementRsp>").toString();
    }

    private String lastPage(String chapterId) {
        StringBuilder xml = new StringBuilder("<LastPageRecommendRsp>");
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i)[0].equals(chapterId)) {
                xml.append(el("resultCode", "0")).append(el("resultMsg", "ok"));
                if (i > 0) {
                    xml.append("<previouscategory>").append(el("categoryId", chapters.get(i - 1)[0])).append(el("name", chapters.get(i - 1)[1])).append("</previouscategory>");
                }
                if (i < chapters.size() - 1) {
                    xml.append("<nextcategory>").append(el("categoryId", chapters.get(i + 1)[0])).append(el("name", chapters.get(i + 1)[1])).append("</nextcategory>");
                }
                return xml.append("</LastPageRecommendRsp>").toString();
            }
        }
        return xml.append(el("resultCode", "1")).append(el("resultMsg", "no such chapter")).append("</LastPageRecommendRsp>").toString();
    }

    private void login(HttpExchange exchange, String phone, String passwordHash) throws IOException {
        String code;
        if (phone == null || !users.containsKey(phone)) {
            code = "500006";
        } else if (!users.get(phone).equalsIgnoreCase(passwordHash)) {
            code = "500012";
        } else {
            code = "000000";
            exchange.getResponseHeaders().set("userID", phone);
        }
        String profile = code.equals("000000") ? "<userProfile><userBasicProfile>" + el("userName", phone) + el("userState", "1")
                + "<userID>" + el("ID", phone) + el("type", "1") + "</userID></userBasicProfile></userProfile>" : "";
        xml(exchange, "<AuthenticateUserRsp><result>" + el("resultCode", code) + el("resultMessage", code) + "</result>" + profile + "</AuthenticateUserRsp>");
    }

    private String captcha(String phone) {
        if (phone == null) {
            return jsonResult("500006", "not a known phone");
        }
        captchas.put(phone, String.format("%04d", new Random().nextInt(10000)));
        return jsonResult("000000", "captcha sent");
    }

    private String resetPassword(String phone, String captcha) {
        if (phone == null) {
            return jsonResult("500006", "not a known phone");
        }
        if (captcha == null || !captcha.equals(captchas.get(phone))) {
            return jsonResult("300005", "验证码错误");
        }
        captchas.remove(phone);
        return jsonResult("000000", "password sent by SMS");
    }

    private static String jsonResult(String code, String message) {
        return "{\"result\":{\"resultCode\":\"" + code + "\",\"resultMessage\":\"" + message + "\"}}";
    }

    private static String result(String root, String code, String message, String more) {
        return "<" + root + "><result>" + el("resultCode", code) + el("resultMessage", message) + "</result>" + more + "</" + root + ">";
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static int number(String s, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static void xml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Starts the stand-in on stubs/data and points the JVM's HTTP proxy at it, as the app's runs and tests do. */
    public static StandInServer startAsProxy() throws IOException {
        StandInServer server = new StandInServer(new File("stubs/data"));
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        return server;
    }

    /** Runs the stand-in alone: java stubs.StandInServer [data folder]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("stand-in server on 127.0.0.1:" + server.start());
    }
}
