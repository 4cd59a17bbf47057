/*
 * Lists the supported signing algorithms, each with a string id, and computes a signature string
 * for a chosen one. sign encodes the content as UTF-8 once. It then either hashes the bytes to
 * lowercase hex with DigestUtils, or, for the two RSA variants, decodes the Base64 private key,
 * signs through RSAToolkit and Base64-encodes the result. MgwClient calls it with its concatenated
 * request fields.
 */
package com.fentevik.gateway.sdk.enums;

import com.fentevik.gateway.sdk.toolkit.RSAToolkit;
import com.fentevik.lg.commons.exception.BaseTipException;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 签名类型枚举
 *
 */
public enum SignTypeEnum {
    SHA1("2"),
    SHA256("3"),
    MD5("4"),
    SHA384("5"),
    SHA512("6"),
    SHA256WithRSA("7"),
    SHA1WithRSA("8");

    private static final String CHARSET = "UTF-8";

    private final String id;

    SignTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 签名
     * 
     * @param signType
     * @param signContent
     * @param privateKey
     * @return
     * @throws BaseTipException
     */
    public static String sign(SignTypeEnum signType, String signContent, String privateKey) throws BaseTipException {
        String sign = "";
        byte[] signByte = null;
        try {
            // Every Java platform must support UTF-8, so the catch below does not occur in
            // practice.
            signByte = signContent.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new BaseTipException("计算签名失败，" + CHARSET + "编码不支持", e);
        }

        // Digest cases return hex strings of fixed length: 32 characters for MD5, 40 for SHA1, 64
        // for SHA256, 96 for SHA384 and 128 for SHA512.
        switch (signType) {
            case SHA1:
                sign = DigestUtils.sha1Hex(signByte);
                break;
            case SHA256:
                sign = DigestUtils.sha256Hex(signByte);
                break;
            case MD5:
                sign = DigestUtils.md5Hex(signByte);
                break;
            case SHA384:
                sign = DigestUtils.sha384Hex(signByte);
                break;
            case SHA512:
                sign = DigestUtils.sha512Hex(signByte);
                break;
            case SHA256WithRSA:
                // The key string must be Base64-encoded key bytes; unlike the digest cases, the
                // signature is returned as Base64 rather than hex.
                byte[] signSHA256WithRSA = RSAToolkit.signSHA256WithRSA(Base64.decodeBase64(privateKey), signByte);
                sign = Base64.encodeBase64String(signSHA256WithRSA);
                break;
            case SHA1WithRSA:
                byte[] signSHA1WithRSA = RSAToolkit.signSHA1WithRSA(Base64.decodeBase64(privateKey), signByte);
                sign = Base64.encodeBase64String(signSHA1WithRSA);
                break;
            // This branch is reached only by a constant not listed above; all seven constants
            // shown are handled.
            default:
                throw new BaseTipException("签名方式" + signType + "不支持");
        }
        return sign;
    }
}
