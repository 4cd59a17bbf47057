/*
 * Sends one request bean to a remote gateway over HTTP POST and maps the JSON reply into a
 * caller-chosen output class. rpcInvoke checks the sid, then uses the configured gateway type to
 * choose how to build the body and the URL. It posts with the configured timeouts and deserializes
 * the reply with a shared Gson. For the signed gateway type, joinGatewayParams builds a flat JSON
 * object carrying a millisecond timestamp and a signature over concatenated fields, and can
 * RSA-encrypt the data; for the custom type, joinCustomParams posts the data as it is. Only the
 * constructor assigns the settings, and callers obtain instances through MgwClientBuilder, which
 * validates them first.
 */
package com.fentevik.gateway.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fentevik.gateway.sdk.bean.MgwBaseIBean;
import com.fentevik.gateway.sdk.bean.MgwBaseOBean;
import com.fentevik.gateway.sdk.enums.EncryptDataEnum;
import com.fentevik.gateway.sdk.enums.MgwTypeEnum;
import com.fentevik.gateway.sdk.enums.SignTypeEnum;
import com.fentevik.gateway.sdk.toolkit.HttpClientToolkit;
import com.fentevik.gateway.sdk.toolkit.RSAToolkit;
import com.fentevik.lg.commons.exception.BaseTipException;

import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class MgwClient {

    private static final String CHARSET = "UTF-8";

    /**
     * One Gson instance is shared by every call; HTML escaping is off, so characters such as < or
     * = stay literal when beans are serialized.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** 网关地址 */
    private String                      mgwUrl;
    /** 网关类型 */
    private MgwTypeEnum mgwType;
    /** 应用ID */
    private String                      aid;
    /** 签名方式 */
    private SignTypeEnum signType;
    /** 参与签名的应用密钥 */
    private String                      appSecret;
    /** 通信加密私钥 */
    private String                      privateKey;
    /** 连接超时时间(毫秒) */
    private int                         connectTimeout;
    /** 读取超时时间(毫秒) */
    private int                         readTimeout;

    /**
     * The constructor is package-private, so callers outside this package have to go through
     * MgwClientBuilder.create and its checks.
     */
    MgwClient(String mgwUrl, MgwTypeEnum mgwType, String aid, SignTypeEnum signType, String appSecret, String privateKey,
              int connectTimeout, int readTimeout) {
        this.mgwUrl = mgwUrl;
        this.mgwType = mgwType;
        this.aid = aid;
        this.signType = signType;
        this.appSecret = appSecret;
        this.privateKey = privateKey;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * rpc调用
     * 
     * @param iBean 输入对象
     * @param outClazz 输出对象类型
     * @return
     * @throws BaseTipException
     */
    public <T extends MgwBaseOBean> T rpcInvoke(MgwBaseIBean<? extends Serializable> iBean, Class<T> outClazz)
                                                                                                             throws BaseTipException {
        // A blank sid is rejected first because both request shapes need it: the gateway type puts
        // it in the signature and params, and the custom type uses it as the last URL segment.
        if (StringUtils.isBlank(iBean.getSid())) {
            throw new BaseTipException("sid不能为空");
        }

        String sid = iBean.getSid();
        String url = null;
        JsonElement params = null;

        switch (mgwType) {
            case GATEWAY:
                params = joinGatewayParams(iBean);
                url = mgwUrl + MgwTypeEnum.GATEWAY.getUrl();
                break;
            case CUSTOM:
                params = joinCustomParams(iBean);
                // With aid "a1" and sid "s9", the URL is the base address plus the custom path,
                // ending in "/a1/s9".
                url = mgwUrl + MgwTypeEnum.CUSTOM.getUrl() + "/" + aid + "/" + sid;
                break;
            default:
                throw new BaseTipException("网关类型" + mgwType + "暂不支持");
        }

        String resultStr = null;
        try {
            // Any failure from the post, including a timeout, is rethrown as BaseTipException
            // naming the sid.
            resultStr = HttpClientToolkit.doPost(url, params.toString(), connectTimeout, readTimeout);
        } catch (Exception e) {
            throw new BaseTipException("调用" + sid + "接口异常", e);
        }

        // The raw response text is mapped straight into outClazz by field name; a null or empty
        // body makes Gson return null.
        return gson.fromJson(resultStr, outClazz);
    }

    /**
     * 生成网关的参数
     * 
     * @param iBean
     * @return
     * @throws BaseTipException
     */
    private JsonObject joinGatewayParams(MgwBaseIBean<? extends Serializable> iBean) throws BaseTipException {
        /*
         * 1. 组装参数：aid+sid+appSecret+ts+token+data
         * 2.计算签名
         * 3.创建请求参数
         * 4.部分参数需要加密
         *     针对ALL_ENCRYPT要用RSA对数据加密并base64
         * 5.构建ext
         */
        String ts = String.valueOf(System.currentTimeMillis());
        // The timestamp above is taken once and used in both the signature and the "ts" property,
        // so the two always agree.
        String sid = iBean.getSid();
        // A null token becomes "", so the concatenated sign string never contains the text "null".
        String token = StringUtils.defaultString(iBean.getToken());
        // Data is serialized once, and this same string is signed and sent; null data gives ""
        // rather than "null".
        String data = iBean.getData() == null ? "" : gson.toJson(iBean.getData());

        // Fields are appended in this fixed order with no separators, e.g. aid "a", sid "s",
        // secret "k", ts "100", empty token and data "{}" give "ask100{}".
        String signContent = aid + sid + appSecret + ts + token + data;
        String sign = SignTypeEnum.sign(signType, signContent, privateKey);

        // appSecret is not added to params; it enters the request only through the signature.
        JsonObject params = new JsonObject();
        params.addProperty("aid", aid);
        params.addProperty("sid", sid);
        params.addProperty("ts", ts);
        params.addProperty("token", token);
        params.addProperty("sign", sign);

        // The signature above was computed over the plaintext data, so encryption replaces only
        // the "data" property.
        if (EncryptDataEnum.ALL_ENCRYPT == iBean.getEncryptData()) {
            // The builder requires a key only for the RSA sign types, so a digest-signed client
            // can get here without one; that is why the check is repeated per call.
            if (StringUtils.isBlank(privateKey)) {
                throw new BaseTipException("privateKey不能为空");
            }
            try {
                // The ciphertext bytes are Base64-encoded so they fit in a JSON string property.
                data = Base64.encodeBase64String(RSAToolkit.encryptByPrivateKeyWithAnyLength(data.getBytes(CHARSET),
                    privateKey));
            } catch (Exception e) {
                throw new BaseTipException("数据加密失败", e);
            }
        }
        params.addProperty("data", data);

        if (iBean.getExtBean() != null) {
            // The ext bean is round-tripped through JSON into a nested object; it is not part of
            // the signed content.
            params.add("ext", gson.fromJson(gson.toJson(iBean.getExtBean()), JsonObject.class));
        }
        return params;
    }

    /**
     * 组装自定义网关
     * 
     * @param iBean
     * @return
     */
    private JsonElement joinCustomParams(MgwBaseIBean<? extends Serializable> iBean) {
        // The data is round-tripped through Gson into a JsonElement, so an object, array or
        // primitive is posted unchanged as the body; null data posts an empty object, and no aid,
        // ts or sign is added.
        if (iBean.getData() != null) {
            return gson.fromJson(gson.toJson(iBean.getData()), JsonElement.class);
        }
        return new JsonObject();
    }

}
