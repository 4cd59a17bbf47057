/*
 * Signs bytes with SHA256withRSA or SHA1withRSA, and encrypts data of any length with an RSA
 * private key. Both paths read the key as PKCS#8 bytes through getPrivateKey. Signing wraps every
 * GeneralSecurityException, including a bad key, in a BaseTipException naming the algorithm, while
 * encryption passes it on unchanged.
 */
package com.fentevik.gateway.sdk.toolkit;

import com.fentevik.lg.commons.exception.BaseTipException;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA工具，私钥为PKCS#8格式
 */
public class RSAToolkit {

    public static byte[] signSHA256WithRSA(byte[] privateKey, byte[] content) throws BaseTipException {
        return sign("SHA256withRSA", privateKey, content);
    }

    public static byte[] signSHA1WithRSA(byte[] privateKey, byte[] content) throws BaseTipException {
        return sign("SHA1withRSA", privateKey, content);
    }

    private static byte[] sign(String algorithm, byte[] privateKey, byte[] content) throws BaseTipException {
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(getPrivateKey(privateKey));
            signature.update(content);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new BaseTipException("计算" + algorithm + "签名失败", e);
        }
    }

    /**
     * 用Base64编码的私钥按密钥长度分段加密任意长度的数据，返回各段密文的拼接
     */
    public static byte[] encryptByPrivateKeyWithAnyLength(byte[] data, String privateKey) throws GeneralSecurityException {
        RSAPrivateKey key = getPrivateKey(Base64.decodeBase64(privateKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // For a 2048-bit key, (2048 + 7) / 8 gives 256 bytes per RSA block, and taking off 11
        // leaves 245 bytes of plain data per block.
        int blockLength = (key.getModulus().bitLength() + 7) / 8 - 11; // PKCS#1填充占11字节
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With 245-byte blocks, a 600-byte input splits into 245, 245 and 110 bytes. Each part is
        // encrypted alone into one full key-length block of 256 bytes, so the output is 768 bytes;
        // empty data yields an empty array.
        for (int offset = 0; offset < data.length; offset += blockLength) {
            byte[] block = cipher.doFinal(data, offset, Math.min(blockLength, data.length - offset));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }

    private static RSAPrivateKey getPrivateKey(byte[] privateKey) throws GeneralSecurityException {
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
    }
}
