package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.fragment.AdvFragment;
import com.dorrevik.util.download.ApkDownloader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动游戏中心
 */
public final class GameCenterLauncher {
    
    public static final String SCHEME_DLAPP = "dlapp://";
    
    public static final String GAME_CENTER_PACKAGE = "com.diguayouxi";
    public static final String APK_FILE_NAME = "dl.apk";
    public static final int MIN_VERSION_CODE = 820;
    /**
     * 游戏中心第三方跳转网址前缀
     */
    public final static String GAME_CENTER_URL_PREFIX = "dlapp://com.diguayouxi/";
    
    /**
     * 打开游戏中心客户端交互URL
     * 
     * @param pContext 上下文
     * @param pUrl 游戏中心客户端交互URL
     * @return 是否已处理此请求（不一定能打开）
     */
    public static boolean openDlappUrl(final Context pContext, final String pUrl) {
        boolean handleUrl = false;
        if (pUrl != null) {
            if (pUrl.startsWith(SCHEME_DLAPP)) {
                handleUrl = true;
                // 检查和启动游戏中心
                if (launchGameCenter(pContext, pUrl, true, true)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pUrl));
                    // Starting an activity from a context that is not an activity requires
                    // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                    if (!(pContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    pContext.startActivity(intent);
                }
            }
        }
        return handleUrl;
    }
    
    /**
     * 启动游戏中心，并进行检查和更新
     * 
     * @param pContext 上下文
     * @param pUrl 交互url
     * @return 游戏中心已安装且版本足够新时为true
     */
    public static synchronized boolean launchGameCenter(
        final Context pContext, final String pUrl,
        final boolean pIsAutoInstall,
        boolean pPrompt) {
        // Static synchronized, so it shares the class lock with downloadAndInstallApk; the nested
        // call below re-enters that lock on the same thread.
        boolean urlDealed = false;
        boolean wifiConnected = NetworkUtil.isWifiConnected(pContext);
        // 获取游戏中心版本
        PackageInfo dlPackageInfo = null;
        try {
            dlPackageInfo =
                pContext.getPackageManager().getPackageInfo(GAME_CENTER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is caught and leaves the info null, so not-installed and outdated
            // both reach the download path.
            e.printStackTrace();
        }
        int toastResId = 0;
        // 未安装游戏中心时提示安装
        if (dlPackageInfo == null) {
            toastResId = ResourceIds.string.gameCenterNotInstalled;
        } else {
            // 检查游戏中心版本, 如果版本不够新, 提示更新
            if (dlPackageInfo.versionCode >= MIN_VERSION_CODE) {
                urlDealed = true;
            } else {
                toastResId = ResourceIds.string.gameCenterOutdated;
            }
        }
        if (urlDealed) {
            return true;
        }
        // 提示更新或下载游戏中心
        if (!TextUtils.isEmpty(Util.getFromSharedPreferences("dj_key_game_center_url", pContext))) {
            // The toast appears only when prompting is asked for and Wi-Fi is up; off Wi-Fi the
            // install dialog from downloadAndInstallApk may appear instead.
            if (pPrompt && wifiConnected) {
                Toast.makeText(pContext, toastResId,
                    Toast.LENGTH_LONG).show();
            }
            // pAutoDownload is true here, so the download itself only starts on Wi-Fi.
            downloadAndInstallApk(pContext, pUrl, pIsAutoInstall, true, pPrompt);
        }
        return urlDealed;
    }
    
    private static boolean isGameCenterOutdated(final Context pContext) {
        boolean outdated = false;
        PackageInfo dlPackageInfo = null;
        try {
            dlPackageInfo =
                pContext.getPackageManager().getPackageInfo(GAME_CENTER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean dlInstalled = false;
        boolean dlValidVersion = false;
        if (dlPackageInfo != null) {
            dlInstalled = true;
            if (dlPackageInfo.versionCode >= MIN_VERSION_CODE) {
                dlValidVersion = true;
            }
        }
        // Same check as launchGameCenter: true when the app is absent or its versionCode is below
        // MIN_VERSION_CODE.
        if (!dlInstalled || !dlValidVersion) {
            outdated = true;
        }
        return outdated;
    }
    
    private static void openGameCenterDefault(final Context pContext) {
        // Empty URL with both flags false: an outdated app is at most downloaded silently over
        // Wi-Fi, and never installed.
        launchGameCenter(pContext, "", false, false);
    }
    
    /**
     * 下载并安装
     * 
     * @param pContext  上下文
     * @param pUrl     需要执行的dlapp url
     * @param pInstall 是否安装
     */
    static synchronized void downloadAndInstallApk(
        final Context pContext, final String pUrl,
        final boolean pInstall, boolean pAutoDownload, boolean pPrompt) {
        String url = Util.getFromSharedPreferences("dj_key_game_center_url", pContext);
        // The local or downloaded APK counts as valid only when its MD5 equals this stored value,
        // ignoring case.
        String md5 = Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_MD5", pContext);
        final String apkPath = ApkDownloader.getDownloadDir(pContext) + APK_FILE_NAME;
        // Nothing happens when the installed app is already new enough.
        if (isGameCenterOutdated(pContext)) {
            boolean validApk = false;
            // 检查本地是否已有校验通过的安装包
            File localApk = new File(apkPath);
            if (localApk.exists()
                && FileHasher.getMd5(localApk).
                equalsIgnoreCase(md5)) {

                validApk = true;
            }
            if (validApk) {
                if (pInstall) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is set unconditionally because the context here need not be an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + apkPath),
                        "application/vnd.android.package-archive");
                    pContext.startActivity(intent);
                }
            } else {
                // Downloads when Wi-Fi is up, or on any network when pAutoDownload is false, as in
                // the call from DownloadCallback.
                if (NetworkUtil.isWifiConnected(pContext) || !pAutoDownload) {

                    new ApkDownloader(pContext,
                        APK_FILE_NAME, url,
                        new ApkDownloader.DownloadListener() {
                            
                            @Override
                            public void onComplete(final int result) {
                                // 1 表示下载成功
                                if (result == 1) {
                                    boolean valid = false;
                                    File apkFile = new File(apkPath);
                                    // The downloaded file is checked against the same MD5 before
                                    // any install intent is sent.
                                    if (apkFile.exists() && FileHasher
                                        .getMd5(apkFile).equalsIgnoreCase(md5)) {
                                        valid = true;
                                    }
                                    if (valid) {
                                        if (pInstall) {
                                            Intent intent =
                                                new Intent(Intent.ACTION_VIEW);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setDataAndType(
                                                Uri.parse("file://"
                                                    + apkPath),
                                                "application/vnd.android.package-archive");
                                            pContext.startActivity(intent);
                                        }
                                    } else {
                                        // Posting to the main looper keeps the toast on the main
                                        // thread, whichever thread delivers onComplete.
                                        Handler handler =
                                            new Handler(pContext.getMainLooper());
                                        handler.post(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                Toast.makeText(
                                                    pContext.getApplicationContext(), "下载文件校验失败",
                                                    Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } else {
                                    Handler handler =
                                        new Handler(pContext.getMainLooper());
                                    handler.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                pContext.getApplicationContext(), "下载失败",
                                                Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                } else {
                    if (pPrompt) {
						// Off Wi-Fi with automatic download, the user is asked through a dialog
						// screen instead.
						showInstallPrompt(pContext, pUrl, pInstall);
					}
                }
            }
        }
    }

    private static void showInstallPrompt(final Context pContext, String pUrl, final boolean pInstall) {
        Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("KEY_POSITION", 18);
		// The message wording differs when the URL contains giftdetail.
		intent.putExtra(
				"KEY_CONTENT",
				!TextUtils.isEmpty(pUrl) && pUrl.contains("giftdetail") ? "该礼包仅限在星途APP中领取，是否安装？"
						: "当前操作需在星途APP中完成，是否安装？");
		intent.putExtra("KEY_TEXT_BUTTON1", "取消");
		// The stored size is divided by 1024 twice with integer division: 52428800 gives 50 and
		// the label 安装(50MB), while anything under 1048576 gives 0 and the plain label.
		int mb = Integer.parseInt(Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_FILESIZE", pContext)) / 1024 / 1024;
		String button2 = "安装";
		if (mb != 0) {
			button2 += "(" + mb + "MB)";
		}
		intent.putExtra("KEY_TEXT_BUTTON2",button2);
		intent.setClass(pContext, SdkActivity.class);
		pContext.startActivity(intent);
		// Stored in the shared PendingCallbacks slot, replacing any earlier callback; its answer
		// code 1 starts the download with auto-download off.
		PendingCallbacks.dialogCallback = new DownloadCallback(pContext, pUrl, pInstall);
    }
    
    /**
     * 以打开页面或者dlapp协议方式打开
     * @param pMsgUrl
     * @param pTitle
     * @param pUrl
     */ 
    public static void openPageOrDlapp(final Context pContext,
        final String pUrl, final String pTitle, final String pMsgUrl) {
        // Falls back to the in-app page for pUrl whenever pMsgUrl is null or is not a dlapp link.
        if (!openDlappUrl(pContext, pMsgUrl)) {
        	AdvFragment.show(pContext, pUrl, pTitle);
        }
    }  
    
    
    /**
     * 以打开页面或者dlapp协议方式打开
     * @param pMsgUrl
     * @param pUrl
     */ 
    public static void openGameCenterUrl(final Context pContext,
        final String pUrl, final String pMsgUrl) {
        openPageOrDlapp(pContext, pUrl, "", pMsgUrl);
    }    
    
    /**
     * 以打开页面的方式打开
     * @param pTitle
     * @param pUrl
     */ 
    private static void openFragmentPage(final Context pContext,
        final String pUrl, final String pTitle) {
    	AdvFragment.show(pContext, pUrl, pTitle);
    }    
    
    /**
     * 打开游戏中心首页
     * @return
     */
    private static boolean openGameCenterHome(final Context pContext) {
        return openDlappUrl(pContext, GAME_CENTER_URL_PREFIX);
    }
    
    /**
     * 打开游戏详情页面
     * @param pContext
     * @param pResId
     * @return
     */
    private static boolean openGameDetail(final Context pContext, final String pResId) {
        int resType = 5; // 游戏资源类型
        String pkgName = pContext.getPackageName(); // 游戏包名
        String url;
        // Example: host package com.a.b and id 42 give the game-center package followed by
        // /gamedetail?pkgName=com.a.b&resType=5&resId=42, with the scheme prefixed below.
        url = GAME_CENTER_PACKAGE + "/gamedetail?pkgName=" + pkgName + "&resType=" + resType + "&resId=" + pResId;
        return openDlappUrl(pContext, SCHEME_DLAPP + url);
    }
    
    /**
     * 打开网页
     * @param pContext
     * @param pUrl
     * @return
     */
    public static boolean openWebpage(final Context pContext, final String pUrl) {
        String url = pUrl;
        try {
            // The whole URL is form-encoded so it survives as one query value, for example "a b/c"
            // becomes "a+b%2Fc"; if encoding fails the raw text is used.
            url = URLEncoder.encode(pUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String link = GAME_CENTER_PACKAGE + "/webpage?url=" + url;
        return openDlappUrl(pContext, SCHEME_DLAPP + link);
    }

}
