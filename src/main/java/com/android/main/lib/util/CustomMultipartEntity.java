/*
 * Builds a multipart/form-data body from text fields, file fields read at write time and in-memory
 * file fields, and streams it while reporting the running byte count. Parts are written in the
 * order they were added, each as a boundary line with headers, then the body and CRLF, followed by
 * one closing boundary. getContentLength computes the same byte count that writeTo produces, so
 * the two must stay in step if the layout changes.
 */
package com.android.main.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 请求体，写出时统计已写字节数并回调
 */
public class CustomMultipartEntity {

    /** 已写出的字节总数 */
    public interface ProgressListener {
        void transferred(long num);
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] CRLF = "\r\n".getBytes(UTF_8);

    /**
     * One boundary per entity, taken from the clock when it is created.
     */
    private final String boundary = "----MultipartBoundary" + System.currentTimeMillis();
    private final List<Part> parts = new ArrayList<Part>();
    /**
     * Must be non-null, since every write calls it.
     */
    private final ProgressListener listener;

    public CustomMultipartEntity(ProgressListener listener) {
        this.listener = listener;
    }

    /** 文本字段 */
    public void addPart(String name, String value) {
        // Body bytes are UTF-8, so lengths count bytes, not characters: a value of two Chinese
        // characters is 6 bytes.
        parts.add(new Part("Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n", null, value.getBytes(UTF_8)));
    }

    /** 文件字段，写出时从文件读取 */
    public void addPart(String name, File file) {
        parts.add(new Part(fileHead(name, file.getName()), file, null));
    }

    /** 文件字段，内容已在内存中 */
    public void addPart(String name, String fileName, byte[] data) {
        parts.add(new Part(fileHead(name, fileName), null, data));
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public long getContentLength() {
        // Starts from the closing boundary, then adds each part's head, body and trailing CRLF;
        // file parts use file.length() now, so the file must not change before writeTo.
        long length = closing().length;
        for (Part part : parts) {
            length += part.head.length + part.bodyLength() + CRLF.length;
        }
        return length;
    }

    public void writeTo(OutputStream out) throws IOException {
        CountingOutputStream counting = new CountingOutputStream(out);
        for (Part part : parts) {
            counting.write(part.head);
            part.writeBody(counting);
            counting.write(CRLF);
        }
        counting.write(closing());
        counting.flush();
    }

    private String fileHead(String name, String fileName) {
        return "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
    }

    private byte[] closing() {
        return ("--" + boundary + "--\r\n").getBytes(UTF_8);
    }

    private class Part {
        final byte[] head;
        final File file;
        final byte[] data;

        Part(String headers, File file, byte[] data) {
            // The head already carries the part's leading boundary line, so writeTo and
            // getContentLength need no extra boundary per part.
            this.head = ("--" + boundary + "\r\n" + headers).getBytes(UTF_8);
            this.file = file;
            this.data = data;
        }

        long bodyLength() {
            // Exactly one of file and data is set by each addPart overload.
            return file != null ? file.length() : data.length;
        }

        void writeBody(OutputStream out) throws IOException {
            if (file == null) {
                out.write(data);
                return;
            }
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        }
    }

    private class CountingOutputStream extends FilterOutputStream {
        private long transferred;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes the whole range to the wrapped stream at once instead of FilterOutputStream's
            // byte-by-byte default, so each byte is counted once and the listener runs once per
            // chunk; write(byte[]) lands here too.
            out.write(b, off, len);
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
