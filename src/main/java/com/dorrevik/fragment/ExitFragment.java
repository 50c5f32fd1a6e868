/*
 * Builds the exit dialog shown when leaving the game. It has a banner at the top, up to three
 * recommended items loaded from the local database, stay and exit buttons, and an optional
 * animated prompt. onCreateView picks the first stored ad whose trigger flags include bit 4 and
 * whose cooldown has passed, then inflates the layout once and lets initViews wire it up. Later
 * calls reuse that view. All button and item clicks go through onClick, which either opens a page,
 * cancels, or tears down the session and notifies CallbackHolder.exitListener.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.CallbackStatus;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.floatview.FloatViewHelper;
import com.dorrevik.util.ActivityRegistry;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.EventTracker;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ImageLoaderProvider;
import com.dorrevik.util.LotteryHelper;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.SessionHelper;
import com.dorrevik.util.Util;

import java.util.Iterator;
import java.util.List;

/**
 * 退出游戏页面，提供离开游戏的3款推荐应用，用户可以启动该应用。同时提供留在游戏、退出游戏两个按钮。sdk退出页面
 */
public class ExitFragment extends BaseDialogFragment implements OnClickListener
{
    /**
     * 应用推荐项的view的id
     */
    private int[] menuItemIds = new int[] {
        ResourceIds.id.exit_menu_item1, ResourceIds.id.exit_menu_item2, ResourceIds.id.exit_menu_item3
    };
    /**
     * 应用推荐项的view
     */
    private View[] menuItemViews;
    /**
     * Inflated on the first onCreateView call and kept afterwards, so the ad choice and the view
     * setup happen only once per fragment instance.
     */
    private View rootView;
    /**
     * 主界面，(建议猜你喜欢、您可能喜欢)的父容器
     */
    private ViewGroup containerView;
    /**
     * The ad picked in onCreateView, or null when no ad qualifies. In that case initViews shows
     * the built-in recommend image instead.
     */
    private AdvTO adInfo;
    /**
     * 主界面的背景图片
     */
    private NetworkImageView adImageView;
    /**
     * Gets the prompt animation in initViews and onConfigurationChanged; the image is inserted at
     * index 0 in portrait or index 1 in landscape.
     */
    private LinearLayout animationContainer;
    /**
     * Created only when the float prompt is not disabled, otherwise left null.
     * onConfigurationChanged checks the same condition before touching it.
     */
    private ImageView animationImage;
    private boolean enabled = true;

    /**
     * 副界面
     */
    private View secondaryView;

    /**
     * 提示“猜您喜欢”的页面
     */
    private View tipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Only the first call selects an ad and inflates; later calls skip straight to detaching
    	// and returning the cached view.
    	if (rootView == null) {
            List<AdvTO> advs = DatabaseUtil.getInstance(appContext).getAdvs();
            long now = System.currentTimeMillis();
            Iterator<AdvTO> iter = advs.iterator();
            AdvTO adv = null;
            while (iter.hasNext()) {
                adv = iter.next();
                if ((adv.getTriggerPoint() & 4) == 0) {
                    // 过滤不是退出页面的广告
                    continue;
                }
                // A missing key defaults to now, so an ad that was never dismissed passes the
                // check below. For example, with no stored key, next == now and now < next is
                // false, so the ad is chosen.
                long next = Util.getFromSharedPreferences("dj_key_exit_next_trigger_time_" + adv.getId(),appContext, now);
                // A negative stored time excludes the ad permanently. A future time (set by the
                // tip-close branch of onClick) excludes it until that time passes.
                if (next < 0 || now < next) {
                    continue;
                }
                // The first eligible ad in database order wins; the rest of the list is not
                // examined.
                adInfo = adv;
                break;
            }
            // Inflated with a null parent, so adjustDialogWidth, called from initViews right
            // after, sees no parent and applies FrameLayout params.
            rootView = inflater.inflate(ResourceIds.layout.exit_dialog, null);
            initViews();
        }
    	// A cached view may still be attached to the container from an earlier call. Android
    	// refuses to add a view that already has a parent, so it is detached before being
    	// returned.
    	ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    /**
     * Picks the wider width when the float prompt is enabled, to leave room for the animation, and
     * builds layout params matching the current parent's type. Any non-FrameLayout parent gets
     * LinearLayout params; a FrameLayout parent or no parent gets FrameLayout params.
     */
    private void adjustDialogWidth(){
    	int width;
    	if (!FloatViewHelper.isPromptDisabled(appContext)) {
			width = (int) appContext.getResources().getDimension(ResourceIds.dimen.exit_width_with_prompt);
		} else {
			width = (int) appContext.getResources().getDimension(ResourceIds.dimen.exit_width);
		}
    	ViewGroup parent = (ViewGroup) rootView.getParent();
    	if (parent != null && !(parent instanceof FrameLayout)) {
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			params.width = width;
			params.gravity = Gravity.CENTER;
			rootView.setLayoutParams(params);
		} else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			params.width = width;
			params.gravity = Gravity.CENTER;
			rootView.setLayoutParams(params);
		}
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        adjustDialogWidth();
        rootView.findViewById(ResourceIds.id.exit_cancel).setOnClickListener(this);
        rootView.findViewById(ResourceIds.id.exit_confirm).setOnClickListener(this);
        adImageView = rootView.findViewById(ResourceIds.id.exit_ad_image);
        // 在没有广告的时候显示app的推荐图片，点击进入游戏中心
        if (adInfo != null) {
            // Loads the ad picture with ad_default as the placeholder.
            ImageLoaderProvider.loadImage(appContext, adImageView, adInfo.getPic(), ResourceIds.drawable.ad_default, false);
            adImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(appContext, "KA", adInfo.getId() + "");
		            // A positive lottery id takes priority over the URL. If there is neither, only
		            // a toast is shown.
		            if (adInfo.getLotteryId() > 0) {
			            //如果是彩票
		            	LotteryHelper.openLottery(appContext, host, adInfo.getLotteryId(), adInfo.getId());
		            } else if (!TextUtils.isEmpty(adInfo.getUrl())) {
		            //如果是网页
		            	Util.openWebView(appContext, adInfo.getUrl(), adInfo.getTitle());
		            } else {
		            	Util.showToast(appContext, appContext.getString(ResourceIds.string.link_unavailable));
		            }
				}
            });
        } else {
            // Without an ad, the banner shows a bundled image and opens the game center through
            // GameCenterLauncher.
            adImageView.setDefaultImageResId(ResourceIds.drawable.exit_recommend);
            adImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(appContext, "E001");
					GameCenterLauncher.openDlappUrl(appContext, "dlapp://gamecenter.example/");
				}
            });
        }
        tipView = rootView.findViewById(ResourceIds.id.exit_tip);
        menuItemViews = new View[menuItemIds.length];
        for (int i = 0; i < menuItemIds.length; i++) {
            menuItemViews[i] = rootView.findViewById(menuItemIds[i]);
        }
        // Fills the three fixed slots in order from the items returned for type 2. For example,
        // with 2 items slotCount is 2, so slots 0 and 1 are shown and slot 2 is hidden.
        List<FloatMenuItemTO> items = DatabaseUtil.getInstance(appContext).getFloatMenuItems(2);
        final int itemCount = items.size();
        final int slotCount = Math.min(menuItemIds.length, itemCount);
        // 根据获取到的menuitem,设置每个view的属性
        for (int i = 0; i < menuItemIds.length; i++) {
            // 还有兄弟
            if (i < slotCount) {
                final FloatMenuItemTO item = items.get(i);
                // A null entry leaves its slot exactly as the layout inflated it, with no tag and
                // no listener.
                if (item != null) {
                    final View menuItem = menuItemViews[i];
                    menuItem.setVisibility(View.VISIBLE);
                    menuItem.setEnabled(true);
                    // The item is stored as the tag so onClick can read it back without any index
                    // mapping.
                    menuItem.setTag(item);
                    menuItem.setOnClickListener(this);
                    NetworkImageView imageView = menuItem.findViewById(android.R.id.icon);
                    ImageLoaderProvider.loadImage(appContext, imageView, item.getPic(), ResourceIds.drawable.menu_icon_default, false);
                    TextView textView = menuItem.findViewById(android.R.id.title);
                    textView.setText(item.getTitle());
                }
            }
            // 后面没有兄弟了
            else {
                // GONE rather than INVISIBLE, so the remaining slots close up the space.
                menuItemViews[i].setVisibility(View.GONE);
            }
        }
        // 如果没有或只有一个，就去除第二个left,right
        if (slotCount <= 1) {
            rootView.findViewById(ResourceIds.id.exit_divider1).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.id.exit_divider2).setVisibility(View.GONE);
        } else if (slotCount == 2) {
            rootView.findViewById(ResourceIds.id.exit_divider2).setVisibility(View.GONE);
        }
        // 如果没有登录，就去除用户管理按钮
        if (!Util.isLogined(appContext)) {
            // INVISIBLE rather than GONE, so the button still takes up its space and the layout
            // does not shift.
            rootView.findViewById(ResourceIds.id.exit_user_manage).setVisibility(View.INVISIBLE);
        }
        animationContainer = rootView.findViewById(ResourceIds.id.exit_animation_container);
        if (!FloatViewHelper.isPromptDisabled(appContext)) {
            animationImage = new ImageView(appContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Landscape places the animation beside the existing content at index 1, which needs
            // the container to already hold at least one child. Portrait places it above at index
            // 0.
            if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                animationContainer.setOrientation(LinearLayout.HORIZONTAL);
                params.topMargin = Util.dip2px(appContext, 60);
                animationImage.setImageResource(ResourceIds.drawable.prompt_anim_landscape);
                animationImage.setLayoutParams(params);
                animationContainer.setPadding(Util.dip2px(appContext, 40), 0, 0, 0);
                animationContainer.addView(animationImage, 1);
                // The cast requires prompt_anim_landscape to be an animation-list drawable; the
                // animation starts right away.
                AnimationDrawable drawable = (AnimationDrawable) animationImage.getDrawable();
                drawable.start();
            } else {
                animationContainer.setOrientation(LinearLayout.VERTICAL);
                animationContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                params.gravity = Gravity.LEFT;
                params.leftMargin = Util.dip2px(appContext, 120);
                animationImage.setImageResource(ResourceIds.drawable.prompt_anim_portrait);
                animationImage.setLayoutParams(params);
                animationContainer.addView(animationImage, 0);
                AnimationDrawable drawable = (AnimationDrawable) animationImage.getDrawable();
                drawable.start();
            }
            animationImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the prompt resets the stored hide state (selection -1, time 0, hint
					// count 0) and clears FloatViewHelper.hidden. It then removes the animation
					// image and resets the container's padding.
					Toast.makeText(appContext, appContext.getResources().getString(ResourceIds.string.prompt_reset_toast), Toast.LENGTH_LONG).show();
		                // 重置记录时间和按键次数
					Util.sharedPreferencesSave("dcn_hideSelectTag", -1, appContext);
					Util.sharedPreferencesSave("dcn_hideTimeTag", 0L, appContext);
					Util.sharedPreferencesSave("dcn_hideHintTag", 0, appContext);
					FloatViewHelper.hidden = false;

					if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						animationContainer.removeView(animationImage);
						animationContainer.setPadding(0, 0, 0, 0);
						animationContainer.setGravity(Gravity.CENTER_HORIZONTAL);
						animationContainer.setOrientation(LinearLayout.VERTICAL);
					} else {
						animationContainer.removeView(animationImage);
						animationContainer.setPadding(0, 0, 0, 0);
						animationContainer.setGravity(Gravity.CENTER_HORIZONTAL);
						animationContainer.setOrientation(LinearLayout.HORIZONTAL);

					}
					EventTracker.onEvent(appContext, "A008");
				}
            });
        }
    }

    @Override
    public void onClick(View v) {
    	// Menu slot clicks are detected by view id. Only visible slots get this listener, so their
    	// tag is always the FloatMenuItemTO set in initViews.
    	final int id = v.getId();
    	if (id == ResourceIds.id.exit_menu_item1 || id == ResourceIds.id.exit_menu_item2 || id == ResourceIds.id.exit_menu_item3) {
    		FloatMenuItemTO item = (FloatMenuItemTO) v.getTag();
	            EventTracker.onEvent(appContext, "ED", String.valueOf(item.getId()));
	            // Actions 3 and 6 open SdkActivity with positions 13 and 14 respectively. Any
	            // other action is treated as a web page.
	            if (3 == item.getAction()) {
        			Intent intent = new Intent();
    				intent.putExtra("KEY_POSITION", 13);
    				intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
    				intent.setClass(appContext, SdkActivity.class);
    				// Starting an activity from a non-Activity context requires
    				// FLAG_ACTIVITY_NEW_TASK.
    				if (!(appContext instanceof Activity)) {
    					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				}
    				appContext.startActivity(intent);
	            } else if (6 == item.getAction()) {
	            	Intent intent = new Intent();
    				intent.putExtra("KEY_POSITION", 14);
    				intent.putExtra("KEY_THEME", ResourceIds.style.sdk_theme);
    				intent.setClass(appContext, SdkActivity.class);
    				if (!(appContext instanceof Activity)) {
    					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				}
    				appContext.startActivity(intent);
	            } else {
	            	// The item URL gets the common server parameters from ServerUrlBuilder
	            	// appended before it is opened.
	            	Uri.Builder builder = Uri.parse(item.getUrl()).buildUpon();
	            	ServerUrlBuilder.appendParams(appContext, builder);
	            	String url = builder.toString();
	            	if(!TextUtils.isEmpty(item.getUrl())) {
						Util.openWebView(appContext, url, item.getTitle());
					} else {
						Util.showToast(appContext, appContext.getString(ResourceIds.string.link_unavailable));
					}
	            }
	            // Every menu-item branch closes the dialog afterwards, including when only a toast
	            // was shown.
	            finishActivity();
    	} else if (id == ResourceIds.id.exit_cancel) {
            EventTracker.onEvent(appContext, "E007");
            // The activity is finished before the listener receives CANCEL.
            finishActivity();
            // 回调方法
            if (CallbackHolder.exitListener != null) {
                CallbackHolder.exitListener.callback(CallbackStatus.CANCEL, "cancel exit.");
            }
    	} else if (id == ResourceIds.id.exit_confirm) {
            EventTracker.onEvent(appContext, "E006");
            // Teardown runs in this order: user data is cleared, ServerUrlBuilder is marked exited
            // and inactive, the session is reset, all registered activities are finished, and
            // events are flushed. Only then is SUCCESS reported to the exit listener.
            Util.cleanUserTO(appContext);
            ServerUrlBuilder.exited = true;
        	ServerUrlBuilder.setActive(false);
        	SessionHelper.reset(appContext);
            ActivityRegistry.finishAll();
            EventTracker.flush();
            if (CallbackHolder.exitListener != null) {
                CallbackHolder.exitListener.callback(CallbackStatus.SUCCESS, "exit game.");
            }
    	} else if (id == ResourceIds.id.exit_tip_close) {
            // Dismissing the tip pushes this ad's next allowed show time two days ahead.
            // onCreateView skips the ad until that time has passed.
            tipView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.GONE);
            if (adInfo != null) {
                long triggerTime = getNextTriggerTime();
                Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + adInfo.getId(),triggerTime, appContext);
            }
    	}
    }

    private static long getNextTriggerTime() {
        // Two days is 2 × 86,400,000 = 172,800,000 ms added to the current time.
        return System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host window is visible only while this fragment is resumed, and onPause hides it
        // again.
        getActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().getDecorView().setVisibility(View.GONE);
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the prompt was created in initViews; otherwise animationImage is null.
        // Both branches remove the image, reset padding and gravity, and re-insert it with the
        // layout for the new orientation.
        if (!FloatViewHelper.isPromptDisabled(appContext)) {
        	// Recomputes the width because the dialog may now sit in a different parent than the
        	// one it was inflated for.
        	adjustDialogWidth();
        	//如果是竖屏
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            	animationContainer.removeView(animationImage);
            	animationContainer.setPadding(0, 0, 0, 0);
				animationContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				animationContainer.setOrientation(LinearLayout.VERTICAL);
                params.gravity = Gravity.LEFT;
                params.leftMargin = Util.dip2px(appContext, 120);
                animationImage.setImageResource(ResourceIds.drawable.prompt_anim_portrait);
                animationImage.setLayoutParams(params);
                // Portrait re-inserts the image at index 0 with a 120dp left margin.
                animationContainer.addView(animationImage, 0);
                AnimationDrawable drawable = (AnimationDrawable) animationImage.getDrawable();
                drawable.start();
            } else { 
            	animationContainer.removeView(animationImage);
            	animationContainer.setPadding(0, 0, 0, 0);
				animationContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				// Landscape re-inserts the image at index 1 with a 60dp top margin and a 40dp left
				// padding on the container.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				animationContainer.setOrientation(LinearLayout.HORIZONTAL);
                params.topMargin = Util.dip2px(appContext, 60);
                animationImage.setImageResource(ResourceIds.drawable.prompt_anim_landscape);
                animationImage.setLayoutParams(params);
                animationContainer.setPadding(Util.dip2px(appContext, 40), 0, 0, 0);
                animationContainer.addView(animationImage, 1);
                AnimationDrawable drawable = (AnimationDrawable) animationImage.getDrawable();
                drawable.start();
            }
        }
    }
}
