package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.ImmersiveUtil;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

/**
 * Full-screen web page inside a dialog fragment; a link containing the login intercept marker
 * closes the activity and hands that link back as the result.
 */
public class WebFragment extends BaseDialogFragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    private String url;
    
    @Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
    	// The view is built and loaded only once. Later calls reuse the same root view, so the
    	// page is not reloaded.
    	if (rootView == null) {
            rootView = paramLayoutInflater.inflate(ResourceIds.layout.web_page, null);
            url = getArguments().getString("_url");
            rootView = LayoutInflater.from(this.getActivity()).inflate(ResourceIds.layout.web_page, null);
    		webView = (WebView) rootView.findViewById(ResourceIds.id.web_view);
    		WebSettings sets = webView.getSettings();
    		sets.setSupportZoom(true);
    		sets.setBuiltInZoomControls(true);
    		sets.setJavaScriptEnabled(true);
    		webView.setWebViewClient(new WebViewClient() {

    			@Override
    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    				// When a URL contains this marker, it is returned under "_url" with RESULT_OK
    				// and the activity is closed. Returning true stops the WebView from loading
    				// it.
    				if (url.contains("login/intercept?login=weibo")) {
    					Intent intent = new Intent();
    					intent.putExtra("_url", url);
    					setActivityResult(Activity.RESULT_OK, intent);
    					finishActivity();
    					return true;
    				}
    				// Returning false lets the WebView load every other URL itself.
    				return false;
    			}

    			@Override
    			public void onPageStarted(WebView view, String url, Bitmap favicon) {
    				super.onPageStarted(view, url, favicon);
                    // Cancelling this progress dialog runs cancelListener, which goes back in
                    // history or closes the activity.
                    showProgress(appContext.getString(ResourceIds.string.loading), cancelListener, true);
    			}

    			@Override
    			public void onPageFinished(WebView view, String url) {
    				super.onPageFinished(view, url);
    				dismissDialog();
    			}
    		});
            
    		WebSettings webSettings = webView.getSettings();   
	        String oriAgent = webSettings.getUserAgentString();   
	        // Removes the "Mozilla/5.0" token wherever it appears. "Mozilla/5.0 (Linux; Android)"
	        // becomes " (Linux; Android)", with the leading space kept.
	        String newAgent = oriAgent.replace("Mozilla/5.0", "");   
	        webSettings.setUserAgentString(newAgent);  
    		
    		WebSettings webSettings2 = webView.getSettings();   
            // The cache mode is chosen from the connectivity at creation time and is not updated
            // if the network changes later.
            if(Util.hasConnectedNetwork(appContext)){  
            	webSettings2.setCacheMode(webSettings2.LOAD_DEFAULT);  
            }else{  
            	//离线时优先使用缓存
            	webSettings2.setCacheMode(webSettings2.LOAD_CACHE_ELSE_NETWORK);  
            }  
            
            WebSettings webSettings3 = webView.getSettings();   
            webSettings3.setRenderPriority(WebSettings.RenderPriority.HIGH);  
               
    		webView.loadUrl(url);
        }
        ImmersiveUtil.getImmersive(this.getActivity());
        
        // The cached root view may still be attached to its previous parent. Adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup localViewGroup = (ViewGroup) this.rootView.getParent();
        if (localViewGroup != null)
          localViewGroup.removeView(this.rootView);
        return this.rootView;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void showAdjustedDialog() {
    	rootView = LayoutInflater.from(getActivity()).inflate(
				ResourceIds.layout.web_page, null);
		webView = (WebView) rootView.findViewById(ResourceIds.id.web_view);
		WebSettings sets = webView.getSettings();
		sets.setSupportZoom(true);
		sets.setBuiltInZoomControls(true);
		sets.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("login/intercept?login=weibo")) {
					Intent intent = new Intent();
					intent.putExtra("_url", url);
					setActivityResult(Activity.RESULT_OK, intent);
					finishActivity();
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
                showProgress(appContext.getString(ResourceIds.string.loading), cancelListener, true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissDialog();
			}
		});
        
		WebSettings webSettings = webView.getSettings();   
        String oriAgent = webSettings.getUserAgentString();   
        String newAgent = oriAgent.replace("Mozilla/5.0", "");   
        webSettings.setUserAgentString(newAgent);  
		
		WebSettings webSettings2 = webView.getSettings();   
        if(Util.hasConnectedNetwork(appContext)){  
        	webSettings2.setCacheMode(webSettings2.LOAD_DEFAULT);  
        }else{  
        	//离线时优先使用缓存
        	webSettings2.setCacheMode(webSettings2.LOAD_CACHE_ELSE_NETWORK);  
        }  
        
        WebSettings webSettings3 = webView.getSettings();   
        webSettings3.setRenderPriority(WebSettings.RenderPriority.HIGH);  
           
		webView.loadUrl(url);
	}
    
    @Override
    public final boolean isBackIntercepted() {
		boolean isThereBackIntercepted = false;
		if ((webView != null) && (webView.canGoBack())) {
			webView.goBack();
			isThereBackIntercepted = true;
		}
		return isThereBackIntercepted;
	}
    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		}
	}
    
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (!WebFragment.this.isBackIntercepted()) {
				finishActivity();
			}
			
		}
	};
}
