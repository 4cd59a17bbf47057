/*
 * Builds a client for the gateway URL in the first program argument and wraps a one-entry name map
 * as the business data of service user.query. It sends the request through rpcInvoke and prints
 * the answer, parsed into DemoOBean, back out as JSON.
 */
package com.fentevik.gateway.sdk.example;

import com.fentevik.gateway.sdk.MgwClient;
import com.fentevik.gateway.sdk.MgwClientBuilder;
import com.fentevik.gateway.sdk.bean.MgwBaseIBean;
import com.fentevik.gateway.sdk.bean.MgwBaseOBean;
import com.fentevik.gateway.sdk.enums.SignTypeEnum;
import com.fentevik.lg.commons.exception.BaseTipException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;

/**
 * 示例：向参数给定的网关地址(应用app1，密钥secret，SHA256签名)发送一次请求并打印应答
 */
public class MgwClientExample {

    /** 网关应答 */
    public static class DemoOBean extends MgwBaseOBean {
        /**
         * The fields are public and named like the keys of the gateway answer; data and ext stay
         * raw JSON so any business shape fits.
         */
        public String code;
        public String msg;
        public String sid;
        public JsonElement data;
        public JsonElement ext;
    }

    /**
     * Without an argument, args[0] throws ArrayIndexOutOfBoundsException before any client is
     * built.
     */
    public static void main(String[] args) throws BaseTipException {
        MgwClient client = MgwClientBuilder.build().setMgwUrl(args[0]).setAid("app1")
            .setSignType(SignTypeEnum.SHA256).setAppSecret("secret").create();
        HashMap<String, String> data = new HashMap<>();
        data.put("name", "张三");
        MgwBaseIBean<HashMap<String, String>> iBean = new MgwBaseIBean<>();
        iBean.setSid("user.query");
        iBean.setData(data);
        System.out.println(new Gson().toJson(client.rpcInvoke(iBean, DemoOBean.class)));
    }
}
