/*
 * When it receives the restart action, schedules the app's launch activity to start shortly
 * afterwards through AlarmManager, then kills the current process so the app comes back in a fresh
 * one. Broadcasts with any other action are ignored. Any exception is printed and leaves the
 * process running.
 */
package com.dorrevik.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class RestartBroadcastReceiver extends BroadcastReceiver {
    public static final String RESTART_ACTION = "com.dorrevik.ACTION_RESTART_GAME";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        boolean isRestart = RESTART_ACTION.equals(mIntent.getAction());
        try {
            if (isRestart) {
                Intent launchIntent = mContext.getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(mContext.getPackageName());
                // On API 11 and later, CLEAR_TASK makes the relaunched activity start in an empty
                // task; older versions fall back to CLEAR_TOP.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }else{
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request code,
                // so the alarm always carries this launch intent.
                PendingIntent restartIntent = PendingIntent.getActivity(mContext, 223344, launchIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                //稍后重新启动，然后退出程序
                AlarmManager mgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
                // The alarm fires 200 ms after the current wall-clock time and is held by the
                // system, so it outlives the process killed on the next line.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
