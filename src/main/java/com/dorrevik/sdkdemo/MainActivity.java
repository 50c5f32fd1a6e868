/*
 * Builds the demo screen in onCreate and starts SDK initialisation behind a progress dialog that
 * closes in onInitComplete. Each button calls one Dorrevik method, and its listener's answer goes
 * through showResult, which posts the text to the UI thread. The activity's resume, pause,
 * configuration and destroy events are forwarded to the SDK instance.
 */
package com.dorrevik.sdkdemo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.ResultListener;
import com.dorrevik.UserInfo;

/**
 * Example game: initialises the SDK behind MyProgressDialog, then offers one button per SDK feature
 * and shows each callback's answer in the text at the top. Views are built in code.
 */
public class MainActivity extends Activity {
    /**
     * Fixed ids and key passed to the initialising getInstance call at the end of onCreate.
     */
    private static final String MERCHANT_ID = "1";
    private static final String APP_ID = "1";
    private static final String SERVER_SEQ_NUM = "1";
    private static final String APP_KEY = "demo-key";

    /**
     * Single output line; each new result replaces the previous text.
     */
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A vertical LinearLayout holds the result text first and then one full-width button per
        // feature. It is wrapped in a ScrollView so every button can be reached on short screens.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        resultText = new TextView(this);
        linearLayout.addView(resultText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Buttons appear in the order they are added. Each click opens an SDK flow with this
        // activity as the host.
        addButton(linearLayout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dorrevik.getInstance().openLoginDialog(MainActivity.this, new CallbackListener<LoginInfo>() {
                    @Override
                    public void callback(int status, LoginInfo info) {
                        showResult("登录: " + status + " " + info);
                    }
                });
            }
        });
        addButton(linearLayout, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both payment buttons share paymentCallback, so their answers carry the same
                // prefix whichever flow replied.
                Dorrevik.getInstance().openPaymentDialog(MainActivity.this, 1f, "钻石", "10颗钻石", "demo-trans-1",
                        "demo-ext", "1", "一区", "1", "测试角色", paymentCallback);
            }
        });
        addButton(linearLayout, "服务器订单支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dorrevik.getInstance().openServerPaymentDialog(MainActivity.this, "demo-order-1", paymentCallback);
            }
        });
        addButton(linearLayout, "会员中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dorrevik.getInstance().openMemberCenterDialog(MainActivity.this);
            }
        });
        addButton(linearLayout, "用户信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dorrevik.getInstance().getInfo(MainActivity.this, new CallbackListener<UserInfo>() {
                    @Override
                    public void callback(int status, UserInfo info) {
                        showResult("用户信息: " + status + " " + info);
                    }
                });
            }
        });
        addButton(linearLayout, "角色数据", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One timestamp is passed for both time arguments.
                long now = System.currentTimeMillis();
                Dorrevik.getInstance().submitGameRoleData("1", "测试角色", "1", "1", now, now, "一区",
                        new ResultListener() {
                            @Override
                            public void onResult(String result) {
                                showResult("角色数据: " + result);
                            }
                        });
            }
        });
        addButton(linearLayout, "退出登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dorrevik.getInstance().logout(MainActivity.this, new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        showResult("退出登录: 成功");
                    }

                    @Override
                    public void onLogoutError(String errorMsg) {
                        showResult("退出登录: " + errorMsg);
                    }
                });
            }
        });
        addButton(linearLayout, "退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dorrevik.getInstance().openExitDialog(MainActivity.this, new CallbackListener<String>() {
                    @Override
                    public void callback(int status, String message) {
                        showResult("退出游戏: " + status + " " + message);
                    }
                });
            }
        });

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);

        // Declared final so the anonymous InitListener can dismiss it. It is shown before
        // initialisation starts.
        final MyProgressDialog progressDialog = new MyProgressDialog(this, "正在初始化...");
        progressDialog.show();
        // This overload takes the ids and key and starts initialisation. The lifecycle methods
        // later use the no-argument getInstance.
        Dorrevik.getInstance(this, MERCHANT_ID, APP_ID, SERVER_SEQ_NUM, APP_KEY, new InitListener() {
            @Override
            public void onInitComplete() {
                progressDialog.dismiss();
                showResult("初始化完成");
            }
        });
    }

    /**
     * A field initialiser, so the listener exists before onCreate runs and both payment buttons
     * can share it.
     */
    private final CallbackListener<String> paymentCallback = new CallbackListener<String>() {
        @Override
        public void callback(int status, String message) {
            showResult("支付: " + status + " " + message);
        }
    };

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * SDK callbacks may arrive off the UI thread. runOnUiThread moves the setText onto it, and
     * runs it at once when already there.
     */
    private void showResult(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText.setText(text);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward checks getInstance() for null first, so nothing is forwarded
        // while it returns null.
        if (Dorrevik.getInstance() != null) {
            Dorrevik.getInstance().resume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Dorrevik.getInstance() != null) {
            Dorrevik.getInstance().pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Dorrevik.getInstance() != null) {
            Dorrevik.getInstance().onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK is destroyed before the activity's own teardown in super.onDestroy.
        if (Dorrevik.getInstance() != null) {
            Dorrevik.getInstance().destroy();
        }
        super.onDestroy();
    }
}
