/*
 * 替身(stand-in)：网关服务端，仅供测试和示例使用，不编入SDK。
 */
package com.fentevik.gateway.stub;

import com.fentevik.gateway.sdk.enums.MgwTypeEnum;
import com.fentevik.gateway.sdk.enums.SignTypeEnum;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * 只服务一个应用，参数：端口 aid appSecret 签名方式 [Base64的X.509应用公钥]
 */
public class MgwGatewayStub {

    private final String aid;
    private final String appSecret;
    private final SignTypeEnum signType;
    private final RSAPublicKey publicKey;
    private final HttpServer server;

    public MgwGatewayStub(String... args) throws Exception {
        aid = args[1];
        appSecret = args[2];
        signType = SignTypeEnum.valueOf(args[3]);
        publicKey = args.length < 5 ? null : (RSAPublicKey) KeyFactory.getInstance("RSA")
            .generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(args[4])));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(MgwTypeEnum.GATEWAY.getUrl(), this::gateway);
        server.createContext(MgwTypeEnum.CUSTOM.getUrl() + "/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            answer(exchange, "0", path.substring(path.lastIndexOf('/') + 1), read(exchange), null);
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("网关替身已启动：端口" + new MgwGatewayStub(args).getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void gateway(HttpExchange exchange) throws IOException {
        JsonObject in = read(exchange).getAsJsonObject();
        String sid = in.get("sid").getAsString();
        String signContent = aid + sid + appSecret + in.get("ts").getAsString() + in.get("token").getAsString();
        String sign = in.get("sign").getAsString();
        String data = in.get("data").getAsString();
        try {
            if (aid.equals(in.get("aid").getAsString()) && (verify(signContent + data, sign)
                || publicKey != null && verify(signContent + (data = decrypt(data)), sign))) {
                answer(exchange, "0", sid, JsonParser.parseString(data), in.get("ext"));
                return;
            }
        } catch (GeneralSecurityException e) {
            // 解密或验签失败同样视为签名错误
        }
        answer(exchange, "1", "aid或签名错误", null, null);
    }

    private boolean verify(String signContent, String sign) throws GeneralSecurityException {
        byte[] content = signContent.getBytes(StandardCharsets.UTF_8);
        if (signType.name().endsWith("RSA")) {
            Signature signature = Signature.getInstance(signType.name());
            signature.initVerify(publicKey);
            signature.update(content);
            return signature.verify(Base64.decodeBase64(sign));
        }
        String algorithm = signType == SignTypeEnum.MD5 ? "MD5" : "SHA-" + signType.name().substring(3);
        return Hex.encodeHexString(MessageDigest.getInstance(algorithm).digest(content)).equals(sign);
    }

    /** 用公钥按密钥长度分段解密 */
    private String decrypt(String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] encrypted = Base64.decodeBase64(data);
        int blockLength = (publicKey.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += blockLength) {
            byte[] block = cipher.doFinal(encrypted, offset, Math.min(blockLength, encrypted.length - offset));
            out.write(block, 0, block.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonElement read(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
    }

    /** 应答：code为0时带sid、data和ext，否则带错误信息msg */
    private static void answer(HttpExchange exchange, String code, String sidOrMsg, JsonElement data, JsonElement ext)
        throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("0".equals(code) ? "sid" : "msg", sidOrMsg);
        out.add("data", data);
        out.add("ext", ext);
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
