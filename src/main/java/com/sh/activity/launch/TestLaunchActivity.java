/*
 * Test login screen: a button click posts a message to a main-looper handler, which reads the
 * typed username and platform, stores the platform as an integer in the base config and the
 * username in APPData, then starts MainActivity and closes itself. An empty username only shows a
 * tip and stops; an empty platform falls back to 3.
 */
package com.sh.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sh.R;
import com.sh.activity.BaseActivity;
import com.sh.activity.main.MainActivity;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;

public class TestLaunchActivity extends BaseActivity {

	protected Button btn_login;
	
	protected TextView txt_username;
	protected TextView txt_platform;
	
	public static final int onClkLogin = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_launch);
		btn_login = findViewById(R.id.btn_login);
		txt_username = findViewById(R.id.txt_username);
		txt_platform = findViewById(R.id.txt_platform);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does no work itself; the login steps run in msgHandler's handleMessage
				// on the main looper.
				Message.obtain(msgHandler, onClkLogin).sendToTarget();
			}
		});
	}

	protected Handler msgHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == onClkLogin){
				String username = txt_username.getText().toString();
				if(username == null || username.length() <= 0){
					LogUtil.tips("没有输入账号");
					return;
				}
				String platform = txt_platform.getText().toString();
				if(platform == null || platform.length() <= 0){
					platform = "3";
				}
				APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.platform.Value(), Integer.parseInt(platform));
				APPData.getInstance().setUsername(username);
				enterGame();
			}
		}
	};
	
	protected void enterGame() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		// finish removes this screen from the back stack, so leaving MainActivity does not return
		// to it.
		finish();
	}
}
