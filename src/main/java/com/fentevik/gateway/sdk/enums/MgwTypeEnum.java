/*
 * Names the two gateway kinds, each carrying the path appended to the base URL to form the request
 * address.
 */
package com.fentevik.gateway.sdk.enums;

/**
 * 网关类型枚举
 */
public enum MgwTypeEnum {
    /** 网关，有签名机制 */
    GATEWAY("/luge/gateway.do"),
    /** 自定义，无签名机制 */
    CUSTOM("/luge/custom");

    private final String url;

    MgwTypeEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
