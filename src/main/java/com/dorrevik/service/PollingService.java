/*
 * Background service that, each time it is started, spawns a one-shot thread to fetch server
 * notices for the stored user. The thread picks one of two paths through
 * ServerUrlBuilder.shouldPollAnnouncement: a Volley GET for the announcement list, or a
 * message-center GET built from the cached message types and their per-type settings. Gson-backed
 * listeners hand the results to the singleton from Dorrevik.getInstance. Nothing is requested when
 * no user is stored.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.CenterMessageListTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.MsgTypeTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Util;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 消息轮询服务，每次启动时在后台线程中拉取一次公告或消息中心数据
 */
public class PollingService extends Service {

	private static final String TAG = PollingService.class.getSimpleName();
	/** 轮询服务的action */
	public static final String ACTION_POLLING_SERVICE = "action.dorrevik.polling.service";
	/**
	 * Set in onCreate, which Android runs before any start command, so the polling thread sees a
	 * non-null context.
	 */
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service: binding is not supported, so null is returned.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start launches a new thread, which keeps the network setup off the main thread;
		// several starts in a row can run several polls at once.
		new PollingThread().start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 单次轮询处理，去进行网络消息获取
	 */
	final class PollingThread extends Thread {
		@Override
		public void run() {
			UserTO userTo = Util.getUserTO(context);
			// 有用户登陆的情况才会进行消息获取
			if (userTo != null) {
				if (ServerUrlBuilder.shouldPollAnnouncement()) {
					Uri u = ServerUrlBuilder.getAnnouncementUri(context);
					if (u != null) {
						GsonRequest<AnnouncementListTO> gr = new GsonRequest<AnnouncementListTO>(Request.Method.GET, u.toString(),
								new Response.Listener<AnnouncementListTO>() {
									@Override
									public void onResponse(AnnouncementListTO response) {
										// A null response and a missing list are handled the same
										// as an empty list: nothing is stored or notified.
										List<MessageTO> messages = (response == null ? null : response.getMessages());
										if (messages == null || messages.isEmpty()) {
											return;
										}
										// 只取第一条消息
										Dorrevik dorrevik = Dorrevik.getInstance();
										MessageTO msg = messages.get(0);
										if (dorrevik != null) {
											// 文本内容为空时保存原始内容
											Util.sharedPreferencesSave("SERVER_RESUME_MESSAGE",TextUtils.isEmpty(msg.getContentText()) ? msg.getContent() :msg.getContentText(), context);
											// The singleton receives getContentText even when it
											// is empty, while the stored value falls back to the
											// raw content.
											dorrevik.onServerResumed(msg.getContentText());
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								}, null, AnnouncementListTO.class);
						// Queued through the shared dispatcher; the error listener does nothing,
						// so a failed fetch leaves stored state unchanged.
						RequestDispatcher.add(getApplicationContext(), gr);
					}
				} else {
					int size = 0;
					String token = userTo.getAccessToken();
					List<MsgTypeTo> msgTypes = (List<MsgTypeTo>) Util.getObject(context, "dj_KEY_MSG_TYPES",
							new TypeToken<List<MsgTypeTo>>() {}.getType());
					if (msgTypes != null)
						size = msgTypes.size();
					if (size == 0) {
						// 没有消息类型
						return;
					}
					String typeIds = "";
					for (int i = 0; i < size; i++) {
						// The setting key is the prefix plus the type id; a type with no stored
						// setting counts as enabled because the default passed is true.
						if (Util.getFromSharedPreferences(context, "dj_KEY_SETTING_PREFIX_"
								+ msgTypes.get(i).getTypeId(), true)) {
							typeIds += msgTypes.get(i).getTypeId()+",";
						}
					}
					//去掉最后的逗号
					if(typeIds.length()>0)
					{
						// Example: enabled ids 3 and 7 build "3,7," which becomes "3,7"; with no
						// type enabled the empty string is passed to getMessageCenterUrl.
						typeIds = typeIds.substring(0,typeIds.length()-1);
					}
					String url = ServerUrlBuilder.getMessageCenterUrl(context, token,typeIds);
					if (url != null) {
						GsonRequest<CenterMessageListTO> gr = new GsonRequest<CenterMessageListTO>(Request.Method.GET,
								url, new Response.Listener<CenterMessageListTO>() {
									@Override
									public void onResponse(CenterMessageListTO response) {
										// Only result code 2000 forwards the messages; any other
										// code is ignored.
										if (response.getResultCode().longValue() == 2000L) {
											Dorrevik dorrevik = Dorrevik.getInstance();
											if (dorrevik != null) {
												dorrevik.setAllMsgToHint(response.getMessages(), true);
											}
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								}, null, CenterMessageListTO.class);
						RequestDispatcher.add(getApplicationContext(), gr);
					}
				}
			}
		}
	}
}
