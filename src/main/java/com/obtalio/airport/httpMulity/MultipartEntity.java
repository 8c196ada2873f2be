/*
 * Builds a multipart/form-data body in one in-memory buffer. Each addPart appends a boundary line,
 * the part headers, a blank line, the content and a CRLF, and the part flagged as last also writes
 * the closing boundary. Every HttpEntity read comes from that buffer, and the Content-Type header
 * carries the same random boundary. A part added after the last one would land behind the closing
 * boundary.
 */
package com.obtalio.airport.httpMulity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data body built in memory. Each addPart writes one part; the part added with
 * isLast true also writes the closing boundary. File streams are read fully and closed.
 */
public class MultipartEntity implements HttpEntity {

    /**
     * The boundary is 30 characters picked from this set; each is a token character, so it needs
     * no quoting in Content-Type.
     */
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final String CRLF = "\r\n";

    private final String boundary;
    /**
     * Holds the whole body; length, content and writeTo all read it, so it can be sent more than
     * once.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public MultipartEntity() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = sb.toString();
    }

    /**
     * Text part: the value is written as UTF-8 bytes with no Content-Type header.
     */
    public void addPart(String key, String value, boolean isLast) {
        try {
            writeHeader("Content-Disposition: form-data; name=\"" + key + "\"" + CRLF);
            out.write(value.getBytes("UTF-8"));
            writeEnd(isLast);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
        addPart(key, fileName, fin, "application/octet-stream", isLast);
    }

    public void addPart(String key, String fileName, InputStream fin, String type, boolean isLast) {
        // The stream is read fully before any header is written, so a read failure leaves no
        // partial part, and the catch still closes the body when isLast is set.
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = fin.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            writeHeader("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF
                    + "Content-Type: " + type + CRLF
                    + "Content-Transfer-Encoding: binary" + CRLF);
            data.writeTo(out);
            writeEnd(isLast);
        } catch (IOException e) {
            e.printStackTrace();
            if (isLast) {
                byte[] closing = ("--" + boundary + "--" + CRLF).getBytes();
                out.write(closing, 0, closing.length);
            }
        } finally {
            try {
                // The stream is closed in every case, so callers must not reuse fin.
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes --boundary and a CRLF, then the header lines, then a CRLF that leaves an empty line
     * before the content.
     */
    private void writeHeader(String headers) throws IOException {
        out.write(("--" + boundary + CRLF + headers + CRLF).getBytes("UTF-8"));
    }

    /**
     * The CRLF ends the content; --boundary-- after it marks the end of the body.
     */
    private void writeEnd(boolean isLast) throws IOException {
        out.write(CRLF.getBytes());
        if (isLast) {
            out.write(("--" + boundary + "--" + CRLF).getBytes());
        }
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because every read copies from the buffer instead of consuming it.
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        // The exact size of the bytes built so far.
        return out.size();
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        out.writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void consumeContent() throws IOException {
    }
}
