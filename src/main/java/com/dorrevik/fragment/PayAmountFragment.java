/*
 * Collects a payment amount typed by the user, checks it, and passes it to SdkActivity for the
 * next payment step along with the order details received as fragment arguments. onCreateView
 * reads the arguments once and builds the view, and initViews wires the title back button, the
 * keyboard Done action and the two buttons. Done and confirm both lead to submitAmount. Back,
 * cancel and the system back key all report CANCEL to the shared CallbackHolder.paymentListener
 * before closing. A valid submit starts SdkActivity with the same order keys and then finishes the
 * current activity.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.CallbackStatus;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.TitleLayer;

public class PayAmountFragment extends BaseDialogFragment implements
        View.OnClickListener {
    private View rootView;
    private TitleLayer titleLayer;
    private EditText amountInput;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Order details copied from the arguments only so they can be forwarded unchanged in the
     * submit intent.
     */
    private String productName, body, transNo, transExt;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    /**
     * Starts as the amount from the arguments; submitAmount overwrites it with the parsed input
     * before it is sent.
     */
    private float amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view and argument fields are built only on the first call, and later calls reuse the
        // same rootView, so text typed into it survives.
        if (null == rootView) {
            Bundle args = getArguments();
            this.amount = args.getFloat("KEY_MONEY");
            this.productName = args.getString("KEY_PRDUCTNAME");
            this.body = args.getString("KEY_BODY");
            this.transNo = args.getString("KEY_TRANS_NO");
            this.transExt = args.getString("KEY_TRANS_EXT");
            this.zoneId = args.getString("KEY_TRANS_ZONEID");
            this.zoneName = args.getString("KEY_TRANS_ZONENAME");
            this.roleId = args.getString("KEY_TRANS_ROLEID");
            this.roleName = args.getString("KEY_TRANS_ROLENAME");
            rootView = inflater.inflate(ResourceIds.layout.pay_amount, null);
            initViews();
        }
        // A reused view may still be attached to the container of an earlier call, and Android
        // lets a view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        int screenWidth = Util.getScreenWidth(appContext);    
        int screenHeight = Util.getScreenHeight(appContext);
        // Takes 90% of the shorter screen side so the dialog fits either orientation, e.g. a
        // 1080x1920 screen gives 972 pixels.
        int windowWidth = (int) (Math.min(screenWidth, screenHeight) * 0.9);
                // Inflating with a null parent leaves no layout params, so new ones get the
                // computed width; existing params keep their own width and only gain centred
                // gravity.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(windowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                params.gravity = Gravity.CENTER;
                rootView.setLayoutParams(params);
                titleLayer = rootView.findViewById(ResourceIds.id.pay_amount_title);
                titleLayer.setBarColor(appContext.getResources().getColor(ResourceIds.color.title_background));
                titleLayer.setTitle(ResourceIds.string.pay_amount_title);
                titleLayer.setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The listener is a shared static that may be unset, so the cancel is
                        // reported only when it is present.
                        if (CallbackHolder.paymentListener != null) {
                            CallbackHolder.paymentListener.callback(CallbackStatus.CANCEL, "取消支付");
                        }
                        finishActivity();
                    }
                });
                titleLayer.apply();
                amountInput = rootView.findViewById(ResourceIds.id.pay_amount_input);
                amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the Done action is consumed; returning false for any other action
                        // lets the editor apply its default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard before submitting, because a successful submit
                            // closes this screen.
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            submitAmount();
                            handled = true;
                        }
                        return handled;
                    }
                });
                cancelButton = rootView.findViewById(ResourceIds.id.pay_amount_cancel);
                cancelButton.setOnClickListener(this);
                confirmButton = rootView.findViewById(ResourceIds.id.pay_amount_confirm);
                confirmButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.pay_amount_cancel) {
            if (CallbackHolder.paymentListener != null) {
                CallbackHolder.paymentListener.callback(CallbackStatus.CANCEL, "取消支付");
            }
            finishActivity();
        } else if (id == ResourceIds.id.pay_amount_confirm) {
            submitAmount();
        }
    }

    final void submitAmount() {
        String numberString = this.amountInput.getText().toString();
        // Empty text or a lone dot cannot be parsed as a number, so both are rejected before
        // parseFloat runs.
        if (numberString.length() == 0 || ".".equals(numberString)) {
            showToast(appContext.getString(ResourceIds.string.pay_amount_invalid));
        } else {
            // keep at most two decimal places
            if (numberString.indexOf(".") != -1) {
                // Cuts off everything past two digits after the dot: "12.345" has its dot at index
                // 2 and length 6, 6 - 2 > 2, so substring(0, 5) gives "12.34"; "12.3" gives 4 - 2
                // = 2 and is left as it is.
                if (numberString.length() - numberString.indexOf(".") > 2) {
                    numberString = numberString.substring( 0, numberString.indexOf(".") + 3);
                }
            }
            this.amount = Float.parseFloat(numberString);
            // Accepts only 0 < amount < 100000: "0" is rejected, while "99999.999" is first cut to
            // "99999.99" and passes.
            if (amount <= 0.0F || amount  >= 100000.0F) {
                showToast(appContext.getString(ResourceIds.string.pay_amount_invalid));
            } else {
                // Carries every order field forward under the key it arrived with, plus a position
                // and a theme for SdkActivity.
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 1);
                intent.putExtra("KEY_MONEY", this.amount);
                intent.putExtra("KEY_PRDUCTNAME", this.productName);
                intent.putExtra("KEY_BODY", this.body);
                intent.putExtra("KEY_TRANS_NO", this.transNo);
                intent.putExtra("KEY_TRANS_EXT", this.transExt);
                intent.putExtra("KEY_TRANS_ZONEID", this.zoneId);
                intent.putExtra("KEY_TRANS_ZONENAME", this.zoneName);
                intent.putExtra("KEY_TRANS_ROLEID", this.roleId);
                intent.putExtra("KEY_TRANS_ROLENAME", this.roleName);
                intent.putExtra("KEY_THEME", ResourceIds.style.pay_theme);
                
                intent.setClass(appContext, SdkActivity.class);
                startActivity(intent);
                // The current activity is finished right after the launch, so the user is never
                // returned to this screen.
                finishActivity();
            }
        }
    }

    private void showToast(String text) {
        // Falls back to a centred long toast only when Util.showTokenError returns false for this
        // text.
        if (!Util.showTokenError(appContext, text)) {
            Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public final boolean isBackIntercepted() {
        if (CallbackHolder.paymentListener != null) {
            CallbackHolder.paymentListener.callback(CallbackStatus.CANCEL, "取消支付");
        }
        return super.isBackIntercepted();
    }
}
