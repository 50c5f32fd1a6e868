/*
 * Hosts a JavaScript-enabled WebView inside a dialog fragment that loads the URL passed in the
 * arguments under "_url". When navigation reaches a login intercept address, the fragment hands
 * that address back to the host activity as the "_url" result extra and closes the activity. The
 * view is built once and reused, so later onCreateView calls detach the cached root from its old
 * parent before returning it. A loading dialog appears at each page start and is dismissed when
 * the page finishes. Cancelling that dialog, like the back key, steps back in the WebView history
 * and finishes the activity only when there is no history left.
 */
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

public class WebFragment extends BaseDialogFragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    private String url;
    
    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	// Setup runs only on the first call; later calls reuse the same WebView with its loaded
    	// page and history.
    	if (rootView == null) {
            url = getArguments().getString("_url");
            rootView = LayoutInflater.from(this.getActivity()).inflate(ResourceIds.layout.web_page, null);
    		webView = rootView.findViewById(ResourceIds.id.web_view);
    		WebSettings settings = webView.getSettings();
    		settings.setSupportZoom(true);
    		settings.setBuiltInZoomControls(true);
    		settings.setJavaScriptEnabled(true);
    		webView.setWebViewClient(new WebViewClient() {

    			@Override
    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    				// A substring match, so any URL containing this path ends the page whatever
    				// its host or other query parts; returning true stops the WebView from loading
    				// it.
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
                    // Passing cancelListener makes cancelling the loading dialog go back a page or
                    // close the activity.
                    showProgress(appContext.getString(ResourceIds.string.loading), cancelListener, true);
    			}

    			@Override
    			public void onPageFinished(WebView view, String url) {
    				super.onPageFinished(view, url);
    				dismissDialog();
    			}
    		});
            
	        String oriAgent = settings.getUserAgentString();   
	        // Removes only the "Mozilla/5.0" token from the default agent, so "Mozilla/5.0 (Linux;
	        // Android ...)" becomes " (Linux; Android ...)".
	        String newAgent = oriAgent.replace("Mozilla/5.0", "");   
	        settings.setUserAgentString(newAgent);  
    		
            // The cache mode is chosen once, at creation, and is not updated if connectivity
            // changes later.
            if(Util.hasConnectedNetwork(appContext)){  
            	settings.setCacheMode(WebSettings.LOAD_DEFAULT);  
            }else{  
            	//离线时优先使用缓存
            	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
            }  
            
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);  
               
    		webView.loadUrl(url);
        }
        ImmersiveUtil.setImmersive(this.getActivity());
        
        // A view can have only one parent, so the cached root must be detached before it is
        // returned for re-adding.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null)
          parent.removeView(this.rootView);
        return this.rootView;
    }
    
    @Override
    public final boolean isBackIntercepted() {
		boolean intercepted = false;
		// Returns true only when a back step in the page history was actually taken.
		if ((webView != null) && (webView.canGoBack())) {
			webView.goBack();
			intercepted = true;
		}
		return intercepted;
	}
    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		}
	}
    
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Closes the activity only when the WebView has no earlier page to return to.
			if (!WebFragment.this.isBackIntercepted()) {
				finishActivity();
			}
			
		}
	};
}
