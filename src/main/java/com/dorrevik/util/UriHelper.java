/*
 * Builds the GET URL for the plugin update endpoint by appending device, app and version query
 * parameters to a fixed base URI. A par_sig computed by DatabaseUtil.signParam over a subset of
 * those values is appended as well. init fills the static fields from the Context and helper
 * utilities, and getPluginUpdateUrl reads them. Before init has run, the URL carries the field
 * initializers, with cid and ss still null.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.shell.BuildConfig;

import java.util.Locale;

/**
 * Builds the plugin update request URL. Until init runs, the field defaults below are sent.
 */
public class UriHelper {

    private static final Uri BASE_URI = Uri.parse("https://sdk-update.example/");
    private static Context sContext;
    private static String pf = "1";
    //屏幕大小
    private static String ss = null;
    //sdk 版本
    private static String sov = "1.0";
    //设备ID
    private static String di = "";
    //old_di
    private static String oldDi = "";
    //插件版本名
    private static String version = "";

    private static String sinfo = "";

    private static String udid = "";
    private static String cid;
    private static String emu = "0";
    private static String language = "cn";

    /**
     * Static-only class; never instantiated.
     */
    private UriHelper() {

    }

    /**
     * Must run before getPluginUpdateUrl. ss becomes, for example, "1080x1920", and language is
     * only the language code, such as "zh".
     */
    public static void init(Context context) {
        sContext = context;
        cid = Util.getPackageChannel(sContext);
        ss = Util.getScreenWidth(context) + "x" + Util.getScreenHeight(context);
        sov = DatabaseUtil.getVersion();
        emu = "0";
        language = sContext.getResources().getConfiguration().locale.getLanguage();
        version = Util.getPluginVersionName(sContext);
    }

    public static String getPluginUpdateUrl(Context context, String appId, String appKey, String serverId) {
        Uri.Builder url = Uri.withAppendedPath(BASE_URI, "api/common/pluginUpdate").buildUpon();
        url.appendQueryParameter("version", version);
        url.appendQueryParameter("cid", cid);
        url.appendQueryParameter("ss", ss);
        url.appendQueryParameter("pf", pf);
        url.appendQueryParameter("appid", appId);
        // appKey itself is never sent; for appId "100" and appKey "k", sig is md5("100|k").
        url.appendQueryParameter("sig", Util.md5(appId + "|" + appKey));
        url.appendQueryParameter("sov", sov);
        url.appendQueryParameter("di", di);
        url.appendQueryParameter("old_di", oldDi);
        url.appendQueryParameter("sinfo", sinfo);
        // No method here assigns udid, so it keeps its empty initializer and the empty branch is
        // taken.
        if(TextUtils.isEmpty(udid)) {
            url.appendQueryParameter("udid", "");
        } else {
            url.appendQueryParameter("udid", DatabaseUtil.sdkEncrypt(appKey + "&" + udid));
        }
        url.appendQueryParameter("server_id", serverId);
        url.appendQueryParameter("emu", emu);
        url.appendQueryParameter("language", language);
        // Unlike language, this is the full default locale read at call time, for example "zh_CN".
        url.appendQueryParameter("local", Locale.getDefault().toString());

        String packageName = context.getPackageName();
        String game_vcode = "0";
        try{
            // Stays "0" if the package lookup fails.
            game_vcode = "" + context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA).versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        String plugin_vcode = Util.getPluginVersionCode(context) + "";
        url.appendQueryParameter("game_pkg_name", packageName);
        url.appendQueryParameter("game_vcode", game_vcode);
        url.appendQueryParameter("plugin_vcode", plugin_vcode);
        url.appendQueryParameter("framework_version", BuildConfig.FRAME_VERSION_NAME);

        // Signs only these twelve values in this order; old_di, udid, server_id, emu, language and
        // local are outside it, and adding or reordering arguments changes the signature.
        String parSig = DatabaseUtil.signParam(version, cid, ss, pf, appId, sov, di, sinfo, packageName, game_vcode, BuildConfig.FRAME_VERSION_NAME, plugin_vcode);
        url.appendQueryParameter("par_sig", parSig);
        return url.toString();
    }
}
