/*
 * Tests the SDK end to end against two MgwGatewayStub servers, started once in startGateways on
 * system-chosen local ports. One checks SHA256 digest signatures, and the other checks
 * SHA256WithRSA signatures with a freshly generated key pair; both echo the data back. All tests
 * share that static state, the helpers build a fresh builder, client and request for each call,
 * and assertFails compares the exact BaseTipException message.
 */
package com.fentevik.gateway.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentevik.gateway.sdk.bean.MgwBaseIBean;
import com.fentevik.gateway.sdk.enums.EncryptDataEnum;
import com.fentevik.gateway.sdk.enums.MgwTypeEnum;
import com.fentevik.gateway.sdk.enums.SignTypeEnum;
import com.fentevik.gateway.sdk.example.MgwClientExample.DemoOBean;
import com.fentevik.gateway.stub.MgwGatewayStub;
import com.fentevik.lg.commons.exception.BaseTipException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class MgwClientTest {

    /** 业务数据，长于一个RSA分段 */
    private static final HashMap<String, String> DATA = new HashMap<>();
    private static JsonElement json;
    private static String url;
    private static String rsaUrl;
    private static KeyPair keyPair;
    private static String privateKey;

    @BeforeAll
    static void startGateways() throws Exception {
        DATA.put("name", StringUtils.repeat("张三", 100));
        json = new Gson().toJsonTree(DATA);
        // The private key goes to the client as Base64 PKCS#8 and the public key to the RSA
        // gateway as Base64 X.509, the encodings getEncoded gives for RSA keys.
        keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        privateKey = Base64.encodeBase64String(keyPair.getPrivate().getEncoded());
        url = "http://127.0.0.1:" + new MgwGatewayStub("0", "app1", "secret", "SHA256").getPort();
        rsaUrl = "http://127.0.0.1:" + new MgwGatewayStub("0", "app1", "secret", "SHA256WithRSA",
            Base64.encodeBase64String(keyPair.getPublic().getEncoded())).getPort();
    }

    /**
     * Returns the builder, not a client, so a test can change one setting before create.
     */
    private static MgwClientBuilder client(String mgwUrl, SignTypeEnum signType) {
        return MgwClientBuilder.build().setMgwUrl(mgwUrl).setAid("app1").setSignType(signType).setAppSecret("secret");
    }

    private static MgwBaseIBean<HashMap<String, String>> request(String sid, EncryptDataEnum encryptData) {
        MgwBaseIBean<HashMap<String, String>> iBean = new MgwBaseIBean<>();
        iBean.setSid(sid);
        iBean.setData(DATA);
        iBean.setEncryptData(encryptData);
        return iBean;
    }

    private static DemoOBean invoke(MgwClientBuilder client, MgwBaseIBean<?> iBean)
        throws BaseTipException {
        return client.create().rpcInvoke(iBean, DemoOBean.class);
    }

    private static void assertFails(String message, Executable executable) {
        assertEquals(message, assertThrows(BaseTipException.class, executable).getMessage());
    }

    @Test
    void signTypeDigestsContent() throws BaseTipException {
        // There is one expected value per SignTypeEnum constant, matched by declaration order of
        // values(), so reordering the constants breaks this test.
        String[] hex = { "a9993e364706816aba3e25717850c26c9cd0d89d",
            "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "900150983cd24fb0d6963f7d28e17f72",
            "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
            "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f" };
        for (int i = 0; i < hex.length; i++) {
            assertEquals(hex[i], SignTypeEnum.sign(SignTypeEnum.values()[i], "abc", ""));
        }
    }

    @Test
    void signTypeSignsWithRsaPrivateKey() throws Exception {
        // Each result is decoded from Base64 and verified with the public key of the pair whose
        // private key was passed in.
        for (SignTypeEnum signType : new SignTypeEnum[] { SignTypeEnum.SHA256WithRSA, SignTypeEnum.SHA1WithRSA }) {
            Signature verifier = Signature.getInstance(signType.name());
            verifier.initVerify(keyPair.getPublic());
            verifier.update("abc".getBytes());
            assertTrue(verifier.verify(Base64.decodeBase64(SignTypeEnum.sign(signType, "abc", privateKey))));
        }
        // A key string that does not decode to a PKCS#8 key must fail as BaseTipException.
        assertThrows(BaseTipException.class, () -> SignTypeEnum.sign(SignTypeEnum.SHA1WithRSA, "abc", "bad"));
    }

    @Test
    void gatewayCallWithDigestSign() throws BaseTipException {
        assertEquals(json, invoke(client(url, SignTypeEnum.SHA256), request("user.query", null)).data);
        // A wrong secret gives code 1 with this msg in an HTTP 200 answer, so rpcInvoke returns
        // instead of throwing.
        assertEquals("aid或签名错误",
            invoke(client(url, SignTypeEnum.SHA256).setAppSecret("wrong"), request("user.query", null)).msg);
    }

    @Test
    void gatewayCallWithRsaSignAndEncryptedData() throws BaseTipException {
        // The gateway accepts the signature over the data as received or, failing that, over the
        // data after decrypting it with the public key, and it echoes whichever it used; ext is
        // echoed as sent.
        MgwBaseIBean<HashMap<String, String>> iBean = request("user.query", EncryptDataEnum.ALL_ENCRYPT);
        iBean.setExtBean(DATA);
        DemoOBean answer = invoke(client(rsaUrl, SignTypeEnum.SHA256WithRSA).setPrivateKey(privateKey), iBean);
        assertEquals(json, answer.data);
        assertEquals(json, answer.ext);
    }

    @Test
    void customCallNeedsNoSignType() throws BaseTipException {
        // The custom context echoes the last URL path segment as sid and the body as data, so this
        // shows that the sid ends the URL and that the bare data is the body.
        MgwBaseIBean<String> iBean = new MgwBaseIBean<>();
        iBean.setSid("user.query");
        iBean.setData("张三");
        DemoOBean answer = invoke(client(url, null).setMgwType(MgwTypeEnum.CUSTOM), iBean);
        assertEquals("user.query", answer.sid);
        assertEquals("张三", answer.data.getAsString());
    }

    @Test
    void builderRejectsMissingSettings() {
        // A URL of one space counts as empty, and both RSA sign types require a private key.
        assertFails("mgwUrl不能为空", client(" ", SignTypeEnum.SHA256)::create);
        assertFails("aid不能为空", client(url, SignTypeEnum.SHA256).setAid("")::create);
        assertFails("signType不能为空", client(url, null)::create);
        assertFails("privateKey不能为空", client(url, SignTypeEnum.SHA256WithRSA)::create);
        assertFails("privateKey不能为空", client(url, SignTypeEnum.SHA1WithRSA)::create);
    }

    @Test
    void rpcInvokeRejectsBadCalls() {
        // Port 1 on the loopback must fail with a BaseTipException that keeps the connection error
        // as its cause.
        assertFails("sid不能为空", () -> invoke(client(url, SignTypeEnum.SHA256), request(" ", null)));
        assertFails("privateKey不能为空",
            () -> invoke(client(url, SignTypeEnum.SHA256), request("user.query", EncryptDataEnum.ALL_ENCRYPT)));
        assertNotNull(assertThrows(BaseTipException.class,
            () -> invoke(client("http://127.0.0.1:1", SignTypeEnum.SHA256), request("user.query", null))).getCause());
    }
}
