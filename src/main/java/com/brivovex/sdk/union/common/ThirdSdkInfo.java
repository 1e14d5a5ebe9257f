/*
 * Holds process-wide settings for a third-party SDK in static fields: an on/off flag, a JSON rule
 * that rewrites amounts, and an initializer that acts only while the flag is set. setTT(true) must
 * be called before setInit for initialization to happen.
 */
package com.brivovex.sdk.union.common;

import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.plugin.TTUpdateData;

import java.util.Iterator;

import org.json.JSONObject;

public class ThirdSdkInfo {

    public static class TTinfo{
        private static boolean ttUp;
        private static JSONObject calculateRule;

        public static boolean isTtUp() {
            return ttUp;
        }

        public static void setTT(boolean ttUp) {
            TTinfo.ttUp = ttUp;
        }

        /**
         * Each rule key is a half-open range "low-high" and its value a ratio. The first key met
         * while iterating whose range holds money wins. A ratio below 1 scales the amount,
         * otherwise it replaces it: with {"0-100":"0.5","100-1000":"60"}, 40 becomes 20, 300
         * becomes 60 and 5000 stays 5000. Unparsable numbers throw NumberFormatException.
         */
        public static float calculateMoney(float money) {
            if (calculateRule == null) {
                return money;
            }
            Iterator<String> keys = calculateRule.keys();

            while (keys.hasNext()) {
                String key = keys.next();

                float ratio = Float.parseFloat(calculateRule.optString(key));

                // key 格式为 "下限-上限"
                String[] split = key.split("-");

                float leftNum = Float.parseFloat(split[0]);
                float rightNum = Float.parseFloat(split[1]);

                if (leftNum <= money && money < rightNum) {
                    if (ratio < 1) {
                        money *= ratio;
                    }else {
                        money = ratio;
                    }
                    break;
                }

            }
            return money;
        }

        public static void setRule(JSONObject json){
            calculateRule = json;
        }

        public static void setInit(int aid, String name){

            if(ttUp){
                android.util.Log.d("GameSdk - 头条初始化"," init");
                CUSDK.getInstance().getTTSDK().initToutiao(CUSDK.getInstance().getInitContext(), aid, name);
                TTUpdateData.getInstance().init(String.valueOf(aid),name);
                android.util.Log.d("头条初始化参数 :",aid+" "+name);
            }
        }

    }

}
