/*
 * Builds the SDK's server endpoint strings once, when the class is first initialized, by joining
 * host values from a Connection with fixed paths. The Connection is obtained first, then each host
 * string is read from it, and every URL field joins one of those hosts with a path. Most fields
 * are final and fixed after initialization, but bindStatus and the URL_ fields for pay, login,
 * user center, gift, new game and customer are plain statics that other code may reassign.
 * getUserCenter reads bindStatus on each call, so its result follows later changes to that field.
 */
package com.norteria.sdkpubliclib.api;

import com.norteria.core.Connection;

import site.melradex.tools.sdk.Auto;

public final class COMMON_URL {
  public static final String com = "com";
  public static final String http = "https";
  /**
   * Obtained through Auto.instance with a class name and a factory method name given as strings.
   * Java runs static initializers in textual order, so this must stay above every field that reads
   * CONNECTION; if the call throws, class initialization fails and no field here can be read.
   */
  public static final Connection CONNECTION = Auto.instance(Connection.class, "com.norteria.core.conf.host.Host", "getInstance");
  /**
   * Each host is read once here and cached, so later changes inside the Connection are not seen.
   * Paths below are appended with no separator, so each host value must carry its own trailing
   * slash for the result to be a well-formed URL.
   */
  public static final String hostName = CONNECTION.host();
  public static final String tokenHost = CONNECTION.tokenHost();
  public static final String urlHost = CONNECTION.urlHost();
  public static final String LOG_HOST = CONNECTION.logHost();
  public static final String isVipHost = CONNECTION.isVipHost();
  public static final String adHost = CONNECTION.adHost();
  public static final String newApk = CONNECTION.newApk();
  /**
   * Read only by getUserCenter in this class; the starting value "0" is sent until other code
   * assigns another.
   */
  public static String bindStatus = "0";
  public static final String THIRD_SDK_LOGIN_SUCCESS = tokenHost + "third-service/data/login/success";
  public static final String THIRD_SDK_LOGIN_FAIL = tokenHost + "third-service/data/login/fail";
  public static final String ACCESS_TOKEN_URL = tokenHost + "user/oauth/token";
  public static final String VOUCHER_LIST = hostName + "pay/voucher/show/list";
  public static final String SDKPACKETS_RULE = tokenHost + "sdkPackets/rule";
  public static final String THRESHOLDREPORT = tokenHost + "sdkPackets/thresholdReport";
  public static final String THIRD_SDK_MAP = tokenHost + "third-service/sdk-login-mapper";
  public static final String THIRD_SDK_STATUS = tokenHost + "game/info/status";
  public static final String CHECK_VIP = isVipHost + "admin/check_vip";
  public static final String QUERY_ORDER_RESULTS = tokenHost + "pay/order/show";
  public static final String URL_INTERFACE = urlHost + "game/info/game-client-url";
  public static final String EXIT_NOTICE = urlHost + "game/notice/exit";
  public static final String SUIT_AGE = urlHost + "game/info/suit-age";
  public static final String ANTI_ADDICTION = urlHost + "user/anti-addiction/beat";
  public static final String USER_STATUS = urlHost + "user/info/status";
  public static final String UPDATE_INIT = LOG_HOST + "data/attribute";
  public static final String EXCEPTION_LOG = LOG_HOST + "Appdata/exception";
  public static final String LOGIN_PAGE_COMPLETE_LOG = LOG_HOST + "Appdata/loginPageComplete";
  public static final String SERVER_PAGE_LOG = LOG_HOST + "data/server-page";
  public static final String ROLE_CREATE_LOG = LOG_HOST + "data/role-create-page";
  public static final String ROLE_CREATE_SUCCESS_LOG = LOG_HOST + "data/role-create-succeed";
  public static final String ENTER_GAME_LOG = LOG_HOST + "data/enter-game";
  public static final String ROLE_UPDATE = tokenHost + "data/role/level-up";
  public static final String AD_URL = adHost + "sdk/log";
  public static final String SDKREPORT = adHost + "asyn/sdkReport";
  /**
   * Not final, so these can be replaced at run time; the login and pay suffixes come from the
   * Connection rather than a fixed path.
   */
  public static String URL_PAY = hostName + CONNECTION.payDefaultSuffix();
  public static String URL_LOGIN = hostName + CONNECTION.loginDefaultSuffix();
  /**
   * Derived from URL_LOGIN at class initialization, not on each read. For example, reassigning
   * URL_LOGIN afterwards leaves URL_USER_CNTER, URL_GIFT and URL_NEWGAME on the old prefix, so
   * update them together.
   */
  public static String URL_USER_CNTER = URL_LOGIN + "personal";
  public static String URL_GIFT = URL_LOGIN + "arrived";
  public static String URL_NEWGAME = URL_LOGIN + "newgames";
  /**
   * Same value as CUSTOMER_SERVICE, but this copy is reassignable while CUSTOMER_SERVICE stays
   * fixed.
   */
  public static String URL_CUSTOMER = hostName + "h5sdk/suspend";
  public static final String LOGIN_WEB = hostName + "h5sdk/apiBlueLogin";
  public static final String CUSTOMER_SERVICE = hostName + "h5sdk/suspend";
  public static final String SHOW_STATUS = tokenHost + "pay/pay-type";
  public static final String PAY_PAY = tokenHost + "pay/pay";
  /**
   * The version in this path is separate from BuildConfig.SDK_VERSION, so changing one does not
   * change the other.
   */
  public static final String YSDK_ORDER_STATUS = tokenHost + "pay/pay-res/pay_type/22/sdk_version/3.0.1";
  public static final String YSDK_ORDER_CHECK = tokenHost + "pay/ysdkPayCheck";
  /**
   * The trailing number selects the third-party entry on the server, and several paths share a
   * number. For example, 24 appears in GENERATE_MSG, SAMSUNG_SIGN and SAMSUNG_CHECK, so change them
   * only together with the server mapping.
   */
  public static final String GENERATE_MSG = tokenHost + "third-service/pay/info/sign/24";
  public static final String HUAWEI_CHECK = tokenHost + "third-service/third-authorize/23";
  /**
   * HUAWEI_PARAMS and SAMSUNG_SIGN go to third-sdk-params, a different path from the authorize
   * checks around them, so they are not interchangeable with the _CHECK fields.
   */
  public static final String HUAWEI_PARAMS = tokenHost + "third-service/third-sdk-params/3";
  public static final String SAMSUNG_SIGN = tokenHost + "third-service/third-sdk-params/24";
  public static final String HUAWEI_MSG_CHECK = tokenHost + "third-service/pay/info/sign/61";
  /**
   * Built like YSDK_ORDER_STATUS but with pay type 61 and version 3.0.0, so the two order-result
   * URLs differ in both path segments.
   */
  public static final String HUAWEI_MSG_SUPPLEMENT = tokenHost + "pay/pay-res/pay_type/61/sdk_version/3.0.0";
  public static final String UC_NineGame_CHECK = tokenHost + "third-service/third-authorize/21";
  public static final String OPPO_CHECK = tokenHost + "third-service/third-authorize/5";
  public static final String VIVO_CHECK = tokenHost + "third-service/third-authorize/22";
  public static final String BAIDU_CHECK = tokenHost + "third-service/third-authorize/13";
  public static final String AM_360_CHECK = tokenHost + "third-service/third-authorize/12";
  public static final String JinLi_CHECK = tokenHost + "third-service/third-authorize/10";
  public static final String LENOVO_CHECK = tokenHost + "third-service/third-authorize/11";
  public static final String MEIZU_CHECK = tokenHost + "third-service/third-authorize/8";
  public static final String COOLPAD_CHECK = tokenHost + "third-service/third-authorize/9";
  public static final String SAMSUNG_CHECK = tokenHost + "third-service/third-authorize/24";
  public static final String DOUYU_CHECK = tokenHost + "third-service/third-authorize/25";
  public static final String FTNN_CHECK = tokenHost + "third-service/third-authorize/26";
  public static final String SOGOU_CHECK = tokenHost + "third-service/third-authorize/27";
  public static final String TREE_ANT_CHECK = tokenHost + "third-service/third-authorize/28";
  public static final String YunYou_CHECK = tokenHost + "third-service/third-authorize/29";
  public static final String BugBug_CHECK = tokenHost + "third-service/third-authorize/30";
  public static final String UC_NineGame_MSG = tokenHost + "third-service/pay/info/sign/58";
  public static final String OPPO_MSG = tokenHost + "third-service/pay/info/sign/28";
  public static final String LENOVO_MSG = tokenHost + "third-service/pay/info/sign/34";
  public static final String SAMSUNG_MSG = tokenHost + "third-service/pay/info/sign/68";
  public static final String VIVO_MSG = tokenHost + "third-service/pay/info/sign/60";
  public static final String AM_360_MSG = tokenHost + "third-service/pay/info/sign/35";
  public static final String JIN_LI_MSG = tokenHost + "third-service/pay/info/sign/33";
  public static final String MEIZU_MSG = tokenHost + "third-service/pay/info/sign/31";
  public static final String MIUI_CHECK = tokenHost + "third-service/third-authorize/4";
  /**
   * Advertising endpoints use adHost, so they can point at a different server from the login and
   * pay endpoints on tokenHost.
   */
  public static final String AD_KS_PAY_RULE = adHost + "ks/pay_callback";
  public static final String AD_VERIFY = adHost + "sdk/verify";
  public static final String NEW_AD_VERIFY = adHost + "sdk/tencentVerify";
  public static final String AD_PAYNUM = adHost + "sdk/newPayNum";

  /**
   * Returns the host cached at class initialization, not a fresh value from CONNECTION.
   */
  public static String getHostName() {
    return hostName;
  }

  /**
   * With the default bindStatus "0" the result is URL_USER_CNTER followed by "?bind_status=0".
   */
  public static String getUserCenter() {
    return URL_USER_CNTER + "?" + "bind_status" + "=" + bindStatus;
  }
}
