/*
 * Singleton front door for the protocol layer. init stores the application context, configures
 * PlatformManager, starts ProtoMgrImpl and then logs in. Later calls are guarded forwards to
 * ProtoMgrImpl, the handler manager or the PlatformManager instance. Send methods return
 * SDKParam.RequestRes.REQ_FAILED when their guard fails and otherwise the native result. The
 * static context set in init is what getAppContext hands to YYSdk.getPackageName.
 */
package com.zalvinor.outlet;

import android.content.Context;
import android.util.Log;

import com.hjc.SDKParam.SDKParam.AppInfo;
import com.hjc.SDKParam.SDKParam.LoginInfo;
import com.hjc.platform.PlatformManager;
import com.hjc.protocol.ProtoReq;
import com.zalvinor.base.YYHandler;
import com.zalvinor.outlet.SDKParam.RequestRes;
import com.zalvinor.protomgr.ProtoMgrImpl;
import com.zalvinor.protomgr.YYHandlerMgr;

public class IProtoMgr 
{
	/**
	 * Static so getAppContext can serve it without the singleton; it stays null until init runs
	 * with a non-null appInfo.
	 */
	private static Context mContext = null;

	private YYHandlerMgr mHandlerMgr = null;
	private PlatformManager mPlat = null;

	private ProtoMgrImpl mProtoMgrImpl = null;
	
	private static IProtoMgr mInstance = null;
	/**
	 * Created lazily on the first call, with no locking.
	 */
	public static IProtoMgr instance() {
		if (mInstance == null) {
			mInstance = new IProtoMgr();
		}
		return mInstance;
	}
	
	private IProtoMgr() {
                // Fetches YYHandlerMgr.instance() as ProtoMgrImpl's constructor does; watchers
                // added through addHandlerWatcher go to that object.
                mHandlerMgr		= YYHandlerMgr.instance();
		mProtoMgrImpl	= ProtoMgrImpl.instance();
		
		mPlat = new PlatformManager();
	}
	
	/**
	 * With a null appInfo, or after deInit, nothing happens, not even storing the context. The order
	 * matters: the context must be stored before the SDK starts, because native code reads it back
	 * through getAppContext. Login runs last, after the native layer is initialised.
	 */
	public void init(Context context, AppInfo appInfo, LoginInfo loginInfo) {
	    if (appInfo == null || mProtoMgrImpl == null) {
	        return;
        }
	    
		mContext = context;
		
		// The app key and context go to PlatformManager's static setters before the instance init
		// receives appInfo.
		PlatformManager.setAppId(appInfo.appKey);
        PlatformManager.setContext(context);

        mProtoMgrImpl.init(context);
        
        mPlat.init(context, appInfo);
        
        login(loginInfo);
	}
	
	/**
	 * After deInit, every send call returns REQ_FAILED and the token getters return empty arrays.
	 * There is no way to init again, because mProtoMgrImpl stays null and init then does nothing.
	 */
	public void deInit() {
		if (mProtoMgrImpl != null) {
            mProtoMgrImpl.deInit();
            mProtoMgrImpl = null;
        }
	}
	
    public void addHandlerWatcher(YYHandler watcher) {
        if (mHandlerMgr != null) {
            mHandlerMgr.add(watcher);
        }
    }
    
    public void removeHandlerWatcher(YYHandler watcher) {
        if (mHandlerMgr != null) {
            mHandlerMgr.remove(watcher);
        }
    }
	
    public int sendRequest(byte[] buff) {
        if (null == mProtoMgrImpl) {
            return RequestRes.REQ_FAILED;
        }
        return mProtoMgrImpl.sendRequest(buff);
    }
    
    public void sendAppStatus(boolean isForground) {
        if (mPlat != null) {
            mPlat.sendAppStatus(isForground);
        }
    }
    
    public boolean isForeGround(Context ctx) {
        if (mPlat == null) {
            return false;
        }
        
        return mPlat.isForeGround(ctx);
    }
    
    public int sendData2SrvName(String dstSrvName, boolean bWrapperRouter, int innerUri, byte[] binPayload) {
        if (dstSrvName == null) {
            return RequestRes.REQ_FAILED;
        }
        
        // Name and payload are checked here, before the native call, so an empty payload such as
        // new byte[0] returns REQ_FAILED (-1).
        if (binPayload == null || binPayload.length <= 0) {
            return RequestRes.REQ_FAILED;
        }
        
        if (mProtoMgrImpl != null) {
            return mProtoMgrImpl.sendData2SrvName(dstSrvName, bWrapperRouter, innerUri, binPayload);
        }
        else {
            return RequestRes.REQ_FAILED;
        }
    }
    
    /**
     * Unlike sendData2SrvName, topSid, subSid and the buffer are passed through unchecked.
     */
    public int sendUserBroadcastMsg(int topSid, int subSid, int svcType, byte[] buff) {
        if (mProtoMgrImpl != null) {
            return mProtoMgrImpl.sendUserBroadcastMsg(topSid, subSid, svcType, buff);
        }
        else {
            return RequestRes.REQ_FAILED;
        }
    }
    
    public int pingSdkWithDataBin(byte[] binPayload) {
        if (mProtoMgrImpl != null) {
            return mProtoMgrImpl.pingSdkWithDataBin(binPayload);
        }
        else {
            return RequestRes.REQ_FAILED;
        }
    }
	
	public static Context getAppContext() {
		return mContext;
	}
	
    /// 输入密码,输出字节码
    public byte[] getYCTokenHex(byte[] passwd) {
        // After deInit the result is an empty array rather than null.
        if (null == mProtoMgrImpl) {
            return "".getBytes();
        }
        return mProtoMgrImpl.getYCTokenHex(passwd);
    }
    
    /// 输入密码,输出字节码
    public byte[] getYCTokenBin(byte[] passwd) {
        if (null == mProtoMgrImpl) {
            return "".getBytes();
        }
        return mProtoMgrImpl.getYCTokenBin(passwd);
    }
    
    // 发送登录消息
    private void login(LoginInfo loginInfo)
    {
        if (loginInfo == null) {
            return;
        }
        
        // The request is serialised and sent through sendRequest. Its return code, including
        // REQ_FAILED, is discarded, so login gives init no feedback.
        ProtoReq.LoginReq req = new ProtoReq.LoginReq(loginInfo.account, loginInfo.passwd, loginInfo.token, loginInfo.loginType);
        
        sendRequest(req.getBytes());
        
        // Only account and type are logged, not passwd or token.
        Log.i("YCSdk", "IProtoMgr::login: account=" + loginInfo.account + ", type:" + loginInfo.loginType);
    }
}
