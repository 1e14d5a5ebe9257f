/*
 * Declares the host and URL settings that the SDK's network requests use, plus access to the
 * Controller, and groups reflection helpers in Interceptor. Interceptor keeps one shared
 * COMMON_URL object. replace first writes the base-host fields with makeCommonUrl, then passes
 * each named URL field through replaceCommonUrl with the host group it belongs to (host,
 * tokenHost, urlHost, adHost or logHost). Both helpers look fields up by name on COMMON_URL, so a
 * renamed or absent field fails with NoSuchFieldException. toMap builds maps from a collection
 * using two MapListener functions, such as the field name and field value mappers.
 */
package com.norteria.core;

import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public interface Connection {
    boolean isOnline();

    /**
     * 获取SDK内部网络请求域名
     **/
    String host();

    String tokenHost();

    String urlHost();

    String adHost();

    String loginDefaultSuffix();

    String isVipHost();

    String newApk();

    String logUpdate();

    String payDefaultSuffix();

    String logHost();

    /**
     * 获取VIP窗口域名
     **/
    String vipWindowUrl();

    Controller getInstance();

    class Interceptor {
        public static final String TAG = "Conn-Inter-Debug";
        /**
         * The shared COMMON_URL instance that replace and the field helpers read and write;
         * replaceHost(String) reads its hostName from here.
         */
        private final static Class<COMMON_URL> commonUrlBean = COMMON_URL.class;
        private final static COMMON_URL common_url = new COMMON_URL();

        /**
         * Turns any checked failure into a RuntimeException, so callers need not declare the
         * reflection exceptions.
         */
        public static void inter(final Connection conn) {
            try {
                interThrow(conn);
            } catch (Exception e) {
                throw new RuntimeException("传入配置异常", e);
            }
        }

        public static <T> void inter(final Class<T> conn) {
            try {
                interThrow(conn);
            } catch (Exception e) {
                throw new RuntimeException("传入配置异常", e);
            }
        }

        /**
         * Takes whatever hostName common_url holds at call time, so the host passed on depends on
         * whether replace has already run.
         */
        public static String replaceHost(final String url) {
            return replaceHost(common_url.hostName, url);
        }

        // 不替换域名，原样返回已有地址
        public static String replaceHost(final String host, final String url) {
            return url;
        }


        /**
         * The four makeCommonUrl calls run before any URL field is rewritten. Each URL field is
         * paired with the host of its group; for example, AD_VERIFY gets adHost() and
         * EXCEPTION_LOG gets logHost(). A field name missing from COMMON_URL stops the sequence
         * with NoSuchFieldException, and the fields handled before it stay changed.
         */
        public static void replace(final Connection connection) throws NoSuchFieldException, IllegalAccessException {
            makeCommonUrl("hostName", connection.host());
            makeCommonUrl("tokenHost", connection.tokenHost());
            makeCommonUrl("urlHost", connection.urlHost());
            makeCommonUrl("LOG_HOST", connection.logHost());
            replaceCommonUrl("LOGIN_WEB", connection.host());
            replaceCommonUrl("VOUCHER_LIST", connection.host());
            replaceCommonUrl("URL_PAY", connection.host());
            replaceCommonUrl("URL_LOGIN", connection.host());
            replaceCommonUrl("URL_USER_CNTER", connection.host());
            replaceCommonUrl("URL_GIFT", connection.host());
            replaceCommonUrl("URL_NEWGAME", connection.host());
            replaceCommonUrl("URL_CUSTOMER", connection.host());
            replaceCommonUrl("PAY_PAY", connection.tokenHost());
            replaceCommonUrl("SHOW_STATUS", connection.tokenHost());
            replaceCommonUrl("ACCESS_TOKEN_URL", connection.tokenHost());
            replaceCommonUrl("YSDK_ORDER_STATUS", connection.tokenHost());
            replaceCommonUrl("YSDK_ORDER_CHECK", connection.tokenHost());
            replaceCommonUrl("THIRD_SDK_MAP", connection.tokenHost());
            replaceCommonUrl("THIRD_SDK_STATUS", connection.tokenHost());
            replaceCommonUrl("QUERY_ORDER_RESULTS", connection.tokenHost());
            replaceCommonUrl("THIRD_SDK_LOGIN_SUCCESS", connection.tokenHost());
            replaceCommonUrl("THIRD_SDK_LOGIN_FAIL", connection.tokenHost());
            replaceCommonUrl("SHOW_STATUS", connection.tokenHost());
            replaceCommonUrl("VIVO_MSG", connection.tokenHost());
            replaceCommonUrl("AM_360_MSG", connection.tokenHost());
            replaceCommonUrl("JIN_LI_MSG", connection.tokenHost());
            replaceCommonUrl("SDKPACKETS_RULE", connection.tokenHost());
            replaceCommonUrl("THRESHOLDREPORT", connection.tokenHost());
            replaceCommonUrl("URL_INTERFACE", connection.urlHost());
            replaceCommonUrl("EXIT_NOTICE", connection.urlHost());
            replaceCommonUrl("ANTI_ADDICTION", connection.urlHost());
            replaceCommonUrl("USER_STATUS", connection.urlHost());
            replaceCommonUrl("AD_URL", connection.adHost());
            replaceCommonUrl("SDKREPORT", connection.adHost());
            replaceCommonUrl("AD_KS_PAY_RULE", connection.adHost());
            replaceCommonUrl("AD_VERIFY", connection.adHost());
            replaceCommonUrl("NEW_AD_VERIFY", connection.adHost());
            replaceCommonUrl("AD_PAYNUM", connection.adHost());
            replaceCommonUrl("EXCEPTION_LOG", connection.logHost());
            replaceCommonUrl("LOGIN_PAGE_COMPLETE_LOG", connection.logHost());
            replaceCommonUrl("SERVER_PAGE_LOG", connection.logHost());
            replaceCommonUrl("ROLE_CREATE_LOG", connection.logHost());
            replaceCommonUrl("ROLE_CREATE_SUCCESS_LOG", connection.logHost());
            replaceCommonUrl("ENTER_GAME_LOG", connection.logHost());
        }


        /**
         * Sets the named COMMON_URL field directly to the given value, opening private access only
         * around the write.
         */
        public static void makeCommonUrl(final String field, final String host) throws NoSuchFieldException, IllegalAccessException {
            Field f = commonUrlBean.getDeclaredField(field);
            f.setAccessible(true);
            f.set(common_url, host);
            f.setAccessible(false);
        }

        public static void replaceCommonUrl(final String field, final String host) throws NoSuchFieldException, IllegalAccessException {
            Field f = commonUrlBean.getDeclaredField(field);
            f.setAccessible(true);
            // String.valueOf turns a null field into the text "null", so replaceHost never
            // receives a null url.
            final String url = String.valueOf(f.get(common_url));
            f.set(common_url, replaceHost(host, url));
            f.setAccessible(false);
        }


        public static <T> Connection interThrow(final Class<T> conn) throws NoSuchFieldException, IllegalAccessException, InstantiationException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
            return null;
        }


        /**
         * An element is skipped when either mapper returns null. The value is mapped first, so the
         * key mapper is never called for an element whose value is null. A later element with an
         * equal key replaces the earlier entry. A null collection gives an empty map, and the
         * result is always a new HashMap.
         */
        public static <T, K, V> Map<K, V> toMap(Collection<T> collection, MapListener<T, K> key, MapListener<T, V> value) {
            Map<K, V> map = new HashMap<>();
            if (collection != null) {
                for (T t : collection) {
                    final V v = value.map(t);
                    if (v == null) continue;
                    final K k = key.map(t);
                    if (k == null) continue;
                    map.put(k, v);
                }
            }
            return map;
        }

        public static void interThrow(final Connection connection) throws NoSuchFieldException, IllegalAccessException {

        }

    }

    /**
     * Single-method mapping function used by toMap; FieldNameMapper and FieldValueMapper implement
     * it for Field.
     */
    interface MapListener<T, R> {
        R map(T t);
    }


}
