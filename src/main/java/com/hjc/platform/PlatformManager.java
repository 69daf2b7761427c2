package com.hjc.platform;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.List;

import com.hjc.SDKParam.SDKParam.AppInfo;
import com.hjc.protocol.ProtoReq;
import com.zalvinor.outlet.IProtoMgr;

/**
 * Keeps the app id and context for the process and tells the server whether the app is in the
 * foreground.
 */
public class PlatformManager {
    private static String mAppId = null;
    private static Context mContext = null;
    
    public static void setAppId(String appId) {
        mAppId = appId;
    }
    
    public static void setContext(Context context) {
        mContext = context;
    }
    
    /// 发送当前前后台状态
    public void init(Context context, AppInfo appInfo) {
        // Only the status is sent here; appInfo is not read, and neither the id nor the context is
        // stored.
        sendAppStatus(isForeGround(context));
    }
    
    public boolean isForeGround(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    // Only this process's entry counts; any importance other than
                    // IMPORTANCE_FOREGROUND reads as background.
                    return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No process list, or no entry for this pid, also reads as background.
        return false;
    }
    
    public void sendAppStatus(boolean isForground) {
        // Sends the id from setAppId; a null id goes as an empty string.
        IProtoMgr.instance().sendRequest(new ProtoReq.AppStatusReq(mAppId, isForground).getBytes());
    }
    
    /**
     * The native layer asks for the state through YYSdk.updateAppStatus; it is read again for the
     * stored context.
     */
    public static void updateAppStatus() {
        PlatformManager plat = new PlatformManager();
        // setContext must come first; with no context stored, getSystemService throws a
        // NullPointerException.
        plat.sendAppStatus(plat.isForeGround(mContext));
    }
}
