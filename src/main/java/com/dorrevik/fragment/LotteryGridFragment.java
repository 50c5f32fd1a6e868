/*
 * Runs the nine-cell grid lottery screen on the request and reward flow of LotteryFragment.
 * initViews binds the views and routes every click to onClick, and a draw click calls
 * requestReward. onRewardReceived starts the grid and schedules a delayed stop on the prize cell.
 * onStopped swaps the grid content for the result panel, and the panel's buttons lead back through
 * onClick to hide it, reload or act on the prize. rewardInfo, lotteryInfo and rewardCount are
 * state inherited from the parent and read here on the UI thread.
 */
package com.dorrevik.fragment;

import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.util.EventTracker;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.LotteryNineSquared;
import com.dorrevik.widget.LotteryResult;

/**
 * 抽奖fragment。
 * 只实现布局，具体逻辑参考父类{@link LotteryFragment}
 *
 */
public class LotteryGridFragment extends LotteryFragment implements OnClickListener,
        com.dorrevik.widget.LotteryNineSquared.Callback {

    /**
     * Holds the grid and the draw button. handleResult hides it and hideResult shows it again, and
     * its postDelayed is used to schedule the stop and result runnables.
     */
    private View contentView;
    /**
     * Result panel shown in place of contentView. Its confirm, continue, close, action and
     * bind-phone buttons all report to this fragment's onClick.
     */
    private LotteryResult resultView;    
    private Button drawButton;
    /**
     * Grid widget that is given this fragment as its Callback in initViews. It is asked for
     * isRunning before a new draw is allowed.
     */
    LotteryNineSquared lotteryView;

    private TextView ruleText;
    private TextView recordText;
    private TextView helpText;
    private ImageView closeImage;
    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.lottery;
    }

    /**
     * This assigns the inherited view fields (topLayout, listView, panelLayout, etc.). It must
     * finish before refreshViews and refreshLayout, which read them.
     */
    @Override
    protected final void initViews() {
    	contentView = rootView.findViewById(ResourceIds.id.lottery_content);
    	resultView = rootView.findViewById(ResourceIds.id.lottery_result);
    	drawButton = rootView.findViewById(ResourceIds.id.lottery_draw);
        lotteryView = rootView.findViewById(ResourceIds.id.lottery_grid);
        tipView = rootView.findViewById(ResourceIds.id.lottery_tip);
    	closeImage = rootView.findViewById(ResourceIds.id.lottery_close);
    	helpText = rootView.findViewById(ResourceIds.id.lottery_help);
    	ruleText = rootView.findViewById(ResourceIds.id.lottery_rule);
    	recordText = rootView.findViewById(ResourceIds.id.lottery_record);
    	topLayout = rootView.findViewById(ResourceIds.id.lottery_top);
    	bannerImage = rootView.findViewById(ResourceIds.id.lottery_banner);
        backgroundLayout = rootView.findViewById(ResourceIds.id.lottery_background);
        listView = rootView.findViewById(ResourceIds.id.lottery_list);
        emptyView = rootView.findViewById(ResourceIds.id.lottery_empty);
        panelLayout = rootView.findViewById(ResourceIds.id.lottery_panel);
        contentLayout = rootView.findViewById(ResourceIds.id.lottery_content_layout);
        drawButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        lotteryView.setCallback(this);
        recordText.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        // The result panel's buttons route back to this class's onClick.
        resultView.setOnConfirmClickListener(this);
        resultView.setOnContinueClickListener(this);
        resultView.setOnCloseClickListener(this);
        resultView.setOnActionClickListener(this);
        resultView.setOnBindPhoneClickListener(this);
        tipView.setOnClickListener(this);
        // Runs only after every lookup above, so refreshViews can fill tipView and refreshLayout
        // finds the inherited layout fields set.
        refreshViews();
        refreshLayout();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and one listener serves both the grid screen and the result
        // panel. Confirm and continue only hide the result, while close also calls loadLotteryInfo
        // after hiding. Each tracked action logs its event code before it acts.
        if (v.getId() == ResourceIds.id.lottery_draw) {
            requestDraw();
        } else if (v.getId() == ResourceIds.id.lottery_close) {
        	finishActivity();
        } else if (v.getId() == ResourceIds.id.lottery_result_confirm || v.getId() == ResourceIds.id.lottery_result_continue) {
        	hideResult();
        } else if (v.getId() == ResourceIds.id.lottery_result_action) {
        	EventTracker.onEvent(appContext, "P007");
        	performAction();
        } else if (v.getId() == ResourceIds.id.lottery_result_close) {
        	hideResult();
        	loadLotteryInfo();
        } else if (v.getId() == ResourceIds.id.lottery_help) {
        	EventTracker.onEvent(appContext, "P002");
            openCustomerService();
        } else if (v.getId() == ResourceIds.id.lottery_rule) {
        	EventTracker.onEvent(appContext, "P004");
        	showRules();
        } else if (v.getId() == ResourceIds.id.lottery_record) {
        	EventTracker.onEvent(appContext, "P003");
        	requestHistory();
        } else if (v.getId() == ResourceIds.id.lottery_bind_phone) {
        	EventTracker.onEvent(appContext, "P006");
        	openPhoneBind();
        }
    }

    private void requestDraw() {
        // The draw is ignored on a fast double tap or while a request is in flight. While the grid
        // is still spinning, a toast is shown instead of a new request.
        if (!Util.isFastDoubleClick() && !requesting) {
            if (lotteryView.isRunning()) {
                Toast.makeText(appContext, getResources().getString(ResourceIds.string.lottery_running), Toast.LENGTH_SHORT)
                        .show();
            } else {
                requestReward();
            }
        }
    }
    private void hideResult(){

    	// Reverses handleResult step by step: the result panel is gone, and both the grid content
    	// and the parent's content are visible again.
    	resultView.setVisibility(View.GONE);
    	contentView.setVisibility(View.VISIBLE);
    	setContentVisibility(View.VISIBLE);
    
    }

    @Override
    public final void onStopped() {
       // Posting with no delay runs this on the UI thread after the current message. A product id
       // above 0 shows the prize (10003), and any other value shows 10002.
       contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				 lotteryView.stop();
			        // In the prize branch, handleResult first switches panels and calls
			        // showResult. The stopped cell is then highlighted, and showPrize runs last so
			        // the product icon URL and the fixed prefix plus product name are applied
			        // after showResult.
			        if (rewardInfo.getRecord().getProductId() > 0) {
			            handleResult(10003, "");
			            lotteryView.showHighlight();
			            resultView.showPrize(rewardInfo.getProduct().getIconUrl(), "\u83b7\u5f97 "
			            		+ rewardInfo.getProduct().getName());
			        } else {
			            handleResult(10002, "");
			        }
				
			}
		}, 0);   
    }
    
    /**
     * 返回中奖商品在商品列表中的位置，没有找到时返回-1
     */
    private int findRewardIndex() {
    	// This is a linear search by product id that returns the first match.
    	for ( int i =0; i < lotteryInfo.getProducts().size();i++ ){
    		// For example, products with ids 11, 12 and 13 and a record product id of 12 give
    		// index 1. A record id that no product carries gives -1.
    		if ( rewardInfo.getRecord().getProductId() ==  lotteryInfo.getProducts().get(i).getId() ){
        		
        	return i;	
        	}		
    	}
		
    	return -1;
    	
    	
    }
    private void stopOnRewardCell(){
    	// The runnable runs 3000 ms after the grid was started, so the spin lasts at least that
    	// long. findRewardIndex reads rewardInfo when the runnable runs, not when it is scheduled.
    	contentView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Grid cells and list positions differ for indices 3–7: 3→7, 4→3, 5→6, 6→5 and
				// 7→4. Other indices, including -1, pass to stopAt unchanged. For example, a prize
				// at list index 4 stops on cell 3.
				int i = findRewardIndex();
				if (i == 3){
					
					lotteryView.stopAt(7);
				}else if (i == 4) {
					lotteryView.stopAt(3);
				}	else if (i == 5) {
					lotteryView.stopAt(6);
				}else if (i == 6) {
					lotteryView.stopAt(5);
				}else if (i == 7) {
					lotteryView.stopAt(4);
				}else{
					lotteryView.stopAt(i);
				}
			}
		}, 3000);
    	
    }
    @Override
    protected final void onImagesLoaded() {
        // Bitmaps are collected before productBitmaps is handed to the grid.
        collectBitmaps();
        // The grid content becomes visible only after the images are ready, and the tip appears
        // together with it.
        contentView.setVisibility(View.VISIBLE);
        lotteryView.setProductImages(productBitmaps);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void handleResult(int result, String message) {
    	// Hides both the grid content and the parent's content, then shows the result panel with
    	// the given code and message. hideResult undoes each of these steps.
    	contentView.setVisibility(View.GONE);
    	resultView.setVisibility(View.VISIBLE);
        resultView.showResult(result, message);
        setContentVisibility(View.GONE);
    }

    @Override
    protected final void onRewardReceived() {
        // The count is decremented locally before the spin, so the tip updates at once. The grid
        // then spins 3000 ms and stopOnRewardCell stops it on the prize cell.
        rewardCount--;
        refreshViews();
        lotteryView.start();
        stopOnRewardCell();
    }

    @Override
    protected final void refreshViews() {
       // The null check lets this run before initViews has assigned tipView. Both templates are
       // formatted and then parsed as HTML, so they may carry markup. For example, with
       // rewardCount 2 the remaining-count template receives 2.
       if (tipView != null) {
           // The tip shows the remaining draws while any are left. Otherwise it shows the product
           // count.
           if (rewardCount > 0) {
               tipView.setText(Html.fromHtml(String.format(getString(ResourceIds.string.lottery_remaining_count),rewardCount)));
           } else {
               // The value formatted into this template is pointsPerDraw.
               tipView.setText(Html.fromHtml(String.format(getString(ResourceIds.string.lottery_product_count),pointsPerDraw)));
           }
       }
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is refreshed on every configuration change, not only on rotation.
		refreshLayout();
	}
    
    @Override
    protected final void onLayoutRefresh(){
        // In portrait the panel sits full width below the banner. In landscape it is right-aligned
        // and vertically centred below the close button, with 20 dp side margins. Any other
        // orientation leaves the current params.
        if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,ResourceIds.id.lottery_banner);
            panelLayout.setLayoutParams(params);
		} 
        else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,ResourceIds.id.lottery_close);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(Util.dip2px(appContext, 20), 0, Util.dip2px(appContext, 20), 0);
            panelLayout.setLayoutParams(params);
		}
    }
}
