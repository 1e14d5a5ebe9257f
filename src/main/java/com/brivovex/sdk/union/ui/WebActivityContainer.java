/*
 * Hosts WebLoginFragment pages in a single activity, shown either as a centred dialog-sized window
 * or full window. Static launcher methods store any callback in static fields, put an integer TYPE
 * plus a URL, id or data string into an Intent, and start the activity. onCreate reads TYPE, sizes
 * the window and calls onFragmentChange, which builds a fragment, gives it size, PARAM_URL and
 * type through WebLoginFragment's static setters, and swaps it into the main frame. Back handling
 * checks the page fields in a fixed order to finish, report a login or payment cancel, or refuse
 * to close. Lifecycle calls and activity results are forwarded to ThirdPartySDKImpl, and
 * file-chooser results go back to the pending WebView callback.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.CoreUnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;
import com.brivovex.sdk.union.ui.iapi.IImageChooser;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.FuncUtils;
import com.brivovex.sdk.union.util.Utils;
import com.brivovex.sdk.union.ui.webview.WebViewBase;

/**
 * Acts as the fragments' host through four interfaces: page switching, back from inside a page,
 * the float widget, and holding pending file-chooser callbacks.
 */
public class WebActivityContainer extends Activity implements IFragmentChange, IBackPress, IShowFloatWidget, IImageChooser {

    /**
     * Extra key for the Bundle passed by the Bundle overload of invokeAction.
     */
    private static final String ACTION_PARAMS = "ACTION_PARAMS";
    private static final String DIY_URL = "DIY_URL";
    /**
     * Boolean extra that only giftPage sets; true selects the transparent layout and the
     * full-window size.
     */
    private static final String IS_FULLSCREEN = "IS_FULLSCREEN";
    /**
     * Extra key for the id passed by the two no-container login launchers; onFragmentChange copies
     * it into the login fragment's bundle.
     */
    public static final String LOGIN_UNIQUEID = "uniqueId";
    /**
     * Each page field is assigned only in its own onFragmentChange branch, so a non-null field
     * means that page was built in this instance.
     */
    private WebLoginFragment loginFragment;
    private WebLoginFragment newGameFragment;
    private WebLoginFragment useCenFragment;
    private WebLoginFragment cusCenFragment;
    private WebLoginFragment payFragment;
    private WebLoginFragment giftFragment;  //礼包兑换页
    private WebLoginFragment antiFragment;
    private WebLoginFragment giftPackFragment;
    private WebLoginFragment voucherPageFragment;
    private QuitFragment quitFragment;
    public static final String GIFT_DATA = "GIFT_DATA";
    public static final String VOUCHER_DATA = "VOUCHER_DATA";
    private WebLoginFragment updateGiftFragment;
    private WebLoginFragment newApkPageFragment;
    /**
     * Points at the latest instance that got past the extras check in onCreate, and is exposed
     * through getImageChooser.
     */
    private static IImageChooser imageChooser;
    /**
     * Window size in pixels computed in onCreate and handed to every fragment through setHAndW;
     * full-window pages get the whole display size.
     */
    private int width;
    private int height;
    /**
     * Height-to-width ratio of the dialog-sized window: a width of 972 gives a height of 729, and
     * a height of 864 gives a width of 1152.
     */
    public static final double rate = 0.75;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    //ui类型
    private int type;
    /**
     * Static so a launcher can store a callback before any instance exists; each launch of the
     * same kind overwrites the previous callback.
     */
    private static ICallback loginCallback;
    private static ICallback payICallback;
    private static ICallback antiCallback;
    /**
     * True from the moment the login page is shown until back, onBackPress or onDestroy resets it;
     * invokeAction uses it to drop repeated type-33 launches.
     */
    private static boolean isLoginUIShowed = false;

    private static Activity mActivity;
    private static boolean isFirstTimeShowed=true;

    /**
     * Pending WebView file-chooser callbacks, one for a single URI and one for an array;
     * onActivityResult delivers to one of them and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public static void setPayCallback(ICallback callback) {
        payICallback = callback;
    }

    public static IImageChooser getImageChooser() {
        return imageChooser;
    }

    /**
     * Finishes the registered instance; does nothing when none is live.
     */
    public static void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Action 33 is dropped while the login page is up, so a second call neither replaces the
     * callback nor opens a second page. Actions 37 and 65 store the pay or login callback, and any
     * other action leaves the callbacks untouched. The params Bundle travels under ACTION_PARAMS.
     */
    public static void invokeAction(Context context, int action, Bundle params, ICallback callback) {
        if (action == 33) {
            if(isLoginUIShowed){
                //如果登陆界面已弹出，则直接返回
                return;
            }
            loginCallback = callback;
        } else if (action == 37) {
            payICallback = callback;
        } else if(action == 65){
            loginCallback = callback;
        }

        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", action);
        intent.putExtra(ACTION_PARAMS, params);
        context.startActivity(intent);
    }

    /**
     * Follows the same callback rules as the Bundle overload, but the page URL goes under DIY_URL,
     * which onFragmentChange reads for most pages.
     */
    public static void invokeAction(Context context, int action, String web_page,ICallback callback) {
        if (action == 33) {
            if(isLoginUIShowed){
                //如果登陆界面已弹出，则直接返回
                return;
            }
            loginCallback = callback;
        } else if (action == 37) {
            payICallback = callback;
        } else if(action == 65){
            loginCallback = callback;
        }
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", action);
        intent.putExtra(DIY_URL, web_page);
        context.startActivity(intent);


    }

    /**
     * Because the callback is null, actions 37 and 65 clear the stored callback, and action 33
     * does too unless the login page is already up.
     */
    public static void invokeAction(Context context, int action, String web_page) {
        invokeAction(context, action, web_page, null);

    }

    /**
     * Type 72 maps to VIP_NEWGAME_FRAGMENT, which loads the given URL through the shared new-game
     * branch; no callback is stored.
     */
    public static void payVipServer(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 72);
        intent.putExtra(DIY_URL, url);
        context.startActivity(intent);
    }

    /**
     * Types 84 and 87 both map to ACTION_FLOAT_VIEW and are both in onCreate's always-full-screen
     * list, so this launcher and newFloatView open the URL full window.
     */
    public static void actionFloatView(Context context, String web_page) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 84);
        intent.putExtra(DIY_URL, web_page);
        context.startActivity(intent);
    }

    public static void newFloatView(Context context, String web_page) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 87);
        intent.putExtra(DIY_URL, web_page);
        context.startActivity(intent);
    }

    /**
     * Overwrites the stored login callback. Type 81 loads the URL into the gift-pack fragment,
     * which is handed loginCallback; isFullScreen picks the transparent layout and the full-window
     * size.
     */
    public static void giftPage(Context context, String web_page, boolean isFullScreen,ICallback callback) {
        loginCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 81);
        intent.putExtra(DIY_URL, web_page);
        //添加全屏跟通透还是不通透
        intent.putExtra(IS_FULLSCREEN, isFullScreen);
        context.startActivity(intent);
    }


    /**
     * 触发实名验证
     */
    public static void showTrigAntiIndulgence(Context context, String web_page,ICallback callback) {
        // Only antiCallback is stored here. Type 73 opens the given URL, and back is refused for
        // as long as that page's fragment exists.
        antiCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 73);
        intent.putExtra(DIY_URL, web_page);
        context.startActivity(intent);

    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Type 86 is always full
     * window, and back only shows a toast while the page is added.
     */
    public static void showNewApkPage(Context context,String newApk_Url){
        Intent intent = new Intent();
        intent.setClass(context,WebActivityContainer.class);
        intent.putExtra("TYPE",86);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DIY_URL, newApk_Url);
        context.startActivity(intent);
    }

    /**
     *优惠券页面
     */
    public static void showVoucher(Activity activity,String voucher_url){
        // The given string travels as VOUCHER_DATA; the page URL itself comes from the voucher_url
        // entry of the JS_WEB_SP preferences, read in onFragmentChange.
        Log.d("WEB-VOUCHER","showVoucher: " + voucher_url);
        Intent intent = new Intent();
        intent.setClass(activity,WebActivityContainer.class);

        intent.putExtra("TYPE",85);

        intent.putExtra(VOUCHER_DATA,voucher_url);
        activity.startActivity(intent);
    }

    //更新礼包兑换界面
    public static void showUpdateGiftPage(Activity activity,String giftData){
        // Puts the string under both GIFT_DATA and DIY_URL; onFragmentChange loads the DIY_URL
        // copy, and type 88 is always full window.
        Log.d("WEB-Gift-page","update_gift_url: " + giftData);
        Intent intent = new Intent();
        intent.setClass(activity,WebActivityContainer.class);

        intent.putExtra("TYPE",88);

        intent.putExtra(GIFT_DATA,giftData);
        intent.putExtra(DIY_URL,giftData);
        activity.startActivity(intent);

    }



    /**
     * 无容器登录
     */
    public static void thirdNoContainerLogin(Context context, String uniqueId, ICallback callback) {
        // Type 80 reaches the same login code as type 33 but with the unique id added to the
        // bundle; it neither checks nor sets the login-shown guard.
        loginCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 80);
        intent.putExtra(LOGIN_UNIQUEID, uniqueId);
        context.startActivity(intent);
    }

    /**
     * 获得当前登录回调
     * @return 当前登录回调
     */
    public static ICallback getLoginCallback() {
        return loginCallback;
    }

    public static ICallback getAntiCallback() {
        return antiCallback;
    }

    public static void setAntiCallback(ICallback cb){
        antiCallback = cb;
    }

    /**
     * 获取uc登陆界面是否弹出
     * @return 如果已弹出，则返回true，否则，返回false
     */
    public static boolean isLoginUIShowed() {
        return isLoginUIShowed;
    }

    /**
     * 设置当前uc登陆界面状态
     * @param status isLoginUIShowed
     */
    public static void setLoginUIStatus(boolean status){
        // Lets other code set or clear the guard that invokeAction checks for action 33.
        isLoginUIShowed = status;
    }

    /**
     * Type 82 loads the given page through the shared new-game branch in the dialog-sized window.
     */
    public static void logout(Context context, String page) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 82);
        intent.putExtra(DIY_URL, page);
        context.startActivity(intent);
    }

    /**
     * Same as thirdNoContainerLogin but with type 83; both end on the login URL with the unique
     * id.
     */
    public static void yybNoContainerLogin(Context context, String uniqueId, ICallback callback) {
        loginCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", 83);
        intent.putExtra(LOGIN_UNIQUEID, uniqueId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with Utils.Exit before any early return; onDestroy removes the record.
        Utils.Exit.recordActivity(this);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // requestWindowFeature has to run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        boolean isFullScreen = getIntent().getBooleanExtra(IS_FULLSCREEN,false);
        String packageName = this.getPackageName();
        // resourceId only feeds the log line below; setContentView looks the layout up again by
        // name.
        int resourceId = getResources().getIdentifier(
                "iyw_activity_web_container", "layout",
                packageName);
        if(isFullScreen){
            resourceId = getResources().getIdentifier("iyw_activity_web_container_transparent", "layout", this.getPackageName());
            setContentView(getResources().getIdentifier("iyw_activity_web_container_transparent", "layout", this.getPackageName()));
        }else{
            setContentView(
                    getResources().getIdentifier("iyw_activity_web_container", "layout", this.getPackageName())
            );
        }


        com.brivovex.sdk.union.common.Log.d("WebActivityContainer >> :", "WebActivityContainer layoutResID is " + resourceId);
        // Below API 26, the requested orientation is forced to the SDK's configured one when they
        // differ; any failure is printed and ignored.
        if (Build.VERSION.SDK_INT < 26) {
            if (getRequestedOrientation() != SdkInfo.getInstance().getOrientation()) {
                try {
                    this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // A launch without extras returns here, before type, mActivity and imageChooser are set,
        // so no page is shown and ThirdPartySDKImpl gets no onCreate.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // A missing TYPE defaults to 48, which has no case in the switch below, so the container
        // stays empty.
        type = bundle.getInt("TYPE", 48);
        // Kept statically so finishActivity can close the current instance and the voucher branch
        // can read preferences; a later instance replaces it, and onDestroy clears it.
        mActivity = this;
        imageChooser = this;
        //去掉window默认的padding
        Window win = this.getWindow();
        // Clearing the decor padding makes the size computed below the visible size.
        win.getDecorView().setPadding(0, 0, 0, 0);
        //获得当前窗体布局
        WindowManager.LayoutParams lp = win.getAttributes();
        Display d = this.getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();

        boolean alwaysFullScreen = false;
        // These types are full window whatever the IS_FULLSCREEN extra says.
        if (type == 70 ||
                type == 84 ||
                type == 87 ||
                type == 86 ||
                type == 88) {
            alwaysFullScreen = true;
        }
        // Full-window pages take the whole display in both branches. Otherwise, orientation 7
        // sizes from the width and any other orientation from the height. Example: a width of 1080
        // gives a 972 by 729 window; a height of 1080 gives a window 864 high and 1152 wide.
        if (SdkInfo.getInstance().getOrientation() == (7)) {
            if (alwaysFullScreen || isFullScreen) {
                this.height = h;
                this.width = w;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.width = LayoutParams.MATCH_PARENT;
            } else {
                lp.width = (int) (w * 0.9f);
                width = lp.width;
                lp.height = (int) (width * rate);
                height = (int) (width * rate);
            }
        } else {
            if (alwaysFullScreen || isFullScreen) {
                this.height = h;
                this.width = w;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.width = LayoutParams.MATCH_PARENT;
            } else { //按照 高 来确定 宽
                lp.height = (int) (h * 0.8f);
                this.height = lp.height;
                lp.width = (int) (this.height / rate);
                width = (int) (height / rate);
            }
        }

        // Applies the size; the same numbers stay in width and height for the fragment created in
        // the switch below.
        win.setAttributes(lp);
        // Maps the launch type to a page id, with 84 and 87 sharing one page; any unmatched type
        // shows nothing.
        switch (type) {
            case 33:
                if(isFirstTimeShowed){
                    isFirstTimeShowed=false;
                }
                onFragmentChange(FragmentID.LOGIN_FRAGMENT, getLoginExtra());
                // Set after the login page is committed; from then on invokeAction drops further
                // type-33 launches.
                isLoginUIShowed = true;
                break;
            case 37:
                onFragmentChange(FragmentID.PAY_FRAGMENT, null);
                break;
            case 65:
                onFragmentChange(FragmentID.PERSON_FRAGMENT, null);
                break;
            case 69:
                onFragmentChange(FragmentID.GIFT_FRAGMENT, null);
                break;
            case 70:
                onFragmentChange(FragmentID.CUSTOMER_FRAGMENT, null);
                break;
            case 71:
                onFragmentChange(FragmentID.NEWGAME_FRAGMENT, null);
                break;
            case 72:
                onFragmentChange(FragmentID.VIP_NEWGAME_FRAGMENT, null);
                break;
            case 73:
                onFragmentChange(FragmentID.ANTI_INDULGENCE, null);
                break;
            case 80:
                onFragmentChange(FragmentID.NO_CONTAINER_LOGIN, null);
                break;
            case 81:
                onFragmentChange(FragmentID.GIFT_PACK, null);
                break;
            case 82:
                onFragmentChange(FragmentID.LOGOUT, null);
                break;
            case 83:
                onFragmentChange(FragmentID.YYB_NO_CONTAINER_LOGIN, null);
                break;
            case 84:
            case 87:
                onFragmentChange(FragmentID.ACTION_FLOAT_VIEW, null);
                break;
            case 85:
                onFragmentChange(FragmentID.VOUCHER_PAGE,null);
                break;
            case 86:
                onFragmentChange(FragmentID.NEWAPK_PAGE,null);
                break;
            case 88:
                onFragmentChange(FragmentID.UPDATE_GIFT_PAGE,null);
                break;
            default:
                break;
        }
        // The third-party SDK gets onCreate and the launch intent only for a launch with extras;
        // later intents reach it through onNewIntent.
        ThirdPartySDKImpl.getInstance().onCreate(this);
        ThirdPartySDKImpl.getInstance().handleIntent(getIntent());

    }

    /**
     * Stored user info becomes the login fragment's starting bundle, which onFragmentChange
     * extends with the URL and type.
     */
    private Bundle getLoginExtra() {
        return UserManager.getInstance().getStoredUserInfo(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Utils.Exit.recordActivity(this);
    }

    @Override
    public void onFragmentChange(int which, Bundle bundle) {
        // The manager and transaction are kept in fields, but each call starts a fresh
        // transaction that is committed within the same call.
        fragmentManager = this.getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // DIY_URL is null for launchers that don't set it (voucher, no-container login, pay and
        // the Bundle overload); the branches for those pages take their URL elsewhere.
        String web_page = getIntent().getStringExtra(DIY_URL);
        String uniqueId = null;

        // Login and both no-container ids break out to the shared login code after the switch.
        // Every other known id builds its page and returns, and an unknown id returns without
        // committing.
        switch (which) {
            default:
                return;
            case FragmentID.LOGIN_FRAGMENT:
                break;

            case FragmentID.NO_CONTAINER_LOGIN:
            case FragmentID.YYB_NO_CONTAINER_LOGIN:
                // getExtras() is non-null here because onCreate has already returned early for a
                // launch without extras.
                uniqueId = getIntent().getExtras().getString(LOGIN_UNIQUEID);
                break;
            case FragmentID.NEWAPK_PAGE:
                // Each page branch takes the same steps: a new fragment, the size from the
                // onCreate fields, the caller's bundle or a new one filled with PARAM_URL and type
                // and handed over through the static setExtra, then a replace into the main frame
                // with a back-stack entry.
                newApkPageFragment=new WebLoginFragment();
                newApkPageFragment.setHAndW(height,width);
                if(bundle==null){
                    bundle=new Bundle();
                }
                bundle.putString("PARAM_URL",web_page);
                Log.d("TAG_NEWAPK",":"+web_page);
                bundle.putInt("type",type);
                WebLoginFragment.setExtra(bundle);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), newApkPageFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case FragmentID.VOUCHER_PAGE:
                voucherPageFragment=new WebLoginFragment();
                voucherPageFragment.setHAndW(height,width);

                String voucherData = getIntent().getExtras().getString(VOUCHER_DATA);
                Log.d("WEB-VOUCHER","onFragmentChange: "+voucherData);
                if(bundle==null){
                    bundle=new Bundle();
                }
                // Reads the preferences through the static mActivity, which onCreate points at
                // this instance before the switch; a missing entry yields an empty URL.
                String voucher_url = mActivity.getSharedPreferences("JS_WEB_SP", Context.MODE_PRIVATE).getString("voucher_url", "");
                bundle.putString("PARAM_URL", voucher_url);
                Log.d("TAG_VOUCHER",":"+voucher_url);
                bundle.putInt("type",type);
                bundle.putString(VOUCHER_DATA,voucherData);
                WebLoginFragment.setExtra(bundle);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), voucherPageFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case FragmentID.UPDATE_GIFT_PAGE:
                updateGiftFragment = new WebLoginFragment();
                updateGiftFragment.setHAndW(height,width);
                if (bundle == null){
                    bundle = new Bundle();
                }
                bundle.putString("PARAM_URL",web_page);
                Log.d("updategiftpage",":"+web_page);
                bundle.putInt("type",type);
                WebLoginFragment.setExtra(bundle);
                fragmentTransaction.replace(UIManager.getID(this,"yw_container_layout_main_frame"),updateGiftFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;

            case FragmentID.PERSON_FRAGMENT:
                useCenFragment = new WebLoginFragment();
                useCenFragment.setHAndW(height, width);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("PARAM_URL", web_page);
                bundle.putInt("type", type);
                // Only the person, gift-pack, anti and login paths call setCallback, each passing
                // loginCallback; the other branches don't call it.
                WebLoginFragment.setCallback(loginCallback);
                WebLoginFragment.setExtra(bundle);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), useCenFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case FragmentID.GIFT_FRAGMENT:
                giftFragment = new WebLoginFragment();
                giftFragment.setHAndW(height,width);
                if(bundle==null){
                    bundle = new Bundle();
                }
                bundle.putString("PARAM_URL",web_page);
                bundle.putInt("type",type);
                WebLoginFragment.setExtra(bundle);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), giftFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case FragmentID.GIFT_PACK:
                giftPackFragment = new WebLoginFragment();
                giftPackFragment.setHAndW(height, width);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("PARAM_URL", web_page);
                bundle.putInt("type", type);
                WebLoginFragment.setExtra(bundle);
                WebLoginFragment.setCallback(loginCallback);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), giftPackFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case FragmentID.PAY_FRAGMENT:{
                payFragment =new WebLoginFragment();
                payFragment.setHAndW(height,width );
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The pay page always loads COMMON_URL.URL_PAY, whatever DIY_URL holds.
                bundle.putString("PARAM_URL", COMMON_URL.URL_PAY);
                bundle.putInt("type", type);
                WebLoginFragment.setExtra(bundle);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), payFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            }
            // These four ids share one page field and load the DIY_URL page, so onBackPressed
            // treats all of them as newGameFragment and finishes on back.
            case FragmentID.NEWGAME_FRAGMENT:
            case FragmentID.VIP_NEWGAME_FRAGMENT:
            case FragmentID.LOGOUT:
            case FragmentID.ACTION_FLOAT_VIEW:
                newGameFragment = new WebLoginFragment();
                newGameFragment.setHAndW(height, width);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("PARAM_URL", web_page);
                bundle.putInt("type", type);
                WebLoginFragment.setExtra(bundle);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), newGameFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case FragmentID.CUSTOMER_FRAGMENT:
                cusCenFragment = new WebLoginFragment();
                cusCenFragment.setHAndW(height, width);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("PARAM_URL", web_page);
                bundle.putInt("type", type);
                WebLoginFragment.setExtra(bundle);
                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), cusCenFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            case FragmentID.ANTI_INDULGENCE: {
                antiFragment = new WebLoginFragment();
                antiFragment.setHAndW(height, width);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("PARAM_URL", getIntent().getStringExtra(DIY_URL));
                bundle.putInt("type", type);
                WebLoginFragment.setExtra(bundle);
                WebLoginFragment.setCallback(loginCallback);

                //视图替换
                fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), antiFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            }
        }
        com.brivovex.sdk.union.common.Log.d("WebActivityContainer ：","change to LoginFragment");
        // This shared login path loads COMMON_URL.URL_LOGIN and adds the unique id only for the
        // no-container launches, where it is non-null.
        loginFragment = new WebLoginFragment();
        loginFragment.setHAndW(height, width);
        WebLoginFragment.setCallback(loginCallback);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("PARAM_URL", COMMON_URL.URL_LOGIN);
        bundle.putInt("type", type);
        if (uniqueId != null) {
            bundle.putString(LOGIN_UNIQUEID, uniqueId);
        }
        WebLoginFragment.setExtra(bundle);
        //视图替换
        fragmentTransaction.replace(UIManager.getID(this, "yw_container_layout_main_frame"), loginFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at or beyond the decor view's edges returns true without calling super, so the
        // default handling never sees it; the tests are strict, so a coordinate of exactly 0
        // counts as outside.
        int width = this.getWindow().getDecorView().getWidth();
        int height = this.getWindow().getDecorView().getHeight();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x > 0 && y > 0 && x < width && y < height) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        com.brivovex.sdk.union.common.Log.e("WebActivityContainer onBackPressed.......................");
        // The guard is cleared first, whatever page is shown, so a later type-33 launch is
        // accepted.
        isLoginUIShowed = false;
        com.brivovex.sdk.union.common.Log.e("loginFragment != null && loginFragment.isVisible() = " + (loginFragment != null ? loginFragment.isVisible() : false));
        com.brivovex.sdk.union.common.Log.e("quitFragment != null && quitFragment.isVisible() = " + (quitFragment != null ? quitFragment.isVisible() : false));
        // The order matters: the fragment fields belong to this page, so each one set here is the
        // page's own fragment; visibility and isAdded checks pick the one currently shown.
        if (loginFragment != null && loginFragment.isVisible()) {
            //登陆界面，点击返回即取消登录
            com.brivovex.sdk.union.common.Log.e("loginCallback != null = " + (loginCallback != null && loginFragment.isVisible() ? true : false));
            // The cancel is reported only when a login callback is stored: the user sees a toast
            // and the callback receives LOGIN_CANCEL.
            this.finish();
            if (loginCallback != null && loginFragment.isVisible()) {
                Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
                loginCallback.onFinished(Constants.User.LOGIN_CANCEL, Util.jsonData("登录取消"));
            }
        } else if (useCenFragment != null && useCenFragment.isVisible()) {
            this.finish();
        } else if (cusCenFragment != null && cusCenFragment.isVisible()) {
            this.finish();
        } else if (giftFragment != null && giftFragment.isVisible()) {  //礼包页面
            this.finish();
        } else if (newGameFragment != null && newGameFragment.isVisible()) {
            this.finish();
        } else if (payFragment != null && payFragment.isAdded()) {
            if (PayManager.getInstance().getPayCallback() != null) {
                PayManager.getInstance().getPayCallback().onFinished(34, FuncUtils.jsonData("取消支付"));
            }
            this.finish();
        } else if (antiFragment != null) {
            // The real-name check page cannot be dismissed with back.
            Toast.makeText(this, "请选择其他操作", Toast.LENGTH_SHORT).show();
        } else if (giftPackFragment != null) {
            this.finish();
        } else if(newApkPageFragment !=null && newApkPageFragment.isAdded()){
            Toast.makeText(this,"请选择对应的所在游戏",Toast.LENGTH_SHORT).show();
        }  else {
            // Pages with no branch above, such as the voucher and update-gift pages, get the
            // default handling, which first pops this page's back-stack entry.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPress() {
        // Clears the guard and then runs the same back logic as the system key, which clears it
        // again.
        isLoginUIShowed = false;
        onBackPressed();
    }

    @Override
    public void onShowFloatWidget() {
        // Delegates to CUSDK, with this activity as the host.
        CUSDK.getInstance().onShowFloatWidget(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoginUIShowed = false;
        ThirdPartySDKImpl.getInstance().onDestroy(this);
        Utils.Exit.removeActivity(this);
        // Only the instance that is still registered clears the statics, so destroying an older
        // instance leaves a newer one's registration in place.
        if (mActivity == this) {
            mActivity = null;
            imageChooser = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume go first to WebLoginFragment's static hooks and then to the third-party
        // SDK.
        WebLoginFragment.onGamePause();
        ThirdPartySDKImpl.getInstance().onPause(this);

    }

    /**
     * Searches only the direct children of the content frame's first child, so a GLSurfaceView
     * deeper in the tree is not resumed. Each one found is switched to continuous rendering and
     * resumed.
     */
    public static void resumeGameRendering(Activity activity) {
        // findViewById returns null when the activity has no content, which makes the next line
        // throw; onResume catches that.
        FrameLayout fl_game_page = activity.findViewById(android.R.id.content);
        if (fl_game_page.getChildCount() > 0) {
            View childAt = fl_game_page.getChildAt(0);
            if (childAt instanceof FrameLayout) {
                FrameLayout gameFrame = (FrameLayout) childAt;
                int childCount = gameFrame.getChildCount();
                if (childCount > 0) {
                    for (int j = 0; j < childCount; j++) {
                        View view = gameFrame.getChildAt(j);
                        if (view instanceof GLSurfaceView) {//恢复游戏画面的持续渲染
                            GLSurfaceView glSurfaceView = (GLSurfaceView) view;
                            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                            glSurfaceView.onResume();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebLoginFragment.onGameResume();
        ThirdPartySDKImpl.getInstance().onResume(this);
        try {
            // Restarts the game's GL rendering while this activity is in front; any exception from
            // walking its views is printed and ignored.
            if (CoreUnionSDK.mainActivity != null) {
                resumeGameRendering(CoreUnionSDK.mainActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this instance goes only to the third-party SDK; the page is not rebuilt
        // from it.
        ThirdPartySDKImpl.getInstance().handleIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartySDKImpl.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartySDKImpl.getInstance().onRestart(this);
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    @Override
    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The third-party SDK sees every result first; only FILE_CHOOSER_REQUEST_CODE is handled
        // here.
        ThirdPartySDKImpl.getInstance().onActivityResult(requestCode, resultCode, intent);
        if (requestCode == WebViewBase.FILE_CHOOSER_REQUEST_CODE) {
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            // A cancelled or data-less result gives null, which is still delivered, so the WebView
            // can open a chooser again.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes priority; the single-URI callback is used only when no
            // array callback is pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Checked again so the method does nothing when no array callback is pending.
        if (requestCode != WebViewBase.FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clipData = intent.getClipData();
                }
                // Multiple picks arrive as ClipData, but a non-null data string then replaces that
                // array, so when both are present only the data-string URI is returned.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Delivered every time, null on cancel, and then cleared so that one selection answers one
        // request.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
