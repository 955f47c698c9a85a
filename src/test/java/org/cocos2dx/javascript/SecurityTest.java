/*
 * Checks Security.verifyPurchase with a fresh 2048-bit RSA pair. A SHA1withRSA signature over the
 * purchase JSON passes, while changed data, an empty key or a key that is not Base64 X.509 each
 * give false.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void acceptsOnlyAMatchingSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // NO_WRAP gives one line of Base64, which verifyPurchase decodes with DEFAULT.
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"gem1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Changing gem1 to gem9 alters the signed bytes, so the same signature no longer verifies.
        assertFalse(Security.verifyPurchase(key, data.replace("gem1", "gem9"), signature));
        assertFalse(Security.verifyPurchase("", data, signature));
        // A malformed key throws inside verifyPurchase, which catches it and returns false.
        assertFalse(Security.verifyPurchase("not a key", data, signature));
    }
}
