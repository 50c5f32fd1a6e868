/*
 * Initialises the SDK from the game parameters in the CPINFO bundle. It then passes completion to
 * CallbackHolder.loadListener and closes itself.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.util.CallbackHolder;

/**
 * SDK加载界面：读取CPINFO中的游戏参数初始化SDK，完成后通知CallbackHolder.loadListener并关闭。
 */
public class SdkLoadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle cpInfo = getIntent().getBundleExtra("CPINFO");
		Dorrevik.getInstance(this, cpInfo.getString("MERCHANT_ID"), cpInfo.getString("APP_ID"),
				cpInfo.getString("SERVER_SEQ_NUM"), cpInfo.getString("APP_KEY"), new InitListener() {
					@Override
					public void onInitComplete() {
						// The listener is optional. The activity finishes after init whether or
						// not one is set.
						if (CallbackHolder.loadListener != null) {
							CallbackHolder.loadListener.onInitComplete();
						}
						finish();
					}
				});
	}
}
