/*
 * Shows an upgrade dialog that starts downloading a new package as soon as its view is first
 * built, and offers to install it. The UpgradeTO from the "_data" argument supplies the URL and
 * size for a DownloadTask, which DownloadManager runs with downloadListener. The listener's
 * callbacks only post messages to a Handler. The Handler's callback updates the progress bar, the
 * progress text and the action button, and that button's label then acts as the dialog's state:
 * install, retry, or a prompt to cancel. Confirming the cancel prompt stops the download and
 * finishes all registered activities and the game activity.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.download.DownloadListener;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;
import com.dorrevik.util.ActivityRegistry;
import com.dorrevik.util.EventTracker;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

public class UpgradeFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Message codes shared by downloadListener, which posts them, and the handler callback, which
     * acts on them.
     */
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DOWNLOADED = 3;
    /**
     * Created by initHandler before startDownload runs, so listener callbacks always have a
     * handler to post to.
     */
    private Handler handler = null;
    private View rootView;
    ProgressBar progressBar;
    TextView progressText;
    private TextView titleText;
    TextView actionButton;
    private View closeButton;
    private ImageView bannerImage;
    private UpgradeTO upgradeInfo;

    /**
     * Describes the one download this dialog follows; its url also keys the task when it is
     * removed from DownloadManager.
     */
    private DownloadTask downloadInfo;
    private DownloadManager downloadManager;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        downloadManager = DownloadManager.getInstance();
        // Arguments are read, views built and the download started only on the first call, so
        // later calls reuse the view without starting a second download.
        if (rootView == null) {
            upgradeInfo = getArguments().getParcelable("_data");
            rootView = inflater.inflate(ResourceIds.layout.upgrade, null);
            downloadInfo = new DownloadTask();
            downloadInfo.url = upgradeInfo.getDownloadUrl();
            downloadInfo.size = upgradeInfo.getSize();
            // installApk later opens the file at this path once the download succeeds and the
            // install label is clicked.
            downloadInfo.filePath = DownloadManager.getFilePath(upgradeInfo.getDownloadUrl());
            initHandler();
            initViews();
            startDownload();
        }
        // A reused view may still be attached to an earlier container and has to be detached
        // before the framework adds it again.
        ViewGroup group = (ViewGroup) getRootView().getParent();
        if (group != null) {
            group.removeView(getRootView());
        }
        return rootView;
    }

    private void startDownload() {
        downloadManager.start(downloadInfo, 
            downloadListener);
    }

    private void initViews() {
        // The dialog width comes from a dimension resource and is reused below to size the banner.
        int width = (int) getResources().getDimension(ResourceIds.dimen.upgrade_dialog_width);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);
        progressBar = rootView.findViewById(ResourceIds.id.upgrade_progress);
        progressBar.setProgress(0);
        progressText = rootView.findViewById(ResourceIds.id.upgrade_progress_text);
        actionButton = rootView.findViewById(ResourceIds.id.upgrade_action);
        actionButton.setOnClickListener(this);
        titleText = rootView.findViewById(ResourceIds.id.upgrade_title);
        titleText.setText(ResourceIds.string.upgrade_title);
        closeButton = rootView.findViewById(ResourceIds.id.upgrade_close);
        closeButton.setOnClickListener(this);
        bannerImage = rootView.findViewById(ResourceIds.id.upgrade_banner);
        bannerImage.setOnClickListener(this);
        bannerImage.setImageResource(ResourceIds.drawable.upgrade_banner);
        // Opens the app's detail page through GameCenterLauncher, using a URL built from this
        // app's package name and app id.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String appId = Dorrevik.getAppId();
                String url = "dlapp://com.diguayouxi/gamedetail?pkgName=" + appContext.getPackageName() + "&resType=5&resId=" + appId;
                GameCenterLauncher.openDlappUrl(appContext, url);
            }
        });
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        Drawable drawable = appContext.getResources().getDrawable(ResourceIds.drawable.upgrade_banner);
        // keep the banner's aspect ratio at the dialog width
        final int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        // The height was computed by multiplying before dividing, e.g. a 600x200 drawable at width
        // 540 gives 540 * 200 / 600 = 180.
        bannerParams.height = height;
        bannerImage.setLayoutParams(bannerParams);
    }

    private void initHandler() {
        // Handler(Callback) binds to the Looper of the thread running onCreateView, so the view
        // updates below run on that thread whatever thread the listener is called on.
        handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                switch(message.what) {
                    case STATE_PROGRESS:
                        progressBar.setProgress(message.arg1);
                        // arg1 carries the percentage and obj carries the formatted size text
                        // built by the listener.
                        progressText.setText(String.valueOf(message.obj));
                        break;
                    case STATE_FAILED: 
                        String failed = String.valueOf(message.obj);
                        Toast.makeText(appContext, failed, Toast.LENGTH_LONG).show();
                        // Switching the label to retry is what makes the next action click restart
                        // the download.
                        actionButton.setText(ResourceIds.string.upgrade_retry);
                        break;
                    case STATE_DOWNLOADED:
                        // The install label makes the next action click run installApk on the
                        // downloaded file.
                        actionButton.setText(ResourceIds.string.upgrade_install);
                        break;
                    default:
                        break;
                }
                // Every message is reported as handled, including unknown codes.
                return true;
            }
        });
    }
    
    private View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.upgrade_action) {
            EventTracker.onEvent(appContext, "F004");
            // The label alone decides the action, so the handler's label changes double as the
            // dialog's state; any other label, such as the one shown during download, asks to
            // cancel.
            String actionText = actionButton.getText().toString();
            if (!TextUtils.isEmpty(actionText)) {
                if (appContext.getString(ResourceIds.string.upgrade_install).equals(actionText)) {
                    installApk(appContext, downloadInfo.filePath);
                } else if (appContext.getString(ResourceIds.string.upgrade_retry).equals(actionText)) {
                    // Cancels any task still registered for this URL before a fresh start.
                    downloadManager.cancel(upgradeInfo.getDownloadUrl());
                    startDownload();
                } else {
                    showCancelDialog();
                }
            }
        } else if (v.getId() == ResourceIds.id.upgrade_close) {
           showCancelDialog();
        } else if (v.getId() == ResourceIds.id.upgrade_banner) {
            Util.openBrowser(getActivity(), upgradeInfo.getGcUrl());
        }
    }
    
    private void showCancelDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(appContext.getString(ResourceIds.string.upgrade_cancel_message));
        dialog.setPositiveButton(appContext.getString(ResourceIds.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming cancels the download and closes every activity in ActivityRegistry,
                // then the game activity if a Dorrevik instance exists.
                DownloadManager.getInstance().cancel(upgradeInfo.getDownloadUrl());
                Dorrevik dorrevik = Dorrevik.getInstance();
                ActivityRegistry.finishAll();
                if (dorrevik != null) {
                    dorrevik.finishGameActivity();
                }
            }
            
        });
        dialog.setNegativeButton(appContext.getString(ResourceIds.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
            
        });
        // Only the two buttons can dismiss the prompt.
        dialog.setCanceledOnTouchOutside(false);
        showDialogFragment(dialog, ConfirmDialog.class.getName(), null);
    }

    private static void installApk(Context context, String executablePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the launch work from a context that is not an activity, which appContext
        // may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
            Uri.parse("file://" + executablePath), 
            "application/vnd.android.package-archive"
        );
        context.startActivity(intent);
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onProgress(long current, long max) {
            // Callbacks that arrive after the fragment is detached are dropped, so no message
            // touches the views of a closed dialog.
            if (getActivity() != null) {
                // Multiplying as a long before dividing avoids truncating to zero, e.g. 512 bytes
                // of 2048 gives 100 * 512 / 2048 = 25.
                int percent = (int) (100L * current / max);
                Message message = handler.obtainMessage(STATE_PROGRESS);
                message.arg1 = percent;
                String currentSize = Formatter.formatFileSize(appContext, current);
                String totalSize = Formatter.formatFileSize(appContext, max);
                message.obj = appContext.getString(
                    ResourceIds.string.upgrade_progress, currentSize, totalSize);
                message.sendToTarget();
            }
        }
        
        @Override
        public final void onSuccess(String filePath) {
            if (getActivity() != null) {
                // Shows 100% with downloadInfo.size as both the current and the total size before
                // the installer is launched.
                Message message = handler.obtainMessage(STATE_PROGRESS);
                message.arg1 = 100;
                String size = Formatter.formatFileSize(appContext, downloadInfo.size);
                message.obj = appContext.getString(
                    ResourceIds.string.upgrade_progress, size, size);
                message.sendToTarget();
                installApk(appContext, filePath);
                DownloadManager.getInstance().removeTask(downloadInfo.url);
                // Posted after the install launch, so the button reads install and a later click
                // can reopen the installer.
                handler.obtainMessage(STATE_DOWNLOADED, appContext.getString(ResourceIds.string.upgrade_downloaded)).sendToTarget();
            }
        }
        
        @Override
        public final void onFailure(int result) {
            if (getActivity() != null) {
                DownloadManager.getInstance().removeTask(downloadInfo.url);
                String msg = "";
                // Known failure codes map to messages, and any other code leaves the text empty,
                // though the button still turns into retry.
                switch (result) {
                    case 1:
                        msg = appContext.getString(ResourceIds.string.sdcard_not_found);
                        break;
                    case 2:
                        msg = appContext.getString(ResourceIds.string.network_unavailable);
                        break;
                    case 3:
                        msg = appContext.getString(ResourceIds.string.sdcard_no_space);
                        break;
                    case 4:
                        msg = appContext.getString(ResourceIds.string.file_error);
                        break;
                    default:
                        break;
                }
                handler.obtainMessage(STATE_FAILED, msg).sendToTarget();
            }
        }
    };
}
