/*
 * Posts a JSON string through HttpURLConnection and returns the whole reply body decoded as UTF-8;
 * both timeouts are in milliseconds, and zero means no limit.
 */
package com.fentevik.gateway.sdk.toolkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP工具
 */
public class HttpClientToolkit {

    /**
     * POST发送UTF-8编码的JSON，返回应答体；连接失败或应答为错误状态(4xx、5xx)时抛出IOException
     */
    public static String doPost(String url, String body, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        // Closing the output stream ends the request body before the reply is read.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // Reads until -1 in 4096-byte chunks, so a reply of any length is collected.
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                result.write(buffer, 0, n);
            }
        }
        // The bytes are decoded only after all are read, so a multi-byte UTF-8 character split
        // across two chunks stays intact.
        return result.toString("UTF-8");
    }
}
