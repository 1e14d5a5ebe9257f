/*
 * Builds in code the content of a dialog that asks whether to hide the floating window: a title
 * row, a looping three-frame image, and cancel and hide buttons. showDialog wraps the view in an
 * AlertDialog and starts the animation, which reposts itself every 700 ms while the static isStart
 * flag is set. Cancel, hide and the back key each close the dialog and then call
 * FloatWindowSmallView's hideFloatWindow, passing true only for the hide button.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;

public class FloatWindowHideGif extends LinearLayout {
    private Context mContext;
    private AlertDialog dialog;
    private LinearLayout view;
    private ImageView iv_gif;
    private int[] image_item;
    /**
     * Static, so it is shared by every instance; closeDialog clears it, which stops the frame
     * loop.
     */
    public static boolean isStart=false;
    /**
     * Index of the next frame in image_item; reset to 0 on close.
     */
    private int number=0;
    public FloatWindowHideGif(Context context) {
        super(context);
        mContext = context;
        view=this;
        // Three frames in play order. The first two use the same drawable, so that image stays for
        // two ticks (1400 ms) before the third.
        image_item = new int[]{UIManager.getDrawable(mContext,"yw_float_hide_gif_03"),UIManager.getDrawable(mContext, "yw_float_hide_gif_03"),UIManager.getDrawable(mContext, "yw_float_hide_gif_01")};
        initView();
    }

    public void initView() {
        // All sizes are dp values converted through dip2px, so the dialog scales with screen
        // density.
        LayoutParams titleparams=new LayoutParams(dip2px(mContext,250),dip2px(mContext,50));
        LinearLayout title=new LinearLayout(mContext);
        title.setLayoutParams(titleparams);

        LayoutParams imageparams=new LayoutParams(dip2px(mContext,40),dip2px(mContext,40));
        imageparams.rightMargin=dip2px(mContext,10);
        ImageView iv= new ImageView(mContext);
        iv.setImageResource(UIManager.getDrawable(mContext,"yw_title_floatwindow"));
        iv.setLayoutParams(imageparams);

        TextView title_tv= new TextView(mContext);
        title_tv.setTextColor(Color.parseColor("#FFFFFF"));
        title_tv.setText("翻一翻可以显示/隐藏哦!");
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        title.setGravity(Gravity.CENTER);
        title.addView(iv);
        title.addView(title_tv);

        LayoutParams paramsgif=new LayoutParams(dip2px(mContext,250),dip2px(mContext,125));
        iv_gif= new ImageView(mContext);
        iv_gif.setImageResource(UIManager.getDrawable(mContext, "yw_float_hide_gif_01"));
        iv_gif.setLayoutParams(paramsgif);

        LayoutParams layoutParams = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 50));
        // Width and height MATCH_PARENT with weight 1; together with the weight sum of 2,
        // each button takes half the row.
        LayoutParams layoutParams_button = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        LinearLayout ll=new LinearLayout(mContext);
        ll.setWeightSum(2);
        Button cancel = new Button(mContext);
        Button hideButton = new Button(mContext);
        cancel.setText("取消");
        hideButton.setText("隐藏");
        cancel.setLayoutParams(layoutParams_button);
        hideButton.setLayoutParams(layoutParams_button);
        ll.setLayoutParams(layoutParams);
        ll.addView(cancel);
        ll.addView(hideButton);

        // Content is 250 by 225 dp: a 50 dp title, a 125 dp image and a 50 dp button row stacked
        // vertically.
        LayoutParams layoutParams_view = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 225));
        view.setLayoutParams(layoutParams_view);
        view.setGravity(Gravity.CENTER);
        view.setOrientation(VERTICAL);
        view.addView(title);
        view.addView(iv_gif);
        view.addView(ll);

        view.setBackgroundColor(Color.parseColor("#424242"));

        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(false);
            }
        });

        hideButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(true);
            }
        });


    }
    public void showDialog() {
        dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.setOnKeyListener(keylistener);
        // Outside taps don't dismiss the dialog; the buttons and the back key are the ways out
        // that also call hideFloatWindow.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The size has to be set after show(), since the dialog window uses its own size until
        // then.
        dialog.getWindow().setLayout(dip2px(mContext, 300),LayoutParams.WRAP_CONTENT);
        isStart=true;
        startPlay();
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing())  {
            dialog.dismiss();
            isStart=false;
            number=0;
        }
    }

    /**
     * Each call posts one frame change 700 ms later on a new Handler for the calling thread. The
     * run shows frame number, advances it 0, 1, 2 and back to 0, then calls startPlay again. Once
     * isStart is false the next call returns, though a frame already posted is still shown once.
     */
    public void startPlay(){
        if (!isStart){
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_gif.setImageResource(image_item[number]);
                number++;
                if (number>=image_item.length){
                    number=0;
                }
                startPlay();
            }
        }, 700);
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Handles only the first back event of a press. It closes the dialog, calls
            // hideFloatWindow(false) as cancel does, and returns true so the dialog does not
            // handle back itself.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(false);
                return true;
            }
            return false;
        }
    };


    /**
     * Converts dp to pixels rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, and
     * adding 0.5 gives 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
