package com.fentevik.gateway.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentevik.gateway.sdk.enums.SignTypeEnum;
import com.fentevik.lg.commons.exception.BaseTipException;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class SignTypeEnumTest {

    @Test
    void digestsContent() throws BaseTipException {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SignTypeEnum.sign(SignTypeEnum.SHA1, "abc", ""));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            SignTypeEnum.sign(SignTypeEnum.SHA256, "abc", ""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignTypeEnum.sign(SignTypeEnum.MD5, "abc", ""));
        assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
            SignTypeEnum.sign(SignTypeEnum.SHA384, "abc", ""));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                     + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
            SignTypeEnum.sign(SignTypeEnum.SHA512, "abc", ""));
    }

    @Test
    void signsWithRsaPrivateKey() throws Exception {
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String privateKey = Base64.encodeBase64String(keyPair.getPrivate().getEncoded());
        for (SignTypeEnum signType : new SignTypeEnum[] { SignTypeEnum.SHA256WithRSA, SignTypeEnum.SHA1WithRSA }) {
            Signature verifier = Signature.getInstance(signType.name());
            verifier.initVerify(keyPair.getPublic());
            verifier.update("abc".getBytes(StandardCharsets.UTF_8));
            assertTrue(verifier.verify(Base64.decodeBase64(SignTypeEnum.sign(signType, "abc", privateKey))));
        }
        assertThrows(BaseTipException.class, () -> SignTypeEnum.sign(SignTypeEnum.SHA1WithRSA, "abc", "bad"));
    }
}
