/*
 * Round-trips a password through DES.encode and DES.decode with one 8-character key and expects
 * the original back. Decoding with a different key must throw instead of returning text.
 */
package com.brivovex.sdk.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESTest {
    @Test
    public void decodeReadsWhatEncodeWroteWithTheSameKey() throws Exception {
        String cipher = DES.encode("pass#1234", "k3y5ign8");
        assertNotEquals("pass#1234", cipher);
        assertEquals("pass#1234", DES.decode(cipher, "k3y5ign8"));
    }

    @Test(expected = Exception.class)
    public void anotherKeyDoesNotDecode() throws Exception {
        DES.decode(DES.encode("pass#1234", "k3y5ign8"), "otherkey");
    }
}
