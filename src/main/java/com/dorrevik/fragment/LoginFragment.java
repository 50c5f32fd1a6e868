/*
 * Inflates the login layout and, on submit, posts the trimmed account and the untrimmed password
 * through Volley. On code 2000 it stores the user and the current user id, saves the float menu
 * items, starts polling, reports success with the login info and finishes the activity. Other
 * replies re-enable the button and toast the server's description or a network message. Back
 * reports cancel unless the activity is already finishing, so each page reports at most one
 * result.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.CallbackStatus;
import com.dorrevik.LoginInfo;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.UserIdentifiers;
import com.dorrevik.util.Util;

/**
 * 登录页面：账号、密码、登录按钮。登录成功回调2000并关闭，返回键回调2002（CallbackHolder.loginListener）。
 */
public class LoginFragment extends BaseDialogFragment implements View.OnClickListener {

	private EditText mAccountInput;
	private EditText mPasswordInput;
	private Button mSubmitButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceIds.layout.login, container, false);
		mAccountInput = rootView.findViewById(ResourceIds.id.login_account);
		mPasswordInput = rootView.findViewById(ResourceIds.id.login_password);
		mSubmitButton = rootView.findViewById(ResourceIds.id.login_submit);
		mSubmitButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.login_submit) {
			// Only the account is trimmed, so spaces in a password are kept.
			login(mAccountInput.getText().toString().trim(), mPasswordInput.getText().toString());
		}
	}

	private void login(String account, String password) {
		// Empty input is rejected locally, without sending a request.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			Toast.makeText(appContext, ResourceIds.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is disabled while the request is in flight, so repeated taps do not send
		// duplicate logins. Every failure path enables it again.
		mSubmitButton.setEnabled(false);
		GsonRequest<UserTO> request = new GsonRequest<UserTO>(Request.Method.POST,
				ServerUrlBuilder.getLoginUri(appContext, account, password).toString(),
				new Response.Listener<UserTO>() {
					@Override
					public void onResponse(UserTO user) {
						// A reply that arrives after the page has left is ignored, so no toast or
						// second result follows.
						if (isLeft()) {
							return;
						}
						if (user != null && user.getCode() == 2000) {
							onLoginSuccess(user);
						} else {
							mSubmitButton.setEnabled(true);
							// A null reply shows a toast with empty text.
							Toast.makeText(appContext, user == null ? "" : user.getDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isLeft()) {
							return;
						}
						mSubmitButton.setEnabled(true);
						Toast.makeText(appContext, ResourceIds.string.network_unavailable, Toast.LENGTH_SHORT).show();
					}
				}, null, UserTO.class);
		RequestDispatcher.add(appContext, request);
	}

	private void onLoginSuccess(UserTO user) {
		// The user, current id, menu items and polling are all set up before the listener runs and
		// the activity finishes.
		Util.saveUserTO(appContext, user);
		Util.sharedPreferencesSave("key_sp_current_user_id", String.valueOf(user.getMid()), appContext);
		DatabaseUtil.getInstance(appContext).saveFloatMenuItems(user.getMenus());
		ServiceUtil.startPolling(appContext, PollingService.class, PollingService.ACTION_POLLING_SERVICE);
		if (CallbackHolder.loginListener != null) {
			// The identifier comes from UserIdentifiers, and the cancel path sends only a message.
			CallbackHolder.loginListener.callback(CallbackStatus.SUCCESS, new LoginInfo(UserIdentifiers.getUserIdentifier(user),
					user.getUsername(), user.getNickname(), user.getAccessToken(), user.getCheckTokenUrl()));
		}
		finishActivity();
	}

	/**
	 * 页面已关闭（已回调过登录结果）
	 */
	private boolean isLeft() {
		Activity activity = getActivity();
		// A detached fragment or a finishing activity counts as left. Because onLoginSuccess
		// finishes the activity, later replies and back presses skip their callbacks.
		return activity == null || activity.isFinishing();
	}

	@Override
	public final boolean isBackIntercepted() {
		// The page finishes right after either answer, so a finishing page has answered already.
		if (!isLeft() && CallbackHolder.loginListener != null) {
			CallbackHolder.loginListener.callback(CallbackStatus.CANCEL, new LoginInfo("取消登录"));
		}
		// The base class decides whether back is consumed; the cancel callback above has already
		// fired if the page had not left.
		return super.isBackIntercepted();
	}
}
