/*
 * Builds a white panel in code. On the left is a scrolling column of the logged-in user's menus;
 * on the right is a page area that first shows the first stored ad. Menu clicks, ad clicks and
 * calls from pages all end in openWebPage, which stacks a CommonWebviewFragment in the page area
 * on the child back stack; closeCurrentPage and the back key pop it. Methods that pages call hop
 * to the UI thread through the activity, and the root view is built once and reused when the view
 * is recreated.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ImageLoaderProvider;
import com.dorrevik.util.LotteryHelper;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK面板（点击悬浮按钮打开）：左侧为登录用户的菜单，右侧为页面区，先显示一条广告；
 * 菜单、广告和页面中的链接在页面区以CommonWebviewFragment子页面打开，返回键逐个关闭子页面。
 */
public class AdvFragment extends BaseDialogFragment {

	/**
	 * Background colour of the selected menu item; all other items are transparent.
	 */
	private static final int SELECTED_COLOR = 0xFFE8F1FD;

	/**
	 * Set from getActivity in onCreate and used to build every view.
	 */
	Context context;
	/** 登录用户的菜单，没有时为空列表 */
	List<DrogueMenuTo> menuList;
	/**
	 * Holds the item views in menuList order, so openMenu can highlight an item by its index.
	 */
	private final List<View> menuViews = new ArrayList<View>();
	private LinearLayout rootView;
	/**
	 * Generated once in onCreate, so the container and every child transaction use the same id.
	 */
	private int pageContainerId;

	/**
	 * 在SDK面板中打开网页
	 */
	public static void show(Context context, String url, String title) {
		// Delegates to Util.openPage with position 40, passing the url and title.
		Util.openPage(context, 40, url, title);
	}

	/**
	 * 打开广告的抽奖
	 */
	public static void openLottery(AdvFragment fragment, AdvTO adv) {
		// Passes the panel's context and the panel itself, together with the ad's lottery id and
		// ad id.
		LotteryHelper.openLottery(fragment.context, fragment, adv.getLotteryId(), adv.getId());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		UserTO user = Util.getUserTO(appContext);
		// A missing user or a missing menu list becomes an empty list, which later hides the menu
		// column.
		menuList = user != null && user.getDrogueMenus() != null ? user.getDrogueMenus()
				: new ArrayList<DrogueMenuTo>();
		pageContainerId = View.generateViewId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tree is built only on the first call. Later calls return the same views, so menu
		// highlights survive when the view is recreated.
		if (rootView == null) {
			rootView = new LinearLayout(context);
			rootView.setOrientation(LinearLayout.HORIZONTAL);
			rootView.setBackgroundColor(Color.WHITE);

			LinearLayout menuColumn = new LinearLayout(context);
			menuColumn.setOrientation(LinearLayout.VERTICAL);
			int padding = Util.dip2px(context, 12);
			for (int i = 0; i < menuList.size(); i++) {
				final DrogueMenuTo menu = menuList.get(i);
				// Copied to a final local so the click listener captures this item's own position.
				final int index = i;
				TextView item = new TextView(context);
				item.setText(menu.getTitle());
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				item.setTextColor(Color.DKGRAY);
				item.setGravity(Gravity.CENTER);
				item.setPadding(padding, padding, padding, padding);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMenu(menu, index);
					}
				});
				menuColumn.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				menuViews.add(item);
			}
			ScrollView menuScroll = new ScrollView(context);
			menuScroll.addView(menuColumn);
			menuScroll.setVisibility(menuList.isEmpty() ? View.GONE : View.VISIBLE);
			// The menu column has a fixed 96 dp width; the page area takes the remaining width
			// through weight 1.
			rootView.addView(menuScroll, new LinearLayout.LayoutParams(Util.dip2px(context, 96),
					ViewGroup.LayoutParams.MATCH_PARENT));

			FrameLayout pageContainer = new FrameLayout(context);
			pageContainer.setId(pageContainerId);
			List<AdvTO> advs = DatabaseUtil.getInstance(appContext).getAdvs();
			// Only the first ad is shown. With no stored ads, the page area starts empty.
			if (!advs.isEmpty()) {
				AdvTO adv = advs.get(0);
				NetworkImageView adView = new NetworkImageView(context);
				ImageLoaderProvider.loadImage(appContext, adView, adv.getPic(), ResourceIds.drawable.ad_default, true);
				// The click handler receives the panel wrapped in a FragmentHolder.
				adView.setOnClickListener(new AdvClickHandler(new FragmentHolder(this), adv));
				pageContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
			}
			rootView.addView(pageContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		// A reused root may still be attached to the old container. It must be detached before it
		// is returned, because a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 由show打开时直接打开KEY_LINK的页面
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Runs only on first creation. After a restore, savedInstanceState is non-null and no page
		// is opened here.
		if (savedInstanceState == null && args != null && !TextUtils.isEmpty(args.getString("KEY_LINK"))) {
			openWebPage(args.getString("KEY_TITLE"), args.getString("KEY_LINK"));
		}
	}

	/**
	 * 打开广告：scheme链接由游戏中心处理，否则在页面区打开网址
	 */
	public void openAdv(String title, String url, String schemeUrl) {
		// The scheme link is tried first. The plain url is used only when GameCenterLauncher does
		// not handle it.
		if (GameCenterLauncher.openDlappUrl(context, schemeUrl)) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			Util.showToast(appContext, appContext.getString(ResourceIds.string.link_unavailable));
		} else {
			openWebPage(title, url);
		}
	}

	/**
	 * 选中第index个菜单，在页面区打开它的网址（附带公共参数）
	 */
	public void openMenu(final DrogueMenuTo menu, final int index) {
		// The highlight is applied even when the url turns out to be empty and only a toast
		// follows.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < menuViews.size(); i++) {
					menuViews.get(i).setBackgroundColor(i == index ? SELECTED_COLOR : Color.TRANSPARENT);
				}
				if (TextUtils.isEmpty(menu.getUrl())) {
					Util.showToast(appContext, appContext.getString(ResourceIds.string.link_unavailable));
					return;
				}
				// ServerUrlBuilder.appendParams adds to the builder parsed from the menu url
				// before it is turned back into a string.
				Uri.Builder builder = Uri.parse(menu.getUrl()).buildUpon();
				ServerUrlBuilder.appendParams(appContext, builder);
				openWebPage(menu.getTitle(), builder.toString());
			}
		});
	}

	/**
	 * 在页面区打开一个子页面（CommonWebviewFragment，页面中的调用回到本面板）
	 */
	public void openWebPage(final String title, final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonWebviewFragment page = new CommonWebviewFragment();
				Bundle args = new Bundle();
				args.putString("KEY_LINK", url);
				args.putString("KEY_TITLE", title);
				page.setArguments(args);
				// The page gets this panel as its host, so calls from the page come back here.
				page.setHost(AdvFragment.this);
				// Each page is added on top of earlier ones rather than replacing them, and is
				// recorded on the back stack, so a pop reveals the previous page or the ad.
				// commitAllowingStateLoss lets calls that arrive after state was saved still
				// commit.
				getChildFragmentManager().beginTransaction().add(pageContainerId, page).addToBackStack(null)
						.commitAllowingStateLoss();
				if (!TextUtils.isEmpty(title)) {
					// The activity title follows the newest page; it is not reset when a page is
					// popped.
					getActivity().setTitle(title);
				}
			}
		});
	}

	/**
	 * 关闭当前子页面
	 */
	public void closeCurrentPage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With nothing stacked, this call does nothing and the ad stays in view.
				if (getChildFragmentManager().getBackStackEntryCount() > 0) {
					getChildFragmentManager().popBackStack();
				}
			}
		});
	}

	/**
	 * 以对话框显示页面返回的结果
	 *
	 * @param title 标题，空时不显示
	 * @param html 结果内容（HTML）
	 * @param buttonText 按钮文字，空时为“确定”
	 */
	public void showResult(final String title, final String html, final String buttonText) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				if (!TextUtils.isEmpty(title)) {
					builder.setTitle(title);
				}
				// A null html becomes empty text.
				builder.setMessage(Html.fromHtml(html == null ? "" : html));
				builder.setPositiveButton(TextUtils.isEmpty(buttonText)
						? appContext.getString(ResourceIds.string.confirm) : buttonText, null);
				// Shown through the base class under the tag "result".
				showDialogFragment(builder.create(), "result", null);
			}
		});
	}

	/**
	 * 返回键先交给当前子页面（网页后退），再关闭子页面
	 */
	@Override
	public boolean isBackIntercepted() {
		FragmentManager fragmentManager = getChildFragmentManager();
		// With no stacked page, the back key is left to the caller.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			return false;
		}
		Fragment page = fragmentManager.findFragmentById(pageContainerId);
		// The page gets the key first, going back in its web history. Only when it declines is the
		// page popped. Either way the key is consumed while any page is stacked.
		if (!(page instanceof BaseDialogFragment) || !((BaseDialogFragment) page).isBackIntercepted()) {
			fragmentManager.popBackStack();
		}
		return true;
	}

	/**
	 * 页面中的调用来自JavaScript线程，界面操作切到主线程
	 */
	private void runOnUiThread(Runnable action) {
		Activity activity = getActivity();
		// A detached fragment has no activity, so the action is dropped.
		if (activity != null) {
			activity.runOnUiThread(action);
		}
	}

	/**
	 * 广告点击的参数：AdvClickHandler经它找到所在的面板
	 */
	static final class FragmentHolder {
		final AdvFragment fragment;

		FragmentHolder(AdvFragment fragment) {
			this.fragment = fragment;
		}
	}
}
