/*
 * Forces landscape and immersive fullscreen before the activity is created, and gives subclasses
 * an empty exitGame hook along with back-press timing fields.
 */
package com.sh.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class BaseActivity extends Activity{
    protected long exitTime =0;
    protected boolean isDoubleBackFinish = true;
    public static final int DOUBLE_BACK_CD = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        hideSystemNavigationBar();
        super.onCreate(savedInstanceState);
    }

    protected void hideSystemNavigationBar(){
        // IMMERSIVE with HIDE_NAVIGATION keeps the bars hidden until an edge swipe, and the
        // LAYOUT_ flags lay content out as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void exitGame(){}
}
