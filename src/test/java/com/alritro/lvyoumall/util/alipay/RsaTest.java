/*
 * Checks Rsa's MD5 hex digest, and that a signature made by Rsa.sign verifies with Rsa.doCheck
 * only for the exact signed text. The tests use a freshly generated key pair.
 */
package com.alritro.lvyoumall.util.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

    private static String privateKey;
    private static String publicKey;

    @BeforeClass
    public static void keys() throws Exception {
        // One 1024-bit RSA pair is made per class run. The keys are passed as Base64 of their
        // standard encodings, PKCS#8 for the private key and X.509 for the public key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        privateKey = Base64.encode(pair.getPrivate().getEncoded());
        publicKey = Base64.encode(pair.getPublic().getEncoded());
    }

    @Test
    public void md5IsLowercaseHexOfTheDigest() {
        // The expected values are the MD5 digests of "" and "abc", written in lowercase.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Rsa.getMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Rsa.getMD5("abc"));
    }

    @Test
    public void signatureChecksOnlyForTheSignedContent() {
        // Adds the BC provider only when none is registered under that name.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        String content = "partner=\"2088\"&out_trade_no=\"A100\"&total_fee=\"0.01\"";
        String sign = Rsa.sign(content, privateKey);

        assertTrue(Rsa.doCheck(content, sign, publicKey));
        // Changing the fee from 0.01 to 0.02 must make the same signature fail.
        assertFalse(Rsa.doCheck(content.replace("0.01", "0.02"), sign, publicKey));
    }
}
