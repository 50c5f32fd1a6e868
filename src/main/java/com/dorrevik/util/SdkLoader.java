/*
 * Prepares a plugin apk on disk and loads an IDorrevikSdk from it, caching one instance in a
 * static volatile field. If the instance is already cached, getSdk returns it at once. Otherwise a
 * worker thread takes the class lock and runs checkApk, which refreshes the working apk from the
 * bundled asset. It then checks frame and plugin versions with checkFrameAndPluginCompatibility,
 * and loadSdk installs the apk through RePlugin and creates com.dorrevik.SdkImpl through the
 * plugin's class loader. The listener receives the sdk, or null, together with a message; destroy
 * clears the cache so that the next getSdk call loads again.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.base.IDorrevikSdk;
import com.dorrevik.download.FileUtils;
import com.dorrevik.shell.BuildConfig;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs the plugin apk through RePlugin and caches one IDorrevikSdk instance for the process.
 */
public class SdkLoader {
    private static final String TAG = "SdkLoader";

    /**
     * The working copy lives at <app data dir>/dorrevik/dorrevik.apk, under the parent of
     * getFilesDir().
     */
    public static final String APK_NAME = "dorrevik.apk";
    public static final String DIR_NAME = "dorrevik";
    /**
     * A second copy of the bundled asset; its file size is compared with the asset's size to
     * detect that the bundled apk has changed.
     */
    private static final String TMP_APK_NAME = "assets_" + APK_NAME;

    private static final String MSG_SUCCESS = "success";
    private static final String MSG_LOAD_FAILED = "请重启游戏";

    // 针对框架所识别的最低版本号
    private static final int MIN_PLUGIN_VERSION_CODE = 460;

    private static final boolean DEBUG_ALWAYS_COPY = false;
    /**
     * Limits loadSdk's wipe-and-reinstall to once per process; after the first attempt, any later
     * install failure returns null straight away.
     */
    private static boolean hasRetried = false;

    /**
     * volatile so that the unlocked check in getSdk sees an instance published by a worker thread.
     */
    private static volatile IDorrevikSdk sdk;

    public static void getSdk(final Context context, @NonNull final SdkLoadListener listener) {
        // On this fast path the listener runs synchronously on the caller's thread.
        if (sdk != null) {
            listener.onSdkLoaded(sdk, MSG_SUCCESS);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The check is repeated under the lock: when two callers start threads together,
                // the second one finds the sdk set by the first and skips a second install.
                synchronized (SdkLoader.class) {
                if (sdk != null) {
                    listener.onSdkLoaded(sdk, MSG_SUCCESS);
                    return;
                }
                final long start = System.currentTimeMillis();
                // Must run before the compatibility check so that the check reads the up-to-date
                // working apk.
                checkApk(context);

                File dorrevikDir = new File(context.getFilesDir().getParentFile(), DIR_NAME);
                String apkAbsolutePath = new File(dorrevikDir, APK_NAME).getAbsolutePath();
                Compat compat = checkFrameAndPluginCompatibility(context, apkAbsolutePath);
                // sdk stays null on failure, so a later getSdk call tries the whole sequence
                // again.
                if (compat != Compat.SUCCESS) {
                    listener.onSdkLoaded(null, compat.desc);
                    return;
                }

                sdk = loadSdk(context);

                Log.d(TAG, "getSdk cost " + (System.currentTimeMillis() - start));
                listener.onSdkLoaded(sdk, sdk != null ? MSG_SUCCESS : MSG_LOAD_FAILED);
                }
            }
        }).start();
    }

    // 框架和插件的兼容检查，返回兼容结果
    public static Compat checkFrameAndPluginCompatibility(Context context, String apkAbsolutePath) {
        String pluginMinFrameVersion = Util.getPluginMinFrameVersion(context, apkAbsolutePath);
        // Rejecting non-digit text here keeps Integer.valueOf from throwing NumberFormatException.
        if (TextUtils.isEmpty(pluginMinFrameVersion) || !TextUtils.isDigitsOnly(pluginMinFrameVersion)) {
            return Compat.UNKNOWN;
        }
        int frameVersionCode = Integer.valueOf(BuildConfig.FRAME_VERSION_CODE);
        int pluginVersionCode = Integer.valueOf(pluginMinFrameVersion);
        // FRAME_VERSION_CODE is 104, so a plugin that requires 105 gives FRAME_TOO_OLD, while one
        // that requires 104 or less passes.
        if (frameVersionCode < pluginVersionCode) {
            return Compat.FRAME_TOO_OLD;
        }

        // The variable now holds the apk's own versionCode; an unreadable apk yields 0, which is
        // below 460 and gives PLUGIN_TOO_OLD.
        pluginVersionCode = getApkVersionCode(context, apkAbsolutePath);
        if (pluginVersionCode < MIN_PLUGIN_VERSION_CODE) {
            return Compat.PLUGIN_TOO_OLD;
        }

        return Compat.SUCCESS;
    }

    public static void destroy() {
        // Only drops the cached reference; the installed plugin is left in place.
        sdk = null;
    }

    public static void checkApk(Context context) {
        File dorrevikDir = new File(context.getFilesDir().getParentFile(), DIR_NAME);
        if (!dorrevikDir.exists()) {
            dorrevikDir.mkdirs();
        }
        // Runs before the working apk is read, because this call may itself overwrite that apk
        // with the bundled one.
        int assetsApkVersion = getAssetsApkVersionCode(context);
        int apkVersion = 0;
        File apkFile = new File(dorrevikDir, APK_NAME);
        if (apkFile.exists()) {
            apkVersion = getApkVersionCode(context, apkFile.getAbsolutePath());
        }
        Log.d(TAG, "apkVersion=" + apkVersion + " ,assetsApkVersion=" + assetsApkVersion + ", copy=" + (apkVersion < assetsApkVersion));
        // Strict less-than: with a working copy at 480 and an asset at 491 the asset is copied,
        // but a working copy at 495 is kept.
        if (apkVersion < assetsApkVersion) {
            Util.copyAsset(context, APK_NAME, dorrevikDir);
        }
    }

    private static IDorrevikSdk loadSdk(Context context) {
        // A running plugin with this name is uninstalled before the install below.
        if (RePlugin.isPluginRunning("downjoyimpl")) {
            Log.d(TAG, "uninstall " + "downjoyimpl");
            RePlugin.uninstall("downjoyimpl");
        }

        File dorrevikDir = new File(context.getFilesDir().getParentFile(), DIR_NAME);
        File apkFile = new File(dorrevikDir, APK_NAME);

        // Returns null when installation fails.
        PluginInfo pluginInfo = RePlugin.install(apkFile.getAbsolutePath());

        if (pluginInfo == null) {
            Log.e(TAG, "pluginInfo == null !!!");
            if (!hasRetried) {
                hasRetried = true;
                // 删除RePlugin所管理的文件
                File p_a = context.getDir("p_a", Context.MODE_PRIVATE);
                File p_n = context.getDir("p_n", Context.MODE_PRIVATE);
                File p_od = context.getDir("p_od", Context.MODE_PRIVATE);
                FileUtils.deleteFile(p_a);
                FileUtils.deleteFile(p_n);
                FileUtils.deleteFile(p_od);
                // 再次重试安装
                pluginInfo = RePlugin.install(apkFile.getAbsolutePath());
            }
            if (pluginInfo == null) {
                return null;
            }
        }

        Log.d(TAG, "pluginName=" + pluginInfo.getName());

        RePlugin.preload(pluginInfo);

        ClassLoader cl = RePlugin.fetchClassLoader(pluginInfo.getName());
        IDorrevikSdk sdk = null;
        try {
            // A class that does not implement IDorrevikSdk makes asSubclass throw
            // ClassCastException, which none of the catch blocks below handles.
            Class<?> implClass = cl.loadClass("com.dorrevik.SdkImpl");
            // Requires the plugin class to have an accessible no-argument constructor.
            sdk = implClass.asSubclass(IDorrevikSdk.class).newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // null when any of the caught reflection steps failed.
        return sdk;
    }

    private static String getApkVersion(Context context, String absoluteApkPath) {
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(absoluteApkPath, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo != null) {
            return packageArchiveInfo.versionName;
        }
        return "";
    }

    private static int getApkVersionCode(Context context, String absoluteApkPath) {
        // Returns 0 for a missing or unparsable archive, which the callers treat as the oldest
        // possible version.
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(absoluteApkPath, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo != null) {
            return packageArchiveInfo.versionCode;
        }
        return 0;
    }

    /**
     * Reads the bundled apk's version from a copy on disk, because PackageManager parses files,
     * not assets. On the first run both the reference copy and the working apk are written from
     * the asset. If the asset has changed, both are reset to the bundled apk, even when the
     * working copy was newer.
     */
    private static int getAssetsApkVersionCode(Context context) {
        File dorrevikDir = new File(context.getFilesDir().getParentFile(), DIR_NAME);
        File tmpApkFile = new File(dorrevikDir, TMP_APK_NAME);
        if (!tmpApkFile.exists()) {
            Util.copyAsset(context, APK_NAME, dorrevikDir, TMP_APK_NAME);
            Util.copyAsset(context, APK_NAME, dorrevikDir, APK_NAME);
        } else {
            long realsize = tmpApkFile.length();
            long filesize = 0;
            InputStream is = null;
            try {
                is = context.getAssets().open(APK_NAME);
                // available() serves as the asset's size; if the asset cannot be opened, the size
                // stays 0 and any non-empty reference copy then counts as a mismatch.
                filesize = is.available();
                Log.d(TAG, "assets filesize =" + filesize);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (realsize != filesize) {
                Util.copyAsset(context, APK_NAME, dorrevikDir, TMP_APK_NAME);
                Log.e(TAG, "覆盖安装? 重置插件为游戏包自带的版本");
                Util.copyAsset(context, APK_NAME, dorrevikDir, APK_NAME);
            }
        }
        // If copying failed the method returns 0, so checkApk will not copy.
        if (tmpApkFile.exists()) {
            return getApkVersionCode(context, tmpApkFile.getAbsolutePath());
        }
        return 0;
    }

    public enum Compat {
        SUCCESS(0, "框架和插件版本兼容"),
        FRAME_TOO_OLD(-1, "框架版本太低"),
        PLUGIN_TOO_OLD(1, "插件版本太低"),
        UNKNOWN(2, "未知错误,获取插件信息失败");
        private final int value;
        /**
         * Passed to the listener as the message when loading stops early.
         */
        public final String desc;
        Compat(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    public interface SdkLoadListener {
        /**
         * sdk is null on failure; except on the cached path, this is called on a worker thread.
         */
        void onSdkLoaded(IDorrevikSdk sdk, String msg);
    }
}
