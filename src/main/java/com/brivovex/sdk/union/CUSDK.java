/*
 * Static access point returning the Controller held by COMMON_URL.CONNECTION.
 */
package com.brivovex.sdk.union;

import com.norteria.core.Controller;
import com.norteria.sdkpubliclib.api.COMMON_URL;

public final class CUSDK {

    public static Controller getInstance(){
        return COMMON_URL.CONNECTION.getInstance();
    }
}
