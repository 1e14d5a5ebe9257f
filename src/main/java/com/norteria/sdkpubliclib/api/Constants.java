/*
 * Groups the SDK's shared keys, result codes and fixed endpoints into nested classes by concern:
 * server replies, user and login, payment, init, role data, device info and logging. String fields
 * are parameter or field names, and int fields are message or result codes. Code values repeat
 * across nested classes and even inside User, so a handler must know which request or group
 * produced a code. The URL and Pay endpoints are built from the non-final http field.
 */
package com.norteria.sdkpubliclib.api;

public class Constants {
  public static String com = "com";
  /**
   * Non-final, so the endpoints in URL and Pay are not compile-time constants; they are computed
   * when each nested class is first initialized, reading http as it stands then. For example,
   * setting http before the first use of Constants.URL changes its scheme, while a later change
   * has no effect.
   */
  public static String http = "https";
  public static final String TAG = "NORTERIA";
  /**
   * Separate from User.NET_WORK_REQUEST_FAIL, which is 170.
   */
  public final static int NET_WORK_REQUEST_FAIL = 241;
  public final static int INTERNAL_ERROR = 240;
  public static String SUIT_AGE_CONTENT = "suit_age_content";
  /**
   * A key name, unrelated to COMMON_URL.SUIT_AGE, which is the endpoint of the same name.
   */
  public static String SUIT_AGE = "suit_age";
  public static final int SplashCode = 907;

  public static class Server {

    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_INFO = "pay_info";
    /**
     * RET_CODE names the result field, and CODE_OK and CODE_FAIL are the two values defined for it
     * here.
     */
    public static final String RET_CODE = "ret";
    public static final String FLOAT_WIDGET = "float_widget";
    public static final String FLOAT_HOME_PAGE = "home_page";
    public static final String FLOAT_ACCOUNT = "account";
    public static final String FLOAT_NEW_GAME = "new_game";
    public static final String FLOAT_GIFT = "gift";
    public static final String FLOAT_ACTIVITY = "activity";
    public static final int CODE_OK = 1;
    public static final int CODE_FAIL = 0;
    public static final String CONTENT = "content";
    public static final String REG_TYPE = "reg_type";
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    public static final String STATUS = "status";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String MSG = "msg";
    public static final String SMS_CODE = "code";
    public static final String EXPIRE = "expire";
    public static final String AUTHORIZE_CODE = "authorize_code";
    /**
     * A string, not an int, so it is compared with REG_TYPE values as text.
     */
    public static final String REG_TYPE_QUICK = "4";
  }

  public static class Meta_Data_Name {
    // 渠道号
    public static final String J_CHANNEL_ID = "J_CHANNEL_ID";
    public static final String YW_APPKEY = "YW_APPKEY";
  }


  public static class HttpCommon {
    public static final String EXTRA = "extra_data";
    public static final String SIGN = "sign";
    public static final String TIME_STAMP = "time";
  }

  public static class LogType {
    /**
     * Log type codes are not sequential, so a new one needs a value chosen to avoid the others
     * rather than the next number.
     */
    public final static int ROLE_CREATE_PAGE = 141;
    public final static int ROLE_CREATE_SUCCESS = 353;
    public final static int BATTLE_POWER = 384;
    public final static int TOTAL_RECHARGE = 385;
    public final static int LEVEL_UPGRADE = 383;
    public final static int SERVER_PAGE = 873;
    public final static int ENTER_GAME = 634;

  }

  public static class Third_Sdk_Login {
    public final static int THIRD_SDK_LOGIN_FAIL = 447;
    public final static int THIRD_SDK_LOGIN_SUCCESS = 229;
  }

  public static class Ysdk_Ret {
    /**
     * None of these values occur in another group of this class, so they cannot be confused with
     * other codes.
     */
    public final static int CURRENT_ORDER_SUCCESS = 233;
    public final static int CURRENT_ORDER_CONTINUE = 924;
    public final static int UserLogin = 4112;
    public final static int MapThirdSdk = 4113;
    public final static int recharge = 4353;
    public final static int InnerPurchaseFunctionSuc = 4352;
    public final static int LOGIN_SUCCESS = 4368;
    public final static int LOGIN_FAIL = 4369;
  }

  public static class RoleData {
    /**
     * Here 0 means success, the reverse of Server.CODE_OK and CODE_FAIL where 1 is success and 0
     * failure.
     */
    public final static int UPDATE_ROLEDATA_SUCCESS = 0;
    public final static int UPDATE_ROLEDATA_FAIL = 1;
    public final static int UPDATE_ROLEDATA_ERROR = 17;
    public final static String Appkey = "appkey";
    public final static String UID = "uid";
    public final static String Serverid = "server_id";
    public final static String Servername = "server_name";
    public final static String Roleid = "role_id";
    public final static String Rolename = "role_name";
    public final static String Level = "level";
    public final static String Money = "money";
    /**
     * A string key, while LogType.TOTAL_RECHARGE is an int code of the same name.
     */
    public final static String TOTAL_RECHARGE = "total_recharge";
    public final static String SERVER_CREATED_TIME = "server_created_at";
    public final static String User_Id = "user_id";
    public final static String AccessToken = "access_token";
    public final static String BATTLE_POWER = "battle_power";
    public final static String TURN_LEVEL = "turn_level";
    public final static String VIP_LEVEL = "vip_level";
    public final static String Guild = "guild";
    public final static String CONTENT = "content";
    public final static String MSG = "msg";
  }

  public static final class URL {
    /**
     * Each endpoint joins http with a fixed host and path; all but FLOAT_WIDGET_SETTING and
     * GET_CONFIG share one host, while COMMON_URL endpoints come from the Connection instead.
     */
    public static final String LOGIN = http + "://oauth.sdk-host.example/oauth/authorize";
    public static final String GET_QUICK_SIGN_UP_INFO = http + "://oauth.sdk-host.example/user/quickRegV3";
    public static final String SIGN_UP = http + "://oauth.sdk-host.example/user/userRegV3";
    public static final String SIGN_UP2 = http + "://oauth.sdk-host.example/userTest/userRegV3";
    public static final String RESET_PWD = http + "://oauth.sdk-host.example/user/changeUserInfo";
    public static final String BIND_TEL = http + "://oauth.sdk-host.example/user/bindTel";
    public static final String SEND_CODE = http + "://oauth.sdk-host.example/user/sendCode";
    public static final String VALIDATE_SMS_CODE = http + "://oauth.sdk-host.example/user/checkCode";
    public static final String FLOAT_WIDGET_SETTING = http + "://lianyun.sdk-host.example/index/floatSetting";
    public static final String GET_CONFIG = http + "://union.sdk-host.example/api/getConfig";
  }

  public static final class Pay {
    /**
     * Pay codes overlap with User codes: PAY_SUCCESS, PAY_FAIL, PAY_CANCEL and PAY_INPROGRESS
     * equal BIND_TEL_SUCCESS, BIND_TEL_FAIL, NO_BIND_TEL and BINDED_TEL (32 to 35), and
     * PLACE_ORDER equals RESET_PASSWORD_FAIL (25).
     */
    public final static int GET_ORDER_SUCCESS = 38;
    public final static int GET_ORDER_FAIL = 39;
    public final static int PLACE_ORDER = 25;
    public final static int PAY_SUCCESS = 32;
    public final static int PAY_FAIL = 33;
    public final static int PAY_CANCEL = 34;
    public final static int PAY_UNKNOWN = 37;
    public static final String PAY_URL = http + "://pay.sdk-host.example/api/request/";
    public static final String ZWX_PAY_URL = http + "://pay.sdk-host.example/zwxApi/request/";
    public static final String PAY_TEST_URL = http + "://pay.sdk-host.example/ApiTest/request/";
    /**
     * With the codes above, these fill 32 to 41 with no gaps, while PLACE_ORDER at 25 sits apart.
     */
    public final static int PAY_INPROGRESS = 35;
    public final static int PAY_NET_WORK_ERROR = 36;
    public final static int YSDK_ORDER_STATUS_ERROR = 40;
    public final static int YSDK_ORDER_STATUS_RESPONSE = 41;
    public static final String CHECKING_ORDER_URL = http + "://union.sdk-host.example/api/backState";
    public static final String ORDER = "order";
    public static final String MSG = "msg";
    /**
     * "type" here, unlike Server.PAY_TYPE which is "pay_type".
     */
    public static final String PAY_TYPE = "type";

    /**
     * An inner class rather than a static nested one, but its fields are compile-time constants,
     * so Pay.Type.ALIPAY is read with no instance. Values are not sequential: WFTPAY is 12
     * although listed after ZWXPAY at 20.
     */
    public class Type {
      public final static int WANYIN_PAY = 2;
      public final static int UNION_PAY = 3;
      public final static int TEN_PAY = 4;
      public final static int YIBAO_PAY = 5;
      public final static int WEIXIN_PAY = 6;
      public final static int ALIPAY = 10;
      public final static int ZWXPAY = 20;
      public final static int WFTPAY = 12;
      public final static int LIANLIAN_PAY = 21;
    }
  }

  public static final class Init {
    /**
     * 64 and 65 are used by no other group here.
     */
    public final static int INIT_OK = 64;
    public final static int INIT_FAIL = 65;
  }

  public static final class User {

    /**
     * LOGIN_FAIL and Server.CODE_OK are both 1, so these codes can only be read correctly together
     * with the request that produced them.
     */
    public final static int LOGIN_SUCCESS = 0;
    public final static int LOGIN_FAIL = 1;
    public final static int LOGIN_CANCEL = 2;
    public final static int LOGIN_INPROGRESS = 3;
    //网络请求错误码
    public final static int NET_WORK_REQUEST_FAIL = 170;
    public final static String UID = "uid";
    public final static String STATUS = "status";
    public final static String MSG = "msg";

    /**
     * Reuses 1 and 2, the same values as LOGIN_FAIL and LOGIN_CANCEL in this class, so a token
     * result and a login result cannot be told apart by value alone.
     */
    public final static int GET_TOKEN_SUCCESS = 1;
    public final static int GET_TOKEN_FAIL = 2;
    public final static int SIGN_UP_SUCCESS = 10;
    public final static int SIGN_UP_FAIL = 11;
    public final static int SIGN_UP_INPROGRESS = 12;
    public final static int SEND_SMS_CODE_FAIL = 21;
    public final static int SEND_SMS_CODE_SUCCESS = 22;
    public final static int VALIDATE_SMS_CODE_FAIL = 23;
    public final static int VALIDATE_SMS_CODE_SUCCESS = 24;
    public final static int RESET_PASSWORD_FAIL = 25;
    public final static int RESET_PASSWORD_SUCCESS = 26;
    public final static int QUIT_GAME = 27;

    public final static int STATUS_LOGINED = 16;
    public final static int STATUS_LOGOUT = 17;
    public final static int STATUS_UNKNOWN = 18;
    public final static int BIND_TEL_SUCCESS = 32;
    public final static int BIND_TEL_FAIL = 33;
    public final static int NO_BIND_TEL = 34;
    public final static int BINDED_TEL = 35;
    /**
     * Distinct from NET_WORK_REQUEST_FAIL above, and 4 collides with no other code in User.
     */
    public final static int NO_NETWORK = 4;

    /**
     * SMS_CODE here is "sms_code" while Server.SMS_CODE is "code", so the two are not
     * interchangeable.
     */
    public static final String SMS_CODE = "sms_code";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String FEMALE = "f";
    public static final String MALE = "m";
    public static final String GENDER = "gender";
    public static final String LAST_LOGIN_TIME = "last_login";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String PASSWORD = "password";
    public static final String AVATAR = "avatar";
    public static final String CONTENT = "content";
    public static final String ID_STATUS = "id_status";
    public static final String IS_ADULT = "is_adult";
    public static final String IS_BIND_ID_CARD = "is_bind_ID_card";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String AUTHORIZE_CODE = "authorize_code";

  }

  public static class Sdk {
    /**
     * The key name only; BuildConfig.SDK_VERSION holds the version value itself.
     */
    public static final String SDK_VERSION = "sdk_version";
    public static final String APP_ID = "jh_app_id";
    public static final String APP_KEY = "jh_app_key";
    public static final String JH_SIGN = "jh_sign";
    public static final String CHANNEL_ID = "jh_channel";
    public static final String TDGA_ID = "tdga_id";
  }


  public static class OS {

    /**
     * ANDROID_ID, ANDROID_UUID and DEVICE_ID are three separate keys, so each value goes under its
     * own name.
     */
    public static final String ANDROID_VERSION = "android_version";
    public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
    public static final String ANDROID_UUID = "android_uuid";
    public static final String DEVICE_NAME = "device_name";
    public static final String OS = "os";
    public static final String IMEI = "imei";
    public static final String OAID = "oaid";
    public static final String IP_ADDR = "ip_addr";
    public static final String APPKEY = "appkey";
    public static final String ANDROID_ID = "android_id";
    public static final String DEVICE_ID = "device_id";
    public static final String WIFI_NAME = "wifiname";
  }

  public static class Other {
    /**
     * Both values are outside every other code range in this class, so they cannot clash with
     * other codes.
     */
    public final static int BTNDATA_ACTION_FLOAT_HAS_RED = 10086;
    public final static int BTNDATA_ACTION_FLOAT_NO_RED = 10010;
  }
}
