/*
 * Builds a four-column grid of shortcut buttons for a floating menu and sends each tap to a page
 * opened through WebActivityContainer. The constructor converts fixed dp sizes to pixels and sets
 * padding, cell spacing and a grid layout. It then fills the adapter with four BtnData entries and
 * calls show(). Each FloatViewHolder binds one BtnData: it loads the icon with a fallback drawable
 * chosen by type, and on tap showWebView dispatches by type. ClickState keeps per-user click flags
 * in SharedPreferences; showWebView sets them and isHasRedIcon reads them to decide whether a red
 * marker is still due.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hzwx.android.util.picture.loader.Picture;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.actionfloat.ActionFloatView;
import com.brivovex.sdk.union.ui.res.UIManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FloatButtonView extends RecyclerView {
    private Adapter adapter;
    /**
     * Menu height in dp. The constructor converts it to pixels in dpHeight, so 156 dp at density
     * 2.0 gives 312 px.
     */
    public final static float FLOAT_HEIGHT = 156;
    /**
     * Pixel sizes fixed at construction. getViewWidth and getViewHeight fall back to them until
     * the view has been measured.
     */
    public final int dpHeight, dpWidth;
    private Context mContext;
    /**
     * Compile-time constant false, so getIsFloatWidgetEnable always returns false.
     */
    private static final boolean isFloatWidgetEnable = false;
    private static int[] location;

    public FloatButtonView(Context context) {
        super(context);
        dpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                FLOAT_HEIGHT, getResources().getDisplayMetrics());
        dpWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                246.24216f, getResources().getDisplayMetrics());
        // Each view keeps its own context for its holders' click handling and toasts.
        mContext = context;
        location = new int[2];
        // initData must run after mContext is assigned, because the GridLayoutManager is built
        // from mContext.
        initData();
        // show() runs last, when the adapter already holds its four buttons.
        show();
    }

    public static boolean getIsFloatWidgetEnable() {
        return isFloatWidgetEnable;
    }

    /**
     * Returns true while at least one of the four ClickState flags is unset, and each flag reads
     * false when absent, so a user with a fresh preference file gets true. For example, three
     * flags set and one unset gives false || false || true || false, which is true.
     */
    public static boolean isHasRedIcon(Context context){
        boolean vipClick = ClickState.isVIPClick(context);
        boolean weChatClick = ClickState.isWeChatClick(context);
        boolean actionClick = ClickState.isActionClick(context);
        boolean actionFloatClick = ClickState.isActionFloatClick(context);
        return !vipClick || !actionClick || !weChatClick || !actionFloatClick;
    }

    /**
     * Per-user click flags stored in a preference file named SP_NAME plus the current uid, so each
     * account reads its own set. Every setter writes with apply(), and every getter defaults to
     * false.
     */
    public static class ClickState{
        final static String SP_NAME = "FLOAT_BUTTON_SP_NAME";
        private final static String SPKey_Customer_Service_isVIP = "SPKey_Customer_Service_isVIP";
        private final static String SPKey_Customer_Service_isVIP_Click = "SPKey_Customer_Service_isVIP_Click";
        private final static String SPKey_Action_Click = "SPKey_action_Click";
        private final static String SPKey_WeChat_Click = "SPKey_WeChat_Click";

        private final static String SPKey_ActionFloat_Click = "SPKey_ActionFloat_Click";

        /**
         * The file is resolved on every call. If reading the uid throws, for example when there is
         * no user info, uid becomes empty and the flags go to the file named by SP_NAME with
         * nothing appended.
         */
        private static SharedPreferences getSP(Context context) {
            String uid;
            try {
                uid = UserManager.getInstance().getUserInfo().getUid();
            }catch (Exception e){
                e.printStackTrace();
                uid = "";
            }
            return context.getSharedPreferences(SP_NAME + uid,Context.MODE_PRIVATE);
        }

        public static void setIsVIP(Context context,boolean isVIP){
            SharedPreferences sp = getSP(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SPKey_Customer_Service_isVIP,isVIP);
            editor.apply();
        }

        public static boolean isVIP(Context context){
            SharedPreferences sp = getSP(context);
            return sp.getBoolean(SPKey_Customer_Service_isVIP,false);
        }

        public static void setIsVIPClick(Context context,boolean isClick){
            SharedPreferences sp = getSP(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SPKey_Customer_Service_isVIP_Click,isClick);
            editor.apply();
        }

        public static boolean isVIPClick(Context context){
            SharedPreferences sp = getSP(context);
            return sp.getBoolean(SPKey_Customer_Service_isVIP_Click,false);
        }

        public static void setIsActionClick(Context context,boolean isClick){
            SharedPreferences sp = getSP(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SPKey_Action_Click,isClick);
            editor.apply();
        }

        public static boolean isActionClick(Context context){
            SharedPreferences sp = getSP(context);
            return sp.getBoolean(SPKey_Action_Click,false);
        }

        public static void setIsWeChatClick(Context context,boolean isClick){
            SharedPreferences sp = getSP(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SPKey_WeChat_Click,isClick);
            editor.apply();
        }

        public static boolean isWeChatClick(Context context){
            SharedPreferences sp = getSP(context);
            return sp.getBoolean(SPKey_WeChat_Click,false);
        }

        public static void setIsActionFloatClick(Context context,boolean isClick){
            SharedPreferences sp = getSP(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SPKey_ActionFloat_Click,isClick);
            editor.apply();
        }

        public static boolean isActionFloatClick(Context context){
            SharedPreferences sp = getSP(context);
            return sp.getBoolean(SPKey_ActionFloat_Click,false);
        }
    }

    //设置个人中心页面使用的callback
    private static ICallback authenticationCallback;

    /**
     * Stored statically, so the last callback set applies to every FloatButtonView. It is handed
     * on only when the FLOAT_PERSONAL button opens its page.
     */
    public static void setAuthenCallback(ICallback callback) {
        authenticationCallback = callback;
    }

    /**
     * Before the first layout pass getMeasuredWidth() is 0, so callers get the converted dp width
     * instead of 0.
     */
    public int getViewWidth() {
        return getMeasuredWidth() == 0 ? dpWidth : getMeasuredWidth();
    }

    /**
     * Same fallback as getViewWidth, using dpHeight until a measured height exists.
     */
    public int getViewHeight() {
        return getMeasuredHeight() == 0 ? dpHeight : getMeasuredHeight();
    }

    public void show() {
        FloatWindowSmallView.hideFloatButton(true);
    }

    public void updateUI(int limitX) {
    }

    private void initData() {
        // Padding is 16 dp left, 20 dp top, 15.333333 dp right and 18 dp bottom. Each value is
        // truncated to whole pixels by the int cast.
        setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15.333333f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        18, getResources().getDisplayMetrics()));
        final int spanCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);
        // Gaps are added only between cells, never on the outer edges, so the padding alone frames
        // the grid.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With spanCount 4, position 5 is column 1, row 1 and gets both the left and the
                // top gap, while position 0 gets neither. A view with no adapter position reports
                // -1, and -1 % 4 is -1, so it still gets the left gap.
                int pos = parent.getChildAdapterPosition(view);
                if (pos % spanCount != 0)
                    outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                if (pos >= spanCount)
                    outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.666667f, getResources().getDisplayMetrics());
            }
        });
        adapter = new Adapter();
        setAdapter(adapter);
        // List order sets grid order: personal, customer, gift, new game, all in the first row.
        // Each entry sets only a type and a URL.
        adapter.updateDatas(Arrays.asList(
                new BtnData(BtnData.FLOAT_PERSONAL, COMMON_URL.getUserCenter()),
                new BtnData(BtnData.FLOAT_CUSTOMER, COMMON_URL.URL_CUSTOMER),
                new BtnData(BtnData.FLOAT_GIFT, COMMON_URL.URL_GIFT),
                new BtnData(BtnData.FLOAT_NEWGAME, COMMON_URL.URL_NEWGAME)));
    }

    /**
     * Covariant return, so callers get this class's Adapter and can call updateDatas without a
     * cast.
     */
    @Override
    public Adapter getAdapter() {
        return adapter;
    }


    public class Adapter extends RecyclerView.Adapter<FloatViewHolder> {

        /**
         * The adapter's own list. updateDatas copies into it, so later changes to the caller's
         * list do not reach the grid.
         */
        private final List<BtnData> datas = new ArrayList<>();

        @NonNull
        @Override
        public FloatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FloatViewHolder(LayoutInflater.from(parent.getContext()).inflate(UIManager.getLayout(parent.getContext(), "yw_float_window_child_btn"), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FloatViewHolder holder, int position) {
            holder.setData(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Replaces the whole list with the given items, and null leaves it empty.
         * notifyDataSetChanged rebinds every holder, so each click listener and icon is refreshed.
         */
        public void updateDatas(List<BtnData> datas) {
            this.datas.clear();
            if (datas != null) {
                this.datas.addAll(datas);
            }
            notifyDataSetChanged();
        }
    }

    private class FloatViewHolder extends ViewHolder {
        private final RedImageView image;

        FloatViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(UIManager.getID(itemView.getContext(), "floatImageView"));
            // ViewHolder has no setBackgroundColor, so this call goes to the enclosing
            // FloatButtonView. Each holder created sets the grid's background, not the item's, to
            // transparent.
            setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Called on every bind, so a recycled holder replaces its listener and always acts on the
         * BtnData it currently shows. A tap does nothing while the URL is null or empty.
         */
        public void setData(final BtnData btnData) {
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlStr = btnData.getUrl();
                    if (urlStr != null && !urlStr.isEmpty()) {
                        showWebView(btnData);
                    }
                }
            });
            int imgResId = getDrawable(btnData.getType());
            // defaultRes supplies the drawable chosen by type. The four buttons built in initData
            // set no icon URL.
            Picture.getInstance().with(itemView).load(btnData.getIcon_url()).defaultRes(imgResId).into(image);
            setRedPointHide(btnData.getType());
        }

        private void setRedPointHide(int type) {
            Context context = itemView.getContext();
        }

        /**
         * Maps a type to a drawable resource ID looked up by name. Types without a case,
         * FLOAT_GIFT_IDENTIFY and FLOAT_LOGOUT, get 0.
         */
        @DrawableRes
        private int getDrawable(int type) {
            switch (type) {
                case BtnData.FLOAT_PERSONAL:
                    return UIManager.getDrawable(itemView.getContext(), "yw_float_personal");
                case BtnData.FLOAT_CUSTOMER:
                    return UIManager.getDrawable(itemView.getContext(), "yw_float_customer");
                case BtnData.FLOAT_VIP:
                    return UIManager.getDrawable(itemView.getContext(), "yw_float_vip");
                case BtnData.FLOAT_GIFT:
                    return UIManager.getDrawable(itemView.getContext(), "yw_float_action");
                case BtnData.FLOAT_NEWGAME:
                    return UIManager.getDrawable(itemView.getContext(), "yw_float_newgame");
                case BtnData.FLOAT_WECHAT:
                    return UIManager.getDrawable(itemView.getContext(), "yw_float_wecatno");
            }
            return 0;
        }

        private void showWebView(BtnData btnData) {
            Context context = itemView.getContext();
            int type = btnData.getType();
            String urlStr = btnData.getUrl();

            Log.d("浮窗", "showWebView: 请求链接：" + urlStr);
            // The two action-float types are tested before the switch, so a type equal to either
            // constant opens the URL saved by ActionFloatView, not btnData's own URL.
            if (type == Constants.Other.BTNDATA_ACTION_FLOAT_NO_RED || type == Constants.Other.BTNDATA_ACTION_FLOAT_HAS_RED){
                String float_url = ActionFloatView.sp(mContext).getFloatUrl();
                Log.d("FloatWindowSmallView", "openFloatPage:float_url: " + float_url);
                WebActivityContainer.actionFloatView(mContext, float_url);
                // Marks the action-float entry as clicked, which counts toward isHasRedIcon's
                // result.
                ClickState.setIsActionFloatClick(context,true);
                FloatWindowSmallView.getInstance().setIsHideRedPoint();
            }else {
                switch (type) {
                    case BtnData.FLOAT_VIP:
                        // For FLOAT_VIP, FLOAT_WECHAT and FLOAT_GIFT, the click flag is written
                        // before the page opens, and then FloatWindowSmallView's red point is
                        // updated.
                        ClickState.setIsVIPClick(context,true);
                        WebActivityContainer.payVipServer(context, urlStr);
                        FloatWindowSmallView.getInstance().setIsHideRedPoint();
                        break;
                    case BtnData.FLOAT_WECHAT:
                        ClickState.setIsWeChatClick(context,true);
                        WebActivityContainer.payVipServer(context, urlStr);
                        FloatWindowSmallView.getInstance().setIsHideRedPoint();
                        break;
                    case BtnData.FLOAT_GIFT:
                        ClickState.setIsActionClick(context,true);
                        WebActivityContainer.invokeAction(context, 69, urlStr);
                        FloatWindowSmallView.getInstance().setIsHideRedPoint();
                        break;
                    case BtnData.FLOAT_PERSONAL:
                        // Without user info the tap shows a toast and returns early, which also
                        // skips setRedPointHide at the end.
                        if (UserManager.getInstance().getUserInfo() == null) {
                            Toast.makeText(mContext, "无法获取用户信息，请重新登录", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            WebActivityContainer.invokeAction(context, 65, urlStr, authenticationCallback);
                        }
                        break;
                    case BtnData.FLOAT_CUSTOMER:
                        WebActivityContainer.invokeAction(context, 70, urlStr);
                        break;
                    case BtnData.FLOAT_NEWGAME:
                        WebActivityContainer.invokeAction(context, 71, urlStr);
                        break;
                    case BtnData.FLOAT_GIFT_IDENTIFY:
                        // When LogModel reports no player info (size below 1), the hint URL opens
                        // instead of the button URL, and fullScreen is passed along. The callback
                        // ignores its result.
                        WebActivityContainer.giftPage(context, LogModel.getPlayerInfo().size() < 1 ? btnData.getHintUrl() : urlStr, btnData.isFullScreen(), new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject obj) {

                            }
                        });
                        break;
                    case BtnData.FLOAT_LOGOUT:
                        WebActivityContainer.logout(context, urlStr);
                        break;
                    // Any type not listed above opens its URL through payVipServer, the same call
                    // used for FLOAT_VIP.
                    default: {
                        WebActivityContainer.payVipServer(context, urlStr);
                        break;
                    }
                }
            }
            setRedPointHide(type);
        }
    }

    /**
     * One button. type picks the icon and the click handling, and url is the page opened. hintUrl
     * and fullScreen are read only for FLOAT_GIFT_IDENTIFY, and name is not read in this file.
     */
    public static class BtnData {
        private String url;
        private String name;

        private String hintUrl;
        private boolean fullScreen;

        private String icon_url;
        /**
         * Type codes run from 0 to 7. An int field defaults to 0, so a BtnData built with the
         * no-arg or icon-only constructor is treated as FLOAT_PERSONAL.
         */
        public final static int FLOAT_CUSTOMER = 1;
        public final static int FLOAT_PERSONAL = 0;
        public final static int FLOAT_VIP = 4;
        public final static int FLOAT_GIFT = 2;
        public final static int FLOAT_NEWGAME = 3;
        public final static int FLOAT_GIFT_IDENTIFY = 6;
        public final static int FLOAT_LOGOUT = 7;
        public final static int FLOAT_WECHAT = 5;

        private int type;

        public BtnData() {
        }

        public BtnData(String icon_url) {
            this.icon_url = icon_url;
        }

        public BtnData(int type) {
            this.type = type;
        }

        public BtnData(int type, String url) {
            this.url = url;
            this.type = type;
        }


        public boolean isFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public String getHintUrl() {
            return hintUrl;
        }

        public void setHintUrl(String hintUrl) {
            this.hintUrl = hintUrl;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
