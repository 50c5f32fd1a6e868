/*
 * Runs a lottery screen's shared flow and leaves drawing and result display to subclasses through
 * abstract hooks. onCreateView reads the arguments and calls loadLotteryInfo. Its success path
 * fills lotteryInfo and the counters, starts picture downloads that end in onImagesLoaded, calls
 * refreshViews and starts the auto-scrolling winner list. requestReward stores rewardInfo and
 * calls onRewardReceived. performAction then claims the prize through a web page answered in
 * onActivityResult, or through requestReceiveReward. Outcomes reach handleResult as 10001 after a
 * successful claim, 10004 on failures and 10005 for the phone-binding message.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dorrevik.android.volley.toolbox.StringRequest;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.to.LotteryGetTO;
import com.dorrevik.data.to.LotteryHistoryTO;
import com.dorrevik.data.to.LotteryInfoTO;
import com.dorrevik.data.to.LotteryProductInfo;
import com.dorrevik.data.to.LotteryRecordTO;
import com.dorrevik.data.to.LotteryRewardInfoTO;
import com.dorrevik.data.to.LotteryRewardTO;
import com.dorrevik.data.to.LotteryTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.dialog.DialogHelper;
import com.dorrevik.util.EventTracker;
import com.dorrevik.util.ImageLoaderProvider;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.UserIdentifiers;
import com.dorrevik.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 抽奖基类，处理所有抽奖都需要处理的逻辑.
 * 
 * 抽奖调用流程：
 * 1.请求抽奖信息(loadLotteryInfo)
 * 2.请求抽奖结果(requestReward)
 * 3.领奖(performAction)
 */
public abstract class LotteryFragment extends BaseDialogFragment {
    /**
     * 客服页面的Url
     */
    protected final String meiqiaUrl = "https://static.meiqia.com/dist/standalone.html?eid=YOUR_EID&groupid=YOUR_GROUP_ID";
    /**
     * 没有图片地址的奖品所使用的占位图片的key
     */
    protected static final String TEMP_PIC_KEY = "TEMP_PIC";
    /**
     * 奖品总个数
     */
    protected int totalCount;
    /**
     * Set from the lottery info's getProductCount() on each successful load; it is 0 until then.
     */
    protected int pointsPerDraw = 0;
    /**
     * Set from the load response's getRewardCount() on each successful load.
     */
    protected int rewardCount = 0;
    /**
     * HTML text from the KEY_LOTTERY_RULE argument, shown by showRules; a null or empty value
     * makes showRules show a toast instead.
     */
    private String rule;
    protected long lotteryId;
    /**
     * Read from KEY_LOTTERY_FROM; it is used only when building the two claim-page links in
     * performAction.
     */
    private int from;
    /**
     * Read from KEY_LOTTERY_DRAW_ID and forwarded into the claim-page links.
     */
    protected long drawId;
    /**
     * Re-read from Util.getUserTO on every onCreateView; its access token goes into each server
     * request made in this class.
     */
    protected UserTO user;
    /**
     * Read from KEY_LOTTERY_STYLE. Values 1–3 and 4–6 pick the product-count validation in
     * loadLotteryInfo, and styles n and n+3 share artwork in applyStyleBackground.
     */
    protected int style;
    /**
     * 没有图片地址的奖品个数
     */
    protected int missingPicCount = 0;
    /**
     * Inflated once and kept across onCreateView calls, so the views set up by initViews are
     * reused when the fragment's view is created again.
     */
    protected View rootView;
    protected TextView emptyView;
    protected TextView tipView;
    protected ListView listView;
    /**
     * 记录所有的Bitmap
     */
    protected Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Decoded in readArguments; it stands in both for products without a picture and for failed
     * downloads.
     */
    protected Bitmap defaultBitmap;
    /**
     * Filled by collectBitmaps in product order and cleared on each successful load.
     */
    protected List<Bitmap> productBitmaps = new ArrayList<Bitmap>();
    protected ViewGroup backgroundLayout;
    protected ViewGroup contentLayout;
    protected RelativeLayout topLayout;
    protected RelativeLayout panelLayout;
    /**
     * Set on a successful load; replaceMissingPics, collectBitmaps and loadProductImages all need
     * it non-null.
     */
    protected LotteryInfoTO lotteryInfo;
    /**
     * 抽奖的结果信息
     */
    protected LotteryRewardInfoTO rewardInfo;
    /**
     * Request code for the claim pages started in performAction; onActivityResult compares the
     * returned resultCode against it.
     */
    public static final int REQUEST_CODE = 2000;
    /**
     * 领奖页面返回结果中表示是否领奖成功的key
     */
    public static final String REWARD_KEY = "GET_REWARD_KEY";
    /**
     * Holds the downloaded pictures of the current load, the default one for a failed download.
     * Its size is compared with the expected download count to detect completion.
     */
    protected List<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
    /**
     * True from dispatch in requestReward until either of its callbacks runs.
     */
    protected boolean requesting = false;
    /**
     * Expected to be assigned by the subclass like the other view fields, since the layout methods
     * and setContentVisibility use it directly.
     */
    protected ImageView bannerImage;
    /**
     * Created only when more than one record is shown, and cancelled when the records are shown
     * again and in onDestroy.
     */
    private Timer scrollTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments and the user are re-read on every call, so getArguments must not be null.
        // Missing numeric keys read as 0 and a missing rule reads as null.
        readArguments();

        // The root view is inflated and handed to initViews only once. initViews must set
        // contentLayout and the other view fields before loadLotteryInfo below uses them.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        // A reused root may still be attached to the previous container. It is detached here
        // because a view that already has a parent cannot be added to a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Every view creation reloads the lottery info and logs event PA with the lottery id.
        loadLotteryInfo();
        EventTracker.onEvent(appContext, "PA", lotteryId + "");
        return rootView;
    }

    /**
     * 子类需要提供Layout的id，用于加载rootView
     */
    protected abstract int getLayoutId();

    /**
     * 在rootView加载的时候，子类需要负责初始化自己的View
     */
    protected abstract void initViews();

    /**
     * 处理抽奖请求结果，子类可以使用这个结果更新显示
     */
    protected abstract void handleResult(int result, String msg);

    /**
     * 子类可以通过这个方法知道lotteryInfo请求到并且已经下载完成了奖品的图片资源
     */
    protected abstract void onImagesLoaded();

    /**
     * 子类提供刷新视图的逻辑
     */
    protected abstract void refreshViews();

    /**
     * 抽奖结果返回后由子类处理
     */
    protected abstract void onRewardReceived();

    /**
     * 布局调整完成后由子类进行额外调整
     */
    protected abstract void onLayoutRefresh();

    /**
     * 显示中奖记录列表，并在记录多于一条时自动滚动
     */
    private void showRecordList(List<LotteryRecordTO> records) {
        // A null list is treated as empty, so the adapter reports zero rows and the list shows
        // emptyView instead.
        final List<LotteryRecordTO> mRecords = records == null ? new ArrayList<LotteryRecordTO>() : records;
        RecordAdapter recordAdapter = new RecordAdapter(appContext, mRecords);
        listView.setAdapter(recordAdapter);
        emptyView.setText(Html.fromHtml(appContext.getString(ResourceIds.string.lottery_record_empty)));
        listView.setEmptyView(emptyView);
        rootView.findViewById(ResourceIds.id.lottery_record_layout).setVisibility(View.VISIBLE);
        // Manual drags are blocked so that only the timer moves the list.
        listView.setOnTouchListener(new ListTouchListener(this));

        // The previous timer is cancelled so that a reload does not stack several scroll loops.
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        // A single record is shown without scrolling. With two or more, a scroll step is posted at
        // once and then every 1500 ms.
        if (mRecords.size() > 1) {
            scrollTimer = new Timer();
            scrollTimer.schedule(new ScrollTimerTask(this, mRecords), 0, 1500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        lotteryId = bundle.getLong("KEY_LOTTERY_ID");
        style = bundle.getInt("KEY_LOTTERY_STYLE");
        rule = bundle.getString("KEY_LOTTERY_RULE");
        from = bundle.getInt("KEY_LOTTERY_FROM");
        drawId = bundle.getLong("KEY_LOTTERY_DRAW_ID");
        user = Util.getUserTO(appContext);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.lottery_default_pic);
    }

    /**
     * 对于没有图片地址的奖品，使用默认图片的key进行替换
     */
    protected final void replaceMissingPics() {
        // Counts and marks each product whose picture is null or empty; for example, 8 products
        // with 2 empty pictures add 2. missingPicCount is not reset here, so loadLotteryInfo
        // zeroes it before calling this.
        List<LotteryProductInfo> products = lotteryInfo.getProducts();
        for (int i = 0; i < products.size(); i++) {
            if (TextUtils.isEmpty(products.get(i).getPic())) {
                missingPicCount++;
                products.get(i).setPic(TEMP_PIC_KEY);
            }
        }
    }

    /**
     * 将所有bitmap收集到一个List中
     */
    protected final void collectBitmaps() {
        List<LotteryProductInfo> products = lotteryInfo.getProducts();
        for (int i = 0; i < products.size(); i++) {
            // Looks up each product by its picture key, which is TEMP_PIC_KEY for placeholders. A
            // picture not yet in bitmapCache adds null, so the list is complete only once the
            // images have loaded. It appends without clearing; only loadLotteryInfo clears
            // productBitmaps.
            Bitmap bitmap = bitmapCache.get(products.get(i).getPic());
            productBitmaps.add(bitmap);
        }
    }

    /**
     * 将所有的图片下载下来
     */
    protected final void loadProductImages() {
        final ImageLoader mImageLoader = ImageLoaderProvider.getImageLoader(appContext);
        // Number of callbacks to wait for. With 8 products and 2 placeholders, onImagesLoaded runs
        // when the 6th downloaded or failed picture is recorded, so totalCount and missingPicCount
        // must both be set first.
        final int expectCount = totalCount - missingPicCount;
        for (int i = 0; i < lotteryInfo.getProducts().size(); i++) {
            // Placeholders are served from defaultBitmap at once; onImagesLoaded runs once per
            // load, after the last download, or below when nothing is to be downloaded.
            final String pic = lotteryInfo.getProducts().get(i).getPic();
            if (pic.equals(TEMP_PIC_KEY)) {
                bitmapCache.put(TEMP_PIC_KEY, defaultBitmap);
            } else {
                // Each picture is requested at 90x90 with CENTER_INSIDE scaling. The listener
                // closes over pic and expectCount, so each callback knows its own cache key and
                // the shared target.
                mImageLoader.get(pic, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // A response without a bitmap is not counted, so only a delivered bitmap
                        // or an error adds to loadedBitmaps. Successes are cached under the
                        // request URL, the same key collectBitmaps looks up.
                        if (response != null && response.getBitmap() != null) {
                            bitmapCache.put(response.getRequestUrl(), response.getBitmap());
                            loadedBitmaps.add(response.getBitmap());
                        }

                        if (loadedBitmaps.size() == expectCount) {
                            onImagesLoaded();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed picture shows the default one and still counts as loaded.
                        bitmapCache.put(pic, defaultBitmap);
                        loadedBitmaps.add(defaultBitmap);
                        if (loadedBitmaps.size() == expectCount) {
                            onImagesLoaded();
                        }
                    }
                }, 90, 90, ImageView.ScaleType.CENTER_INSIDE);
            }
        }
        // When there are no products or every picture is missing, no download callback will come,
        // so the hook is called here instead.
        if (expectCount == 0) {
            onImagesLoaded();
        }
    }

    /**
     * 请求抽奖信息
     */
    protected final void loadLotteryInfo() {
        // The content stays hidden behind a non-cancelable dialog until the answer arrives; only
        // the success branch makes it visible again.
        contentLayout.setVisibility(View.GONE);
        showNonCancelableDialog();
        Uri uri = ServerUrlBuilder.getLotteryInfoUri(appContext, user.getAccessToken(), lotteryId);
        GsonRequest<LotteryTO> request = new GsonRequest<LotteryTO>(Request.Method.POST, uri.toString(), new Response.Listener<LotteryTO>() {
            @Override
            public void onResponse(LotteryTO lotteryTO) {
                dismissDialog();
                // The style checks come before the response code. Style 5 with 10 products, or
                // style 2 with 7, is rejected as invalid even when the code is 1, and a null
                // response in styles 1–6 also gets the invalid text. Styles outside 1–6 skip both
                // checks.
                if (isSecondGroupStyle() && !isEightItemStyle(lotteryTO)) {
                    // 样式4、5、6要求奖品个数为8个，否则弹窗提示
                    handleResult(10004, getResources().getString(ResourceIds.string.lottery_invalid));
                } else if (isFirstGroupStyle() && !isValidLottery(lotteryTO)) {
                    // 样式1、2、3要求奖品个数为4到10之间的偶数，否则弹窗提示
                    handleResult(10004, getResources().getString(ResourceIds.string.lottery_invalid));
                } else if (lotteryTO != null && lotteryTO.getCode() == 1 && lotteryTO.getData().getLotteryInfo() != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    lotteryInfo = lotteryTO.getData().getLotteryInfo();
                    totalCount = lotteryTO.getData().getLotteryInfo().getProducts().size();
                    rewardCount = lotteryTO.getData().getRewardCount();
                    pointsPerDraw = lotteryTO.getData().getLotteryInfo().getProductCount();
                    // Counters and lists left from a previous load are reset here, before
                    // replaceMissingPics and loadProductImages add to them; bitmapCache is kept.
                    missingPicCount = 0;
                    loadedBitmaps.clear();
                    productBitmaps.clear();
                    replaceMissingPics();
                    loadProductImages();
                    // refreshViews runs right after the downloads start, so it can run before the
                    // pictures arrive; onImagesLoaded signals them later.
                    refreshViews();
                    showRecordList(lotteryTO.getData().getRecords());
                } else {
                    // Any other answer reports 10004, such as a code other than 1 or missing
                    // lottery info. The message is the server's, or empty for a null response.
                    handleResult(10004, lotteryTO != null ? lotteryTO.getMsg() : "");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure reports 10004 with an empty message, then shows the
                // network-error toast and closes the dialog.
                handleResult(10004, "");
                Toast.makeText(appContext, getResources().getString(ResourceIds.string.lottery_network_error), Toast.LENGTH_LONG).show();
                dismissDialog();
            }

        }, null, LotteryTO.class);
        RequestDispatcher.add(appContext, request);
    }

    /**
     * 请求抽奖结果
     */
    protected final void requestReward() {
        requesting = true;
        // The user identifier joins the access token and the lottery id in the draw URL; no
        // progress dialog is shown for the draw.
        Uri uri = ServerUrlBuilder.getLotteryDrawUri(appContext, user.getAccessToken(), lotteryId, UserIdentifiers.getUserIdentifier(user));
        GsonRequest<LotteryRewardTO> request = new GsonRequest<LotteryRewardTO>(Request.Method.POST, uri.toString(), new Response.Listener<LotteryRewardTO>() {
            @Override
            public void onResponse(LotteryRewardTO rewardTO) {
                requesting = false;
                // The checks run in this order: a null response, then the phone-binding message
                // (10005), then the contact-tip message (10004 plus a two-link dialog), then code
                // 1. Because the message checks come first, a matching message is handled the same
                // whatever the code.
                if (rewardTO == null) {
                    handleResult(10004, "服务端异常！");
                } else if ("请先绑定手机再参与活动".equalsIgnoreCase(rewardTO.getMsg())) {
                    handleResult(10005, rewardTO.getMsg());
                } else if (getResources().getString(ResourceIds.string.lottery_contact_tip).equals(rewardTO.getMsg())) {
                    handleResult(10004, rewardTO.getMsg());
                    // The dialog needs the data object for its links, and without it only
                    // handleResult runs. The phone value goes to the first link and the url to the
                    // second, and both are opened through openLink.
                    if (rewardTO.getData() != null) {
                        String url = rewardTO.getData().getUrl();
                        String phone = rewardTO.getData().getPhoneUrl();
                        View contentView = getActivity().getLayoutInflater().inflate(ResourceIds.layout.lottery_tip_dialog, null);
                        TextView tvPhone = contentView.findViewById(ResourceIds.id.lottery_tip_first_link);
                        TextView tvUrl = contentView.findViewById(ResourceIds.id.lottery_tip_second_link);
                        tvPhone.setOnClickListener(new PrimaryLinkClickListener(LotteryFragment.this, phone));
                        tvUrl.setOnClickListener(new SecondaryLinkClickListener(LotteryFragment.this, url));
                        DialogHelper.showDialog(getActivity(), contentView, false);
                    }
                } else if (rewardTO != null && rewardTO.getCode() == 1) {
                    // rewardInfo must be stored before onRewardReceived runs, because the subclass
                    // and later performAction read it.
                    rewardInfo = rewardTO.getData();
                    onRewardReceived();
                } else {
                    handleResult(10004, rewardTO.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requesting = false;
                handleResult(10004, "");
                Toast.makeText(appContext, getResources().getString(ResourceIds.string.lottery_network_error), Toast.LENGTH_LONG)
                        .show();
            }

        }, null, LotteryRewardTO.class);
        RequestDispatcher.add(appContext, request);
        // The PB event is logged as soon as the request is queued, whatever the outcome.
        EventTracker.onEvent(appContext, "PB", lotteryId + "");
    }

    /**
     * 请求领取奖品
     */
    private void requestReceiveReward() {
        // The dialog opened here is closed by GetRewardListener or GetRewardErrorListener.
        // rewardInfo must hold the reward and the sign from a successful draw.
        showNonCancelableDialog();
        Uri uri = ServerUrlBuilder.getRewardReceiveUri(appContext, UserIdentifiers.getUserIdentifier(user), user.getAccessToken(), lotteryId,
                rewardInfo.getReward().getId(), rewardInfo.getSign());
        GsonRequest<LotteryGetTO> request = new GsonRequest<LotteryGetTO>(Request.Method.POST, uri.toString(), new GetRewardListener(this),
                new GetRewardErrorListener(this), null, LotteryGetTO.class);
        RequestDispatcher.add(appContext, request);
    }

    /**
     * 跳转到打开外链的界面
     */
    protected final void openLink(String url) {
        // A null or empty url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), SdkActivity.class);
            intent.putExtra("KEY_LINK", url);
            intent.putExtra("KEY_POSITION", 5);
            intent.putExtra("KEY_THEME", ResourceIds.style.web_page_theme);
            startActivity(intent);
        }
    }

    private void openWebLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(getActivity(), SdkActivity.class);
            webIntent.putExtra("KEY_LINK", url);
            webIntent.putExtra("KEY_POSITION", 5);
            webIntent.putExtra("KEY_THEME", ResourceIds.style.web_page_theme);
            startActivity(webIntent);
        }
    }

    private void openWebPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(getActivity(), SdkActivity.class);
            webIntent.putExtra("KEY_LINK", url);
            webIntent.putExtra("KEY_POSITION", 5);
            webIntent.putExtra("KEY_THEME", ResourceIds.style.web_page_theme);
            startActivity(webIntent);
        }
    }

    /**
     * 跳转到联系客服的界面
     */
    protected final void openCustomerService() {
        Intent intent = new Intent(getActivity(), SdkActivity.class);
        intent.putExtra("KEY_LINK", meiqiaUrl);
        intent.putExtra("KEY_POSITION", 22);
        intent.putExtra("KEY_THEME", ResourceIds.style.web_page_theme);
        startActivity(intent);
    }

    /**
     * 跳转到手机绑定的页面
     */
    protected final void openPhoneBind() {
        Intent intent = new Intent(getActivity(), SdkActivity.class);
        intent.putExtra("KEY_LINK", "http://i.example/security/phone/goBind.html");
        intent.putExtra("KEY_POSITION", 22);
        intent.putExtra("KEY_THEME", ResourceIds.style.web_page_theme);
        startActivity(intent);
    }

    /**
     * 根据奖品类型进行领奖
     */
    protected final void performAction() {
        // Types are matched exactly. REAL and Mobile_Data_Traffic open the form page and
        // RED_PACKET opens the red-packet page, both reporting back through onActivityResult. Any
        // other type is claimed directly by requestReceiveReward, and rewardInfo with its reward
        // and record must be set.
        if (rewardInfo.getReward().getType().equals("REAL") || rewardInfo.getReward().getType().equals("Mobile_Data_Traffic")) {
            Intent intent = new Intent(getActivity(), SdkActivity.class);
            intent.putExtra("KEY_LINK", ServerUrlBuilder.getRewardFormLink(appContext, lotteryId,
                    user.getAccessToken(), style, from, rewardInfo.getRecord().getId(), drawId, rewardInfo.getReward().getType(),
                    rewardInfo.getSign(), UserIdentifiers.getUserIdentifier(user)));
            intent.putExtra("KEY_POSITION", 22);
            intent.putExtra("KEY_THEME", ResourceIds.style.web_page_theme);
            startActivityForResult(intent, LotteryFragment.REQUEST_CODE);
        } else if (rewardInfo.getReward().getType().equals("RED_PACKET")) {
            Intent intent = new Intent(getActivity(), SdkActivity.class);
            intent.putExtra("KEY_LINK", ServerUrlBuilder.getRedPacketLink(appContext, lotteryId,
                    user.getAccessToken(), style, from, rewardInfo.getRecord().getId(), drawId, rewardInfo.getReward().getType(),
                    rewardInfo.getSign(), UserIdentifiers.getUserIdentifier(user)));
            intent.putExtra("KEY_POSITION", 22);
            intent.putExtra("KEY_THEME", ResourceIds.style.web_page_theme);
            startActivityForResult(intent, LotteryFragment.REQUEST_CODE);
        } else {
            requestReceiveReward();
        }
    }

    protected final void showRules() {
        // The rule text is rendered as HTML in a dialog; a null or empty rule shows the no-rule
        // toast instead.
        if (!TextUtils.isEmpty(rule)) {
            Activity context = getActivity();
            View dialogContainer = context.getLayoutInflater().inflate(ResourceIds.layout.rule_dialog, null);
            TextView text = dialogContainer.findViewById(ResourceIds.id.dialog_title);
            text.setText("抽奖规则");
            TextView rule = dialogContainer.findViewById(ResourceIds.id.dialog_content);
            rule.setText(Html.fromHtml(this.rule));
            DialogHelper.showDialog(getActivity(), dialogContainer, false);
        } else {
            Toast.makeText(appContext, getResources().getString(ResourceIds.string.lottery_no_rule), Toast.LENGTH_LONG).show();
        }
    }

    private void showTipDialog(String url, String phone) {
        View contentView = getActivity().getLayoutInflater().inflate(ResourceIds.layout.lottery_tip_dialog, null);
        TextView tvPhone = contentView.findViewById(ResourceIds.id.lottery_tip_first_link);
        TextView tvUrl = contentView.findViewById(ResourceIds.id.lottery_tip_second_link);
        tvPhone.setOnClickListener(new PrimaryLinkClickListener(this, phone));
        tvUrl.setOnClickListener(new SecondaryLinkClickListener(this, url));
        DialogHelper.showDialog(getActivity(), contentView, false);
    }

    /**
     * Serves the winner records three times over, so the auto-scroll can run past the end of one
     * copy; every row index is mapped back to a real record.
     */
    private static final class RecordAdapter extends BaseAdapter {
        private Context context;

        /**
         * 为了让列表可以无限循环滚动，这里把原始的数据复制了三份
         */
        private static final int REPEAT_COUNT = 3;
        private List<LotteryRecordTO> records;

        private LotteryRecordTO getRecord(int position) {
            // getCount() / REPEAT_COUNT is the real size. With 4 records there are 12 rows, and
            // row 9 maps to record 9 % 4 = 1.
            return records.get(position % (getCount() / REPEAT_COUNT));
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public RecordAdapter(Context context, List<LotteryRecordTO> records) {
            this.context = context;
            this.records = records;
        }

        @Override
        public int getCount() {
            // An empty or null list gives 0 rows, so getRecord is never asked for a row and never
            // takes a modulo by zero.
            return records != null && !records.isEmpty() ? records.size() * REPEAT_COUNT : 0;
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView nickView;
            TextView timeView;

            // Recycled rows are reused, and the two text views are looked up on both paths.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.layout.lottery_record_item, null, false);
                nickView = convertView.findViewById(ResourceIds.id.lottery_record_nick);
                timeView = convertView.findViewById(ResourceIds.id.lottery_record_time);
            } else {
                nickView = convertView.findViewById(ResourceIds.id.lottery_record_nick);
                timeView = convertView.findViewById(ResourceIds.id.lottery_record_time);
            }

            LotteryRecordTO record = getRecord(position);
            String nick = record.getNickName();
            // An empty nickname gets the default name, and the name is then cut to fit 100 dp with
            // a trailing ellipsis.
            if (TextUtils.isEmpty(nick)) {
                nick = "星玩用户";
            }

            if (!TextUtils.isEmpty(nick)) {
                nick = (String) TextUtils.ellipsize(nick, nickView.getPaint(), Util.dip2px(context, 100), TextUtils.TruncateAt.END);
            }
            // The record's time string is shown exactly as the server sent it.
            String time = record.getTime();
            nickView.setText(nick);
            timeView.setText(time);

            return convertView;
        }

        /**
         * Formats epoch milliseconds as year.month.day in the default locale and time zone,
         * returning null if formatting throws.
         */
        private static String formatDateDot(long time) {
            String mDate = null;
            try {
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                mDate = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mDate;
        }

    }

    /**
     * 显示中奖记录的列表
     */
    protected final void requestHistory() {
        // The dialog opened here is closed by HistoryResponseListener or by the error listener
        // further down.
        showNonCancelableDialog();
        Uri uri = ServerUrlBuilder.getLotteryHistoryUri(appContext, user.getAccessToken(), lotteryId);
        new StringRequest(uri.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("lottery", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The history is fetched with a POST and parsed into LotteryHistoryTO. A failure reports
        // 10004, shows a network toast and closes the dialog.
        GsonRequest<LotteryHistoryTO> request = new GsonRequest<LotteryHistoryTO>(Request.Method.POST, uri.toString(),
                new HistoryResponseListener(this), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleResult(10004, "");
                        Toast.makeText(appContext, "网络连接失败", Toast.LENGTH_LONG).show();
                        dismissDialog();
                    }

                }, null, LotteryHistoryTO.class);
        RequestDispatcher.add(appContext, request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only when resultCode equals REQUEST_CODE and data is present, whatever the
        // requestCode. True under REWARD_KEY reports 10001; false or a missing extra reports 10004
        // with the claim-failed text.
        if (resultCode == REQUEST_CODE && data != null) {
            if (data.getBooleanExtra(REWARD_KEY, false)) {
                handleResult(10001, "");
            } else {
                handleResult(10004, getResources().getString(ResourceIds.string.lottery_get_reward_failed));
            }
        }
    }

    /**
     * 判断当前样式是否为1、2、3中的一种
     */
    private boolean isFirstGroupStyle() {
        return style == 1 || style == 2 || style == 3;
    }

    /**
     * 判断当前样式是否为4、5、6中的一种
     */
    private boolean isSecondGroupStyle() {
        return style == 4 || style == 5 || style == 6;
    }

    /**
     * Formats epoch milliseconds as year/month/day in the default time zone for the history rows;
     * it returns null if formatting throws.
     */
    static String formatDate(long time) {
        String mDate = null;
        try {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            mDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDate;
    }

    /**
     * 判断样式为1、2、3且奖品个数为4到10之间的偶数
     */
    private boolean isValidLottery(LotteryTO lotteryTO) {
        // Accepts 4, 6, 8 or 10 products. For example, 6 passes, 7 fails the even test and 12
        // fails the upper bound, and a null anywhere along the chain gives false.
        return lotteryTO != null && lotteryTO.getData() != null && lotteryTO.getData().getLotteryInfo() != null &&
                (lotteryTO.getData().getLotteryInfo().getProducts() != null) && (style == 1 || style == 2 ||
                style == 3) && (lotteryTO.getData().getLotteryInfo().getProducts().size() % 2 == 0) && (lotteryTO.getData().getLotteryInfo().getProducts().size() >= 4) &&
                (lotteryTO.getData().getLotteryInfo().getProducts().size() <= 10);
    }

    /**
     * 判断当前style是否合法,且返回的奖品个数是否为8
     */
    private boolean isEightItemStyle(LotteryTO lotteryTO) {
        // Requires exactly 8 products; a null response or missing data gives false.
        return lotteryTO != null && lotteryTO.getData() != null && lotteryTO.getData().getLotteryInfo() != null &&
                lotteryTO.getData().getLotteryInfo().getProducts() != null && (style == 4 || style == 5 || style == 6) &&
                (lotteryTO.getData().getLotteryInfo().getProducts().size() == 8);
    }

    /**
     * Changes the list's existing LinearLayout params, so the list must sit in a LinearLayout.
     * Portrait gets a 10 dp bottom margin and landscape none; any other orientation value leaves
     * the margin as it is.
     */
    private void adjustListMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (listView.getLayoutParams());
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.bottomMargin = Util.dip2px(appContext, 10);
        } else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.bottomMargin = 0;
        }
    }

    /**
     * Replaces the layout params of topLayout's parent, which must sit in a RelativeLayout. In
     * portrait it goes below the side layout; in landscape it goes below the title and left of the
     * side layout.
     */
    private void adjustHeaderLayout() {
        ViewGroup parent = (ViewGroup) topLayout.getParent();
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, ResourceIds.id.lottery_side_layout);
            parent.setLayoutParams(params);
        } else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, ResourceIds.id.lottery_title_layout);
            params.addRule(RelativeLayout.LEFT_OF, ResourceIds.id.lottery_side_layout);
            parent.setLayoutParams(params);
        }
    }

    /**
     * The banner is 100 dp tall and centred in portrait, and 130 dp tall with 50 dp left and 18 dp
     * top margins in landscape.
     */
    private void adjustBannerLayout() {
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    Util.dip2px(appContext, 100));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerImage.setLayoutParams(layoutParams);
        } else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    Util.dip2px(appContext, 130));
            layoutParams.setMargins(Util.dip2px(appContext, 50), Util.dip2px(appContext, 18), 0, 0);
            bannerImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * 横版，竖版根据style进行背景替换
     */
    private void applyStyleBackground() {
        // Styles n and n+3 share artwork, so style 5 gets the second background and banner. Styles
        // outside 1–6 keep whatever the layout set.
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (style) {
            case 1:
            case 4:
                backgroundLayout.setBackgroundResource(ResourceIds.drawable.lottery_bg_portrait_1);
                bannerImage.setImageResource(ResourceIds.drawable.lottery_banner_portrait_1);
                break;
            case 2:
            case 5:
                backgroundLayout.setBackgroundResource(ResourceIds.drawable.lottery_bg_portrait_2);
                bannerImage.setImageResource(ResourceIds.drawable.lottery_banner_portrait_2);
                break;
            case 3:
            case 6:
                backgroundLayout.setBackgroundResource(ResourceIds.drawable.lottery_bg_portrait_3);
                bannerImage.setImageResource(ResourceIds.drawable.lottery_banner_portrait_3);
                break;
            default:
                break;
            }
        } else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (style) {
            case 1:
            case 4:
                backgroundLayout.setBackgroundResource(ResourceIds.drawable.lottery_bg_landscape_1);
                bannerImage.setImageResource(ResourceIds.drawable.lottery_banner_landscape_1);
                break;
            case 2:
            case 5:
                backgroundLayout.setBackgroundResource(ResourceIds.drawable.lottery_bg_landscape_2);
                bannerImage.setImageResource(ResourceIds.drawable.lottery_banner_landscape_2);
                break;
            case 3:
            case 6:
                backgroundLayout.setBackgroundResource(ResourceIds.drawable.lottery_bg_landscape_3);
                bannerImage.setImageResource(ResourceIds.drawable.lottery_banner_landscape_3);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Applies the same visibility to the banner, the tip, the top layout and the top layout's
     * parent, so passing GONE hides the whole header block.
     */
    protected final void setContentVisibility(int visibility) {
        bannerImage.setVisibility(visibility);
        tipView.setVisibility(visibility);
        topLayout.setVisibility(visibility);
        ((View) topLayout.getParent()).setVisibility(visibility);
    }

    /**
     * 针对不同的情况分别进行布局调整
     */
    protected final void refreshLayout() {
        // The base adjustments run first and onLayoutRefresh runs last, so a subclass can override
        // any of them. Call it only after initViews has set the view fields.
        adjustListMargin();
        adjustBannerLayout();
        adjustHeaderLayout();
        applyStyleBackground();
        onLayoutRefresh();
    }

}
