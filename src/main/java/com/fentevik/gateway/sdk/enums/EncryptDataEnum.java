/*
 * Lists whether a request's data is sent as plaintext or RSA-encrypted, each with a string code.
 */
package com.fentevik.gateway.sdk.enums;

/**
 * 加密类型
 */
public enum EncryptDataEnum {
    NO_ENCRYPT("0"),//无加密
    ALL_ENCRYPT("1");//全部加密

    private final String code;

    EncryptDataEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
