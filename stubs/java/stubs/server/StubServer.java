// Stand-in for the app's backend ("mobileserver2.0"/"mobileshow" HTTP API): a small JDK HTTP server on 127.0.0.1 keeping its state in memory.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Settings (system properties): stub.server.port (9090), stub.server.data (a directory: state is
 * loaded from and saved to state.json there, uploads kept under it; without it state lives in
 * memory and uploads go to java.io.tmpdir/stub-server-files), stub.server.version (the version
 * checkversion.do offers, 2.4), stub.server.apk (the APK file served for it; a placeholder without it),
 * stub.xmpp.register (true: each new user gets an account on the local prosody; default off).
 */
public class StubServer {

    /** One API path: form (or multipart text) fields in, the whole JSON reply out. */
    interface Handler {
        JSONObject handle(Req q);
    }

    /** One path answering a GET with a PNG image drawn from its query fields. */
    interface Picture {
        BufferedImage draw(Map<String, String> query);
    }

    static class Req {
        final StubServer server;
        final Map<String, String> params;
        /** Paths of the files a multipart request carried, as stored. */
        final List<String> files;
        /** The current_userid header: the logged-in user, or "". */
        final String caller;

        Req(StubServer server, Map<String, String> params, List<String> files, String caller) {
            this.server = server;
            this.params = params;
            this.files = files;
            this.caller = caller;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** A reply holding only this key is sent as that HTML page (the web pages the app opens). */
    static final String HTML = "html";
    private static final Pattern RESIZE = Pattern.compile("^/resize_\\d+x\\d+(/.*)$");
    private static StubServer running;

    final JSONObject state;
    private final File stateFile;
    private final File filesDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Picture> pictures = new HashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        String data = System.getProperty("stub.server.data");
        stateFile = data == null ? null : new File(data, "state.json");
        filesDir = data == null ? new File(System.getProperty("java.io.tmpdir"), "stub-server-files") : new File(data, "files");
        state = stateFile != null && stateFile.isFile()
                ? JSON.parseObject(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        placeholder(UserPaths.DEFAULT_HEAD, 120, 120, new Color(0x90A4AE));
        placeholder(ActivitiesPaths.SPLASH, 720, 1280, new Color(0xFFB74D));
        UserPaths.register(this);
        ActivitiesPaths.register(this);
        TaskPaths.register(this);
        ShowPaths.register(this);
        ChatPaths.register(this);
        WalletPaths.register(this);
        route("/mobileserver2.0/task/uploadFile.do", q -> ok(q.files));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        // Started from a daemon thread, the server's dispatcher thread is a daemon too, so a host
        // that starts it in-process can still exit.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("listening on 127.0.0.1:" + port + ", files in " + filesDir);
    }

    public static void main(String[] args) throws Exception {
        if (start() != null) {
            Thread.currentThread().join();
        }
    }

    /** Starts the server on the configured port unless one already answers there. */
    public static StubServer start() throws IOException {
        return start(Integer.getInteger("stub.server.port", 9090));
    }

    /** Returns the server started here for that port, or null when another one answers there. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running != null && running.http.getAddress().getPort() == port) {
            return running;
        }
        try {
            running = new StubServer(port);
            return running;
        } catch (BindException inUse) {
            log("port " + port + " is taken, a server already answers there");
            return null;
        }
    }

    public synchronized void stop() {
        http.stop(0);
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The last verification code sent to that phone (any type), or null. */
    public synchronized String lastCode(String phone) {
        String code = null;
        long time = -1;
        JSONObject codes = table("codes");
        for (String key : codes.keySet()) {
            JSONObject c = codes.getJSONObject(key);
            if (key.startsWith(phone + "/") && c.getLongValue("time") > time) {
                time = c.getLongValue("time");
                code = c.getString("code");
            }
        }
        return code;
    }

    /** The user record with that phone, or null: a test may put money on it ("balance"). */
    public synchronized JSONObject userByPhone(String phone) {
        return UserPaths.byPhone(this, phone);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    void picture(String path, Picture picture) {
        pictures.put(path, picture);
    }

    int port() {
        return http.getAddress().getPort();
    }

    /** Where a file served at that path is kept. */
    File file(String path) {
        return new File(filesDir, path);
    }

    JSONObject table(String name) {
        JSONObject t = state.getJSONObject(name);
        if (t == null) {
            t = new JSONObject();
            state.put(name, t);
        }
        return t;
    }

    JSONArray list(String name) {
        JSONArray l = state.getJSONArray(name);
        if (l == null) {
            l = new JSONArray();
            state.put(name, l);
        }
        return l;
    }

    static JSONObject ok(Object result) {
        JSONObject reply = new JSONObject();
        reply.put("recode", "0000");
        reply.put("result", result == null ? "" : result);
        return reply;
    }

    static JSONObject fail(String recode) {
        JSONObject reply = new JSONObject();
        reply.put("recode", recode);
        reply.put("result", "");
        return reply;
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Handler handler = routes.get(path);
            Picture picture = pictures.get(path);
            if (picture != null) {
                Map<String, String> query = new HashMap<>();
                form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), query);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture.draw(query), "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
            if (handler == null) {
                serveFile(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new HashMap<>();
            List<String> files = new ArrayList<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                form(ex.getRequestURI().getRawQuery(), params);
            }
            String caller = ex.getRequestHeaders().getFirst("current_userid");
            String version = ex.getRequestHeaders().getFirst("version");
            String reply;
            JSONObject out;
            synchronized (this) {
                if (caller != null && !caller.isEmpty() && version != null) {
                    table("versions").put(caller, version);
                }
                out = handler.handle(new Req(this, params, files, caller == null ? "" : caller));
                reply = out.containsKey(HTML) ? out.getString(HTML) : JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
                if (stateFile != null) {
                    stateFile.getParentFile().mkdirs();
                    Files.write(stateFile.toPath(), state.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
            log(path + " " + params + " -> " + (reply.length() > 300 ? reply.substring(0, 300) + "..." : reply));
            send(ex, 200, out.containsKey(HTML) ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log(path + " failed: " + e);
            send(ex, 200, "application/json; charset=UTF-8", fail("99999").toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Matcher m = RESIZE.matcher(path);
        File f = new File(filesDir, m.matches() ? m.group(1) : path);
        if (path.contains("..") || !f.isFile()) {
            log("no path or file " + path);
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String body, Map<String, String> params) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go to params; each file part is stored under /upload/ with its extension kept. */
    private void multipart(byte[] body, String boundary, Map<String, String> params, List<String> files) throws IOException {
        // ISO-8859-1 maps bytes one to one, so indices in the text are indices in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(start, headEnd);
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                String ext = fileName.group(1).contains(".") ? fileName.group(1).substring(fileName.group(1).lastIndexOf('.')) : "";
                String stored = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
                File f = new File(filesDir, stored);
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), content);
                files.add(stored);
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    void placeholder(String path, int w, int h, Color color) throws IOException {
        File f = new File(filesDir, path);
        if (!f.isFile()) {
            f.getParentFile().mkdirs();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, w, h);
            g.dispose();
            ImageIO.write(img, "png", f);
        }
    }
}
