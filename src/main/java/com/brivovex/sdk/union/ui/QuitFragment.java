/*
 * Builds the exit dialog: an optional image read from the app's files directory, a hint and an
 * account string read from shared preferences, and buttons to keep playing or to quit. When the
 * image loads, the copy area is shown and tapping it copies the stored account to the clipboard;
 * otherwise the copy area is hidden and the layout is padded instead. Keep playing only finishes
 * the host activity, while quit also closes the float widget and reports QUIT_GAME to the
 * fragment's callback.
 */
package com.brivovex.sdk.union.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.brivovex.sdk.union.CUSDK;

import java.io.FileInputStream;

import org.json.JSONObject;

public class QuitFragment extends BaseFragment {
    private LinearLayout yw_linearLayout1;
    private LinearLayout ll_exit_image;
    private FrameLayout ll_copy;
    private TextView tv_hint;
    private TextView tv_copy;
    private Button btnContinueGame;// 取消button
    private Button btnQuitGame;// 退出button
    private ImageView iv_AD_Image;
    /**
     * Static, so the value given to setImageUrl is shared by every instance.
     */
    private static String imageUrl;
    private static String webUrl;
    private TextView tv_Quit_Text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments, activity is not assigned here; onAttach has set it before
        // onCreateView runs.
        View rootView = inflater.inflate(
                getResources().getIdentifier("sdk_fragment_quit", "layout",
                        activity.getPackageName()), container, false);
        btnContinueGame = rootView.findViewById(getResources().getIdentifier(
                "yw_jh_quit_btn_continue", "id", activity.getPackageName()));
        btnQuitGame = rootView.findViewById(getResources().getIdentifier(
                "yw_jh_quit_btn_quit", "id", activity.getPackageName()));
        tv_hint = rootView.findViewById(getResources().getIdentifier("tv_hint", "id", activity.getPackageName()));
        tv_copy = rootView.findViewById(getResources().getIdentifier("tv_copy", "id", activity.getPackageName()));
        ll_copy = rootView.findViewById(getResources().getIdentifier("ll_copy", "id", activity.getPackageName()));
        yw_linearLayout1 = rootView.findViewById(getResources().getIdentifier("yw_linearLayout1", "id", activity.getPackageName()));
        ll_exit_image = rootView.findViewById(getResources().getIdentifier("ll_exit_image", "id", activity.getPackageName()));
        String filePath = activity.getFilesDir().getAbsolutePath();
        // The image is read from exitImage/exitImage.png in the app's internal files directory;
        // try-with-resources closes the stream on both paths.
        try(FileInputStream in = new FileInputStream(filePath+"/exitImage/exitImage.png")){
            Bitmap bitMap = BitmapFactory.decodeStream(in);
            BitmapDrawable drawable = new BitmapDrawable(bitMap);
            ll_copy.setVisibility(View.VISIBLE);
            ll_exit_image.setBackground(drawable);
        }catch (Throwable e){
            // Any Throwable, such as a missing file, lands here: the copy area is hidden and 140
            // pixels of padding at top and bottom take the place of the image.
            ll_copy.setVisibility(View.GONE);
            yw_linearLayout1.setPadding(0,140,0,140);
            Log.d("temp tag",e.getMessage());
        }
        SharedPreferences preferences = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // Both keys default to an empty string; with nothing stored, tv_copy keeps its layout text
        // and tv_hint gets an empty text.
        final String account = preferences.getString("exit_account","");
        String explain = preferences.getString("exit_explain","");
        if(!TextUtils.isEmpty(explain)){
            tv_copy.setText(getHintText(explain));
            tv_copy.setTextColor(Color.RED);
        }
        // Highlights the first occurrence of account in yellow: with explain "加微信abc" and account
        // "abc", start is 3 and end is 6. An empty account is contained in any string, so it also
        // takes this branch, with a zero-length span that colors nothing.
        if(explain.contains(account)){
            int start = explain.indexOf(account);
            int end = start+account.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(explain);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.YELLOW);
            builder.setSpan(foregroundColorSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_hint.setText(builder);
        }else{
            tv_hint.setText(explain);
        }
        btnContinueGame.setOnClickListener(noDoubleClickListener);
        btnQuitGame.setOnClickListener(noDoubleClickListener);
        Log.d("QuitFragment: ", "btnContinueGame . btnQuitGame:" + btnContinueGame.toString() + "  :  " + btnQuitGame.toString());
        ll_copy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // account is final so this listener can capture it; the copied text is the value
                // read when the view was built.
                ClipData mClipData = ClipData.newPlainText("text", account);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    /**
     * 微信 is tested before QQ, so an explain text naming both gets the 微信 label.
     */
    private String getHintText(String explain){
        if(explain.contains("微信")){
            return "点击复制微信号";
        }else if(explain.contains("QQ")){
            return "点击复制QQ号";
        }else{
            return "点击复制";
        }
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == btnContinueGame.getId()) {// yw_jh_quit_btn_continue
                // Continuing only finishes the host activity, closing the dialog with no callback.
                activity.finish();
            } else if (id == btnQuitGame.getId()) {// yw_jh_quit_btn_quit
                // The float widget is removed and the activity finished before QUIT_GAME is
                // reported with an empty JSON object.
                CUSDK.getInstance().onCloseFloatWidget();// 退出，去掉浮窗口
                if (activity != null) {
                    activity.finish();
                }
                callback.onFinished(Constants.User.QUIT_GAME, new JSONObject());// 弹出退出，则直接完成游戏退出操作
            } else if (id == iv_AD_Image.getId()) {
                Uri uri = Uri.parse(webUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        }
    };

    public static void setImageUrl(String imageUrl) {
        QuitFragment.imageUrl = imageUrl;
    }
}
