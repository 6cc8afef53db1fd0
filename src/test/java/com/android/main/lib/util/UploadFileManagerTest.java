package com.android.main.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The multipart POST as a loopback server receives it, and the callbacks the uploader gives. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileManagerTest {

    /**
     * Gives each test a fresh directory for the files it uploads, and deletes that directory after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * These fields are volatile because the server's handler thread writes the captured request
     * values and the test thread reads them. The handler reads status when it replies.
     */
    private volatile int status = 200;
    private volatile String contentType;
    private volatile String imeiHeader;
    private volatile byte[] body;

    /**
     * The listener callbacks fill these lists in the order they are called. awaitResult stops
     * polling as soon as finished or failed is no longer empty.
     */
    private final List<Integer> progress = new ArrayList<Integer>();
    private final List<String> finished = new ArrayList<String>();
    private final List<String> failed = new ArrayList<String>();
    private final List<Integer> addedParts = new ArrayList<Integer>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads that port back. A backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            imeiHeader = exchange.getRequestHeaders().getFirst("imei");
            // The handler reads the whole body before it replies, so body is complete before the
            // client can see a response and call onFinished.
            body = readAll(exchange.getRequestBody());
            // The server sends the same JSON envelope for every request, even with a 500 status.
            // The first test expects exactly this text in onFinished.
            byte[] answer = "{\"recode\":\"0000\",\"result\":[\"/upload/a.jpg\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void oneFileIsPostedWithFieldsAndHeadersAndProgressReachesTheTotal() throws Exception {
        // The test uses 300 KiB of random bytes from a fixed seed, so every run sends the same
        // content. This size is large enough to produce several progress reports.
        byte[] content = new byte[300 * 1024];
        new Random(7).nextBytes(content);
        File file = write("voice.aac", content);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("state", "0");
        // The non-ASCII value checks that text fields are sent as UTF-8. parse decodes the part
        // headers as UTF-8, and text() decodes the data as UTF-8.
        fields.put("userid", "用户42");
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("imei", "860000000000001");
        // One header value is null, and the upload must still succeed. The test only checks that
        // imei arrives.
        headers.put("imsi", null);

        UploadFileManager manager = new UploadFileManager(url());
        manager.setPartParams(fields);
        manager.setHeaderParams(headers);
        manager.startUploadFile("filepath", file.getPath());
        // UpFileDaoImpl sets the listener only after starting; it must still get every callback.
        manager.setOnProgressListener(listener());
        awaitResult();

        assertEquals(Arrays.asList("{\"recode\":\"0000\",\"result\":[\"/upload/a.jpg\"]}"), finished);
        assertTrue(failed.isEmpty());
        assertEquals("860000000000001", imeiHeader);
        List<Part> parts = parse();
        // Three parts are expected in insertion order. LinkedHashMap keeps state before userid,
        // and the file part comes after both fields.
        assertEquals(3, parts.size());
        assertEquals("state", parts.get(0).name);
        assertEquals("0", parts.get(0).text());
        assertEquals("userid", parts.get(1).name);
        assertEquals("用户42", parts.get(1).text());
        assertEquals("filepath", parts.get(2).name);
        assertEquals("voice.aac", parts.get(2).fileName);
        assertArrayEquals(content, parts.get(2).data);
        // The last progress value must be 100, and each value must be strictly greater than the
        // one before it, so no value repeats.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
    }

    @Test
    public void aServerErrorEndsInOnFailure() throws Exception {
        // The server answers with status 500 and the usual JSON body. The manager must report
        // "HTTP 500" through onFailure and must never call onFinished.
        status = 500;
        UploadFileManager manager = new UploadFileManager(url());
        manager.setOnProgressListener(listener());
        manager.startUploadFile("filepath", write("log.txt", new byte[]{1, 2, 3}).getPath());
        awaitResult();

        assertTrue(finished.isEmpty());
        assertEquals(Arrays.asList("HTTP 500"), failed);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void severalFilesGoInOneRequestWithPicturesRecompressed() throws Exception {
        // The test makes a 40x30 red picture and encodes it as PNG. It later expects the picture
        // to arrive as JPEG, still 40 pixels wide.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] text = "not a picture".getBytes(StandardCharsets.UTF_8);
        UploadFilesManager manager = new UploadFilesManager(url());
        manager.setOnProgressListener(new UploadFilesManager.OnUpProgressListener() {
            @Override
            public void onAddPart(CustomMultipartEntity multipartContent, int currentUpFilesIndex) {
                addedParts.add(currentUpFilesIndex);
            }

            @Override
            public void onProgress(int currentProgress) {
                progress.add(currentProgress);
            }

            @Override
            public void onFinished(String result) {
                finished.add(result);
            }

            @Override
            public void onFailure(String result) {
                failed.add(result);
            }
        });
        // Both files, a PNG and a plain text file, go to a single call, so both are sent in one
        // request.
        manager.startUploadFile("filepath", Arrays.asList(
                write("a.png", png.toByteArray()).getPath(), write("b.txt", text).getPath()), 0, 0, 50);
        awaitResult();

        assertEquals(1, finished.size());
        // onAddPart runs once for each file, with index 0 and then index 1.
        assertEquals(Arrays.asList(0, 1), addedParts);
        List<Part> parts = parse();
        assertEquals(2, parts.size());
        assertEquals("filepath", parts.get(0).name);
        assertEquals("a.png", parts.get(0).fileName);
        BitmapFactory.Options sent = new BitmapFactory.Options();
        sent.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the image header. This fills outMimeType and outWidth
        // without decoding any pixels.
        BitmapFactory.decodeByteArray(parts.get(0).data, 0, parts.get(0).data.length, sent);
        assertEquals("image/jpeg", sent.outMimeType);
        assertEquals(40, sent.outWidth);
        assertEquals("filepath", parts.get(1).name);
        // The text file is not a picture, so it is sent byte for byte.
        assertArrayEquals(text, parts.get(1).data);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    private UploadFileManager.OnProgressListener listener() {
        return new UploadFileManager.OnProgressListener() {
            @Override
            public void onProgress(int currentProgress) {
                progress.add(currentProgress);
            }

            @Override
            public void onFinished(String result) {
                finished.add(result);
            }

            @Override
            public void onFailure(String result) {
                failed.add(result);
            }
        };
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    private File write(String name, byte[] content) throws Exception {
        File file = tmp.newFile(name);
        OutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    private void awaitResult() throws InterruptedException {
        // The wait is limited to 10 seconds, so an upload that never reports fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (finished.isEmpty() && failed.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling runs the tasks posted to the main looper. Callbacks posted to the main thread
            // are delivered only by this step.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no result callback", finished.isEmpty() && failed.isEmpty());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** Splits the received body at the boundary named in the Content-Type header. */
    private List<Part> parse() {
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        // In the body, each delimiter line is "--" followed by the boundary parameter. For
        // example, "multipart/form-data; boundary=XyZ" gives "--XyZ".
        String boundary = "--" + contentType.substring(contentType.indexOf('=') + 1);
        // ISO-8859-1 maps each byte to one char and back, so binary file data survives the trip
        // through a String unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(all.endsWith(boundary + "--\r\n"));
        List<Part> parts = new ArrayList<Part>();
        // The body is split on the delimiter plus CRLF. chunks[0] is whatever comes before the
        // first delimiter, so the loop starts at 1. The last chunk still carries the closing
        // delimiter.
        String[] chunks = all.split(java.util.regex.Pattern.quote(boundary + "\r\n"));
        for (int i = 1; i < chunks.length; i++) {
            String chunk = chunks[i];
            // For the last chunk, this removes the closing delimiter plus its two dashes and CRLF.
            // With the boundary "--XyZ" (5 chars), that cuts 9 chars.
            int end = chunk.endsWith(boundary + "--\r\n") ? chunk.length() - boundary.length() - 4 : chunk.length();
            String headers = chunk.substring(0, chunk.indexOf("\r\n\r\n"));
            // The data starts after the headers and the 4-char blank line. It stops 2 chars early
            // to drop the CRLF that comes before the next delimiter.
            byte[] data = chunk.substring(headers.length() + 4, end - 2).getBytes(StandardCharsets.ISO_8859_1);
            // The headers are decoded again as UTF-8, so non-ASCII field names and file names come
            // out readable.
            parts.add(new Part(new String(headers.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), data));
        }
        return parts;
    }

    /**
     * Holds one multipart section: the name and filename from its headers, and its raw data bytes.
     */
    private static class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String headers, byte[] data) {
            this.name = value(headers, "name");
            this.fileName = value(headers, "filename");
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }

        private static String value(String headers, String key) {
            // The leading "; " stops key "name" from matching inside filename="...". The method
            // returns null when the key is absent, such as filename on a plain field.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }
}
