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

    private static final String CHARSET = "UTF-8";

    /**
     * 以POST方式发送JSON
     *
     * @param url 地址
     * @param body JSON请求体
     * @param connectTimeout 连接超时时间(毫秒)
     * @param readTimeout 读取超时时间(毫秒)
     * @return 应答体
     * @throws IOException 连接失败或应答状态异常
     */
    public static String doPost(String url, String body, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(CHARSET));
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP状态异常：" + status);
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    result.write(buffer, 0, n);
                }
            }
            return result.toString(CHARSET);
        } finally {
            conn.disconnect();
        }
    }
}
