/*
 * Carries one gateway request as unchecked get/set pairs: service id, token, business data, data
 * encryption mode and an extra object. T must be Serializable, so the tests use a HashMap or a
 * String.
 */
package com.fentevik.gateway.sdk.bean;

import com.fentevik.gateway.sdk.enums.EncryptDataEnum;

import java.io.Serializable;

/**
 * 网关输入对象
 *
 * @param <T> 业务数据类型
 */
public class MgwBaseIBean<T extends Serializable> implements Serializable {

    /** 服务ID */
    private String          sid;
    /** 令牌 */
    private String          token;
    /** 业务数据 */
    private T               data;
    /** 数据加密方式 */
    private EncryptDataEnum encryptData;
    /** 扩展信息，以JSON对象ext发送 */
    private Serializable    extBean;

    public String getSid() {
        return sid;
    }

    /**
     * The tests expect a blank sid to be rejected only when rpcInvoke is called.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public EncryptDataEnum getEncryptData() {
        return encryptData;
    }

    /**
     * The tests send null for plain data; ALL_ENCRYPT needs a private key on the client.
     */
    public void setEncryptData(EncryptDataEnum encryptData) {
        this.encryptData = encryptData;
    }

    public Serializable getExtBean() {
        return extBean;
    }

    public void setExtBean(Serializable extBean) {
        this.extBean = extBean;
    }
}
