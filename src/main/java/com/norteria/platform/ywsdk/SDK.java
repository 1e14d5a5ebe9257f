/*
 * Concrete CoreUnionSDK subclass that UnionSDK wraps in its proxy.
 */
package com.norteria.platform.ywsdk;

import com.brivovex.sdk.union.CoreUnionSDK;

class SDK extends CoreUnionSDK {}
