/*
 * Collects client settings through chained setters and turns them into an MgwClient once they are
 * validated. Callers start with build(), call setters in any order and finish with create().
 * Defaults are the gateway type and 10000 ms for both timeouts. create always requires a URL and
 * an aid; for non-custom types it also requires a sign type, plus a private key when that sign
 * type uses RSA.
 */
package com.fentevik.gateway.sdk;

import com.fentevik.gateway.sdk.enums.MgwTypeEnum;
import com.fentevik.gateway.sdk.enums.SignTypeEnum;
import com.fentevik.lg.commons.exception.BaseTipException;

import org.apache.commons.lang3.StringUtils;

public class MgwClientBuilder {

    /** 网关地址 */
    private String      mgwUrl;
    /** 网关类型 */
    private MgwTypeEnum mgwType        = MgwTypeEnum.GATEWAY;
    /** 应用ID */
    private String      aid;
    /** 签名方式 */
    private SignTypeEnum signType;
    /** 参与签名的应用密钥 */
    private String      appSecret;
    /** 通信加密私钥 */
    private String      privateKey;
    /** 连接超时时间(毫秒) */
    private int         connectTimeout = 10000;
    /** 读取超时时间(毫秒) */
    private int         readTimeout    = 10000;

    /**
     * The constructor is private, so instances come only from build().
     */
    private MgwClientBuilder() {
    }

    public static MgwClientBuilder build() {
        return new MgwClientBuilder();
    }

    public MgwClientBuilder setMgwUrl(String mgwUrl) {
        this.mgwUrl = mgwUrl;
        return this;
    }

    public MgwClientBuilder setMgwType(MgwTypeEnum mgwType) {
        this.mgwType = mgwType;
        return this;
    }

    public MgwClientBuilder setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public MgwClientBuilder setSignType(SignTypeEnum signType) {
        this.signType = signType;
        return this;
    }

    public MgwClientBuilder setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public MgwClientBuilder setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
        return this;
    }

    public MgwClientBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public MgwClientBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Validation runs here rather than in the setters, so the order of setter calls does not
     * matter; each call builds a new client from the current values.
     */
    public MgwClient create() throws BaseTipException {
        if (StringUtils.isBlank(mgwUrl)) {
            throw new BaseTipException("mgwUrl不能为空");
        }
        if (StringUtils.isBlank(aid)) {
            throw new BaseTipException("aid不能为空");
        }
        // The custom type never signs, because joinCustomParams adds no signature, so the sign
        // type and key are not checked for it.
        if (mgwType != MgwTypeEnum.CUSTOM) {
            if (signType == null) {
                throw new BaseTipException("signType不能为空");
            }
            // Digest types only hash the content, so only the two RSA variants need a key here;
            // the key check for ALL_ENCRYPT happens later, when each request is built.
            if (SignTypeEnum.SHA256WithRSA == signType || SignTypeEnum.SHA1WithRSA == signType) {
                if (StringUtils.isBlank(privateKey)) {
                    throw new BaseTipException("privateKey不能为空");
                }
            }
        }

        // A null appSecret or privateKey becomes "", so the sign string never holds "null" and the
        // client's isBlank checks see an empty value.
        return new MgwClient(mgwUrl, mgwType, aid, signType, StringUtils.defaultString(appSecret),
            StringUtils.defaultString(privateKey), connectTimeout, readTimeout);
    }

}
