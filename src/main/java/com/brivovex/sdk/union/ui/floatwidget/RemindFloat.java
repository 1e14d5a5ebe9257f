/*
 * Fetches the floating-window remind settings from the server and decides, per logged-in account,
 * whether a strong or a weak remind should show. check stores the strong-remind flag and icon URL,
 * the shared article, type and menu ids, and the set of weak-remind article ids in one
 * SharedPreferences file, then notifies FloatConfig. isForceRemind and isWeakRemind compare those
 * stored ids with the account's read-article set, which notifyRemindReadArticleId grows. setClick
 * and isClick keep a per-account, per-article flag, and every method reads the uid from
 * UserManager at call time.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.hzwx.android.util.picture.loader.Picture;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.account.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindFloat {
   public static final String TAG = "sy-remind";
   /**
    * Every key below lives in this one preferences file. Read-article sets and click flags are
    * prefixed with the uid, so accounts on one device stay apart.
    */
   public static final String SP_KEY = "sy-RemindFloat";

   // 记录是否是强提醒。
   public static final String SP_REMIND_FLOAT_IS_REMIND_KEY = "sp_remind_float_key_is_remind";

   // 记录是弱提醒 配置 的 公告id。
   public static final String SP_REMIND_FLOAT_ARTICLE_ID_LIST = "sp_remind_float_article_id_list";


    //强弱提醒相同 msg_id
    public static final String SP_REMIND_FLOAT_REMIND_ARTICLE_ID = "sp_remind_float_remind_article_id";
    //强弱提醒相同 menu_id
    public static final String SP_REMIND_FLOAT_REMIND_MENU_ID = "sp_remind_float_remind_menu_id";
    //强弱提醒相同 remind_type
    public static final String SP_REMIND_FLOAT_REMIND_TYPE = "sp_remind_float_remind_type";

    // 强提醒 图片地址
   public static final String SP_REMIND_FLOAT_URL_KEY = "sp_remind_float_key_url";

   public static void check(final Context context) {
      String url = COMMON_URL.getHostName() + "game/sdk-float/remind";
      String appKey = Util.getYW_APPKEY(context);
      OkHttpUtils.get().url(url).addParams("appkey", appKey).build().execute(new StringCallback() {
         @Override
         public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
         }

         @Override
         public void onResponse(String response, int id) {
            try {
               JSONObject jsonObject = new JSONObject(response);
               int ret = jsonObject.getInt("ret");
               if (Constants.Server.CODE_OK == ret) {
                  jsonObject = jsonObject.getJSONObject("content");
                  int remind = jsonObject.getInt("remind");
                  String url = jsonObject.getString("remind_icon");
                  Log.d(TAG, "强提醒状态：" + remind);
                  Log.d(TAG, "强提醒icon：" + url);
                  // A non-empty icon keeps the server's flag, with 1 meaning a strong remind. An
                  // empty icon forces the flag off, and isForceRemind also needs a non-empty URL.
                  if (!TextUtils.isEmpty(url)) {
                     saveUrl(context, 1 == remind, url);
                  }
                  else {
                     // Putting a null string removes the key, so getUrl falls back to an empty
                     // string.
                     saveUrl(context, false, null);
                  }

                  final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
                  // All three ids are applied together only after all three parse. If any is
                  // missing, none are written and the old values stay, while the rest of the
                  // response is still handled.
                  try {
                     SharedPreferences.Editor edit = sharedPreferences.edit();
                     int remind_article_id = jsonObject.getInt("remind_article_id");
                     int remind_type = jsonObject.getInt("remind_type");
                     int remind_menu_id = jsonObject.getInt("remind_menu_id");
                     edit.putInt(SP_REMIND_FLOAT_REMIND_ARTICLE_ID, remind_article_id)
                             .putInt(SP_REMIND_FLOAT_REMIND_TYPE, remind_type)
                             .putInt(SP_REMIND_FLOAT_REMIND_MENU_ID, remind_menu_id)
                             .apply();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // If the list is missing, the outer catch ends handling here. The icon and ids
                  // are already saved, but the article set is not replaced and FloatConfig is not
                  // notified.
                  JSONArray jsonArray = jsonObject.getJSONArray("message_article_list");
                  final int length = jsonArray.length();
                  Set<String> articleId = new HashSet<>();
                  for (int i = 0; i < length; i++) {
                     String string = jsonArray.getString(i);
                     articleId.add(string);
                  }
                  // The new set replaces the stored one whole, so ids the server drops stop
                  // counting for weak reminds.
                  sharedPreferences.edit().putStringSet(SP_REMIND_FLOAT_ARTICLE_ID_LIST, articleId).apply();
                  FloatConfig.single().notifyChange();
               }
               else {
                  Log.w("sy-remind", "onResponse: " + jsonObject.getString("msg"));
               }

            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * 记录是否是强提醒。
    *
    * @param context 上下文
    * @param isRemind 是否是强提醒
    * @param url      url
    */
   public static void saveUrl(Context context, boolean isRemind, String url) {
      final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
      // Two separate edits, each applied on its own.
      sharedPreferences.edit().putBoolean(SP_REMIND_FLOAT_IS_REMIND_KEY, isRemind).apply();
      sharedPreferences.edit().putString(SP_REMIND_FLOAT_URL_KEY, url).apply();
      Picture.getInstance().with(context).cache(url);
   }

   /**
    * 获得强提醒图片地址。
    *
    * @param context 上下文
    * @return url
    */
   public static String getUrl(Context context) {
      return context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).getString(SP_REMIND_FLOAT_URL_KEY, "");
   }

   /**
    * 当前登录账号是否需要显示强提醒。
    *
    * @param context 上下文
    * @return boolean
    */
   public static boolean isForceRemind(Context context) {
      if (!isLogin()) {
         return false;
      }

      final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);

      boolean isRemind = sharedPreferences.getBoolean(SP_REMIND_FLOAT_IS_REMIND_KEY, false);
      String url = getUrl(context);

      boolean isEmpty = TextUtils.isEmpty(url);

      if (isRemind && !isEmpty) {
         // 强提醒是否已经阅读过？
         int fId = sharedPreferences.getInt(SP_REMIND_FLOAT_REMIND_ARTICLE_ID, 0);

         // fId = 0 时不算强提醒
         if (fId == 0){
            return false;
         }

         Set<String> articleIds = getRemindReadArticleSet(context);
         // The strong remind stays on until this id, for example 45 stored as "45", appears in the
         // current uid's read set through notifyRemindReadArticleId.
         return !articleIds.contains(String.valueOf(fId));
      }

      return false;
   }

   public static boolean isWeakRemind(Context context) {
      // A strong remind takes precedence, so at most one of the two checks returns true.
      if (isForceRemind(context)) {
         return false;
      }

      final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
      // Copied because the set returned by getStringSet must not be modified.
      Set<String> saveArticleIds = new HashSet<>(sharedPreferences.getStringSet(SP_REMIND_FLOAT_ARTICLE_ID_LIST, new HashSet<String>()));

      if (!isLogin()) {
         return false;
      }
      Set<String> articleIds = getRemindReadArticleSet(context);

      // Returns true as soon as any configured article id is unread. An empty configured list
      // never gives a weak remind.
      if (saveArticleIds.size() > 0) {
         for (String articleId : saveArticleIds) {
            if (!articleIds.contains(articleId)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Marks a click for the current account and current strong-remind id. A new remind_article_id
    * from check yields a new key, so isClick turns false again.
    */
   public static void setClick(Context context){
      String key = getKey(context);
      final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
      sharedPreferences.edit().putBoolean(key, true).apply();
   }

   public static boolean isClick(Context context){
      String key = getKey(context);
      final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
      return sharedPreferences.getBoolean(key, false);
   }

   private static String getKey(Context context){
      return getKey(context, null);
   }

   // 不同的账号，有不同的 key。
   private static String getKey(Context context, String flag){
      String uid;
      try {
         uid = UserManager.getInstance().getUserInfo().getUid();
      } catch (Exception e) {
         e.printStackTrace();
         uid = "0";
      }
      String key = uid + "";


      final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);

      // 区分不同的强提醒
      int fId = sharedPreferences.getInt(SP_REMIND_FLOAT_REMIND_ARTICLE_ID, 0);
      key = key + "_" + fId;
      if (!TextUtils.isEmpty(flag)){
         key = key + "_" + flag;
      }
      return key;
   }

   public static void notifyRemindReadArticleId(Activity activity, String articleId){
      final SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
      String uid;
      try {
         uid = UserManager.getInstance().getUserInfo().getUid();
      } catch (Exception e) {
         e.printStackTrace();
         uid = "0";
      }
      // Read ids form one set per uid, for example under "123Read_Article_id". Nothing is written
      // when the id was already present.
      String key = uid + "Read_Article_id";
      Set<String> articleIds = new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<String>()));


      if (articleIds.add(articleId)){
         sharedPreferences.edit().putStringSet(key, articleIds).apply();
      }
   }

   private static Set<String> getRemindReadArticleSet(Context context) {
      final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
      String uid;
      try {
         uid = UserManager.getInstance().getUserInfo().getUid();
      } catch (Exception e) {
         e.printStackTrace();
         uid = "0";
      }
      String key = uid + "Read_Article_id";
      Set<String> articleIds = new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<String>()));
      return articleIds;
   }

   /**
    * Counts as logged in only when the lookup returns a non-null uid; any exception during the
    * lookup counts as logged out.
    */
   private static boolean isLogin(){
      String uid = null;
      try {
         uid = UserManager.getInstance().getUserInfo().getUid();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return uid != null;
   }
}
