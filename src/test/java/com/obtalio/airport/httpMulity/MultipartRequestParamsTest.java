package com.obtalio.airport.httpMulity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.junit.Test;

public class MultipartRequestParamsTest {

    private String boundary;

    @Test
    public void bodyHoldsTheFieldsThenTheFileAndClosesOnce() throws IOException {
        MultipartRequestParams params = new MultipartRequestParams("token", "t1");
        params.put("nick", "小旅");
        params.put("avatar", new ByteArrayInputStream(new byte[]{1, 2}), "a.jpg", "image/jpeg");

        String body = bodyOf(params.getEntity());

        assertTrue(body.startsWith("--" + boundary + "\r\n"));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"token\"\r\n\r\nt1\r\n--" + boundary + "\r\n"));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"nick\"\r\n\r\n小旅\r\n--" + boundary + "\r\n"));
        assertTrue(body.endsWith("Content-Disposition: form-data; name=\"avatar\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\nContent-Transfer-Encoding: binary\r\n\r\n\u0001\u0002\r\n--" + boundary + "--\r\n"));
        assertEquals(4, body.split("--" + boundary, -1).length - 1);
    }

    @Test
    public void bodyWithoutFilesClosesAfterTheLastField() throws IOException {
        MultipartRequestParams params = new MultipartRequestParams("token", "t1");
        params.put("nick", "小旅");

        String body = bodyOf(params.getEntity());

        assertTrue(body.endsWith("\r\n--" + boundary + "--\r\n"));
        assertEquals(body.length() - boundary.length() - 6, body.indexOf("--" + boundary + "--"));
    }

    private String bodyOf(HttpEntity entity) throws IOException {
        String type = entity.getContentType().getValue();
        assertTrue(type.startsWith("multipart/form-data; boundary="));
        boundary = type.substring(type.indexOf('=') + 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertEquals(out.size(), entity.getContentLength());
        return out.toString("UTF-8");
    }
}
