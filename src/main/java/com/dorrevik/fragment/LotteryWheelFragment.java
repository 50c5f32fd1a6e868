/*
 * Runs the wheel lottery screen on the same flow as LotteryFragment. initViews binds the disc, the
 * leaf, the buttons and the result panel, and a spin click calls requestReward after the
 * double-tap, in-flight and still-rotating checks. onRewardReceived lowers the local count and
 * rotates the leaf to the won product's slot. The spin and tip controls stay disabled until
 * onRotateEnd, which restores them and then posts the switch from the wheel to the result panel.
 * hideResult resets the leaf for the next draw.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.util.EventTracker;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.LotteryResult;
import com.dorrevik.widget.LotteryWheelDisc;
import com.dorrevik.widget.LotteryWheelLeaf;

public class LotteryWheelFragment extends LotteryFragment implements View.OnClickListener, LotteryWheelLeaf.OnRotateListener {
    /**
     * Rotating part that draws the product bitmaps and reports the end of a rotation to
     * onRotateEnd. isRotating gates new draws.
     */
    private LotteryWheelLeaf wheelLeaf;
    /**
     * Started as soon as views are bound. setInterval receives 100 while a rotation runs and 500
     * after it ends.
     */
    private LotteryWheelDisc wheelDisc;
    private ImageView spinButton;
    private ImageView closeButton;
    private TextView recordText;
    private TextView ruleText;
    private TextView helpText;
    private LotteryResult resultView;
    /**
     * Hidden while the result panel shows. Its postDelayed schedules the result runnable.
     */
    private View wheelContainer;

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.lottery_wheel;
    }

    @Override
    protected final void initViews() {
        wheelDisc = rootView.findViewById(ResourceIds.id.lottery_wheel_disc);
        wheelLeaf = rootView.findViewById(ResourceIds.id.lottery_wheel_leaf);
        spinButton = rootView.findViewById(ResourceIds.id.lottery_spin);
        closeButton = rootView.findViewById(ResourceIds.id.lottery_close);
        recordText = rootView.findViewById(ResourceIds.id.lottery_record);
        ruleText = rootView.findViewById(ResourceIds.id.lottery_rule);
        // helpText is bound to the lottery_prize id, and onClick matches that same id for the
        // customer-service action.
        helpText = rootView.findViewById(ResourceIds.id.lottery_prize);
        resultView = rootView.findViewById(ResourceIds.id.lottery_result);
        wheelContainer = rootView.findViewById(ResourceIds.id.lottery_wheel_container);
        topLayout = rootView.findViewById(ResourceIds.id.lottery_top);
        panelLayout = rootView.findViewById(ResourceIds.id.lottery_panel);
        bannerImage = rootView.findViewById(ResourceIds.id.lottery_banner);
        tipView = rootView.findViewById(ResourceIds.id.lottery_tip);
        backgroundLayout = rootView.findViewById(ResourceIds.id.lottery_background);
        listView = rootView.findViewById(ResourceIds.id.lottery_list);
        emptyView = rootView.findViewById(ResourceIds.id.lottery_empty);
        contentLayout = rootView.findViewById(ResourceIds.id.lottery_content);
        wheelDisc.start();
        wheelLeaf.setOnRotateListener(this);
        closeButton.setOnClickListener(this);
        spinButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        recordText.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        resultView.setOnContinueClickListener(this);
        resultView.setOnCloseClickListener(this);
        resultView.setOnConfirmClickListener(this);
        resultView.setOnActionClickListener(this);
        resultView.setOnBindPhoneClickListener(this);
        refreshViews();
        refreshLayout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

     /**
      * index comes from findRewardIndex and is -1 when no product matches; rotateTo receives it
      * unchanged. The spin button and tip stay disabled until onRotateEnd enables them again.
      */
     private void spinTo(int index) {
         wheelLeaf.rotateTo(index);
         wheelDisc.setInterval(100);
         spinButton.setEnabled(false);
         tipView.setEnabled(false);
     }

    @Override
    public void onClick(View v) {
        // Continue, close and confirm all lead only to hideResult. The other tracked actions log
        // their event code before acting.
        int id = v.getId();
        if (id == ResourceIds.id.lottery_spin) {
            requestDraw();
        } else if (id == ResourceIds.id.lottery_close) {
            finishActivity();
        } else if (id == ResourceIds.id.lottery_result_continue || id == ResourceIds.id.lottery_result_close
            || id == ResourceIds.id.lottery_result_confirm) {
            hideResult();
        } else if (id == ResourceIds.id.lottery_result_action) {
            EventTracker.onEvent(appContext, "P007");
            performAction();
        } else if(id == ResourceIds.id.lottery_prize) {
            EventTracker.onEvent(appContext, "P002");
            openCustomerService();
        } else if(id == ResourceIds.id.lottery_rule) {
            EventTracker.onEvent(appContext, "P004");
            showRules();
        } else if(id == ResourceIds.id.lottery_record) {
            EventTracker.onEvent(appContext, "P003");
            requestHistory();
        } else if (id == ResourceIds.id.lottery_bind_phone) {
            EventTracker.onEvent(appContext, "P006");
            this.openPhoneBind();
        }
    }

    private void requestDraw() {
        // The draw is ignored on a fast double tap or while a request is in flight. While the leaf
        // still rotates, a toast is shown instead of a new request.
        if (!Util.isFastDoubleClick() && !this.requesting) {
            if (this.wheelLeaf.isRotating()) {
                Toast.makeText(appContext, getResources().getString(ResourceIds.string.lottery_rotating),
                    Toast.LENGTH_SHORT).show();
            } else {
                requestReward();
            }
        }
    }

    @Override
    public final void onRotateEnd() {
        this.spinButton.setEnabled(true);
        this.tipView.setEnabled(true);
        wheelDisc.setInterval(500);
        wheelContainer.postDelayed(new Runnable() {
            @Override
            public final void run() {
                LotteryWheelFragment.this.wheelLeaf.finishRotation();
                // A product id above 0 shows code 10003 with the prize, and any other value shows
                // 10002. handleResult runs before showPrize, so the icon and name are set after
                // showResult.
                if (LotteryWheelFragment.this.rewardInfo.getRecord().getProductId() > 0L) {
                    LotteryWheelFragment.this
                        .handleResult(10003, "");
                    LotteryWheelFragment.this.resultView.showPrize(
                        LotteryWheelFragment.this.rewardInfo.getProduct().getIconUrl(), 
                        "\u83b7\u5f97 "
                            + LotteryWheelFragment.this.rewardInfo.getProduct().getName());
                } else {
                    LotteryWheelFragment.this
                        .handleResult(10002, "");
                }
            }
        }, 0L);
    }

    /**
     * Undoes handleResult and also resets and redraws the leaf before the wheel content is shown
     * again.
     */
    private void hideResult() {
        resultView.setVisibility(View.GONE);
        this.wheelContainer.setVisibility(View.VISIBLE);
        wheelLeaf.reset();
        wheelLeaf.invalidate();
        setContentVisibility(View.VISIBLE);
    }

    @Override
    protected final void onImagesLoaded() {
        // The leaf receives the bitmaps and totalCount before it becomes visible, and
        // postInvalidate requests a redraw with them. The spin button, disc, leaf and tip are made
        // visible only here, and the dialog is dismissed last.
        collectBitmaps();
        wheelLeaf.setBitmaps(productBitmaps);
        wheelLeaf.setCount(totalCount);
        spinButton.setVisibility(View.VISIBLE);
        wheelDisc.setVisibility(View.VISIBLE);
        wheelLeaf.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        wheelLeaf.postInvalidate();
        dismissDialog();
    }

    @Override
    protected final void onRewardReceived() {
        // Decremented locally before the spin so the tip text updates at once.
        rewardCount--;
        refreshViews();
        // spin to the slot of the won product on the wheel
        spinTo(findRewardIndex());
    }

    @Override
    protected final void handleResult(int result, String message) {
        // Hides the wheel and the parent's content, then shows the result panel with the given
        // code and message. hideResult reverses this.
        wheelContainer.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        this.resultView.showResult(result, message);
        setContentVisibility(View.GONE);
    }

    private int findRewardIndex() {
        // Linear search that stops at the first product whose id equals the record's product id.
        // For ids 11, 12 and 13 and record 13 it returns 2, and with no match it returns -1.
        int idx = -1;
        int count = this.lotteryInfo.getProducts().size();
        for (int i = 0; i < count; i++) {
            long prizeId = this.lotteryInfo.getProducts()
                    .get(i).getId();
            if (this.rewardInfo.getRecord().getProductId() == prizeId) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    @Override
    protected final void refreshViews() {
        // The null check allows a call before tipView is bound. With draws left, the remaining
        // template receives rewardCount. With none left, the cost template receives pointsPerDraw.
        // Both are rendered as HTML.
        if (this.tipView != null) {
            if (this.rewardCount > 0) 
                this.tipView.setText(Html.fromHtml(String.format(
                    getString(ResourceIds.string.lottery_remaining), rewardCount)));
             else 
                this.tipView.setText(Html.fromHtml(String.format(
                    getString(ResourceIds.string.lottery_cost), pointsPerDraw)));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    protected final void onLayoutRefresh() {
        // Portrait is read through rootView's resources and landscape through appContext's, and
        // any other orientation keeps the current params. In landscape the panel is right-aligned
        // and vertically centred below the close button, with 20 dp margins on both sides.
        Configuration config = rootView.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, ResourceIds.id.lottery_banner);
            this.panelLayout.setLayoutParams(lp);
        } else if (Configuration.ORIENTATION_LANDSCAPE == appContext
            .getResources().getConfiguration().orientation) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, ResourceIds.id.lottery_close);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(Util.dip2px(appContext, 20.0F), 0, Util.dip2px(appContext, 20.0F), 0);
            this.panelLayout.setLayoutParams(lp);
        }
    }
}
