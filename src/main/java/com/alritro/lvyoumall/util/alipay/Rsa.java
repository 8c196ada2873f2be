/*
 * Static RSA and digest helpers. encrypt and doCheck build an RSA public key from Base64 X.509
 * text, sign builds a private key from Base64 PKCS#8 text, and getMD5 returns a lowercase hex MD5
 * digest. Every method catches all exceptions and prints the stack trace, then returns null, or
 * false for doCheck, so callers must check for that.
 */
package com.alritro.lvyoumall.util.alipay;

import android.util.Log;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    private static final String ALGORITHM = "RSA";

    /**
     * Shared by sign and doCheck, so a signature made by sign verifies with doCheck only under the
     * matching public key.
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static PublicKey getPublicKeyFromX509(String algorithm, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }

    public static String encrypt(String content, String key) {

        try {
            PublicKey publicKey = getPublicKeyFromX509(ALGORITHM, key);
            // PKCS#1 v1.5 padding uses 11 bytes of the block, so with a 1024-bit key the UTF-8
            // content may be at most 117 bytes; longer input makes doFinal throw and encrypt
            // return null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte plaintext[] = cipher.doFinal(content.getBytes("UTF-8"));
            return new String(Base64.encode(plaintext));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String sign(String content, String privateKey) {
        String charset = "UTF-8";
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            // The key factory is requested from the provider named BC; if no such provider is
            // registered, getInstance throws and sign returns null.
            KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            // include content
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMD5(String content) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes() here uses the platform default charset, unlike the UTF-8 used by the
            // other methods.
            byte[] btInput = content.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The mask makes the shift work on negative bytes: byte 0xff is -1, (-1 >>> 4) &
                // 0xf is 15, so it becomes "ff", and byte 0x3c becomes "3c". A 16-byte digest
                // yields 32 characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            // Content, the Base64 signature and the result are written to the Android log under
            // the tag Result.
            Log.i("Result", "content :   " + content);
            Log.i("Result", "sign:   " + sign);
            boolean bverify = signature.verify(Base64.decode(sign));
            Log.i("Result", "bverify = " + bverify);
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
