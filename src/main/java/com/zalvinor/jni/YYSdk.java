/*
 * Java side of the native SDK. Constructing it loads the native library once per instance and
 * keeps a callback. Its public instance methods forward incoming data to that callback, and its
 * native methods initialise, tear down and send. ProtoMgrImpl creates it with itself as the
 * callback, so each forwarder ends in ProtoMgrImpl's event wrapping. getPackageName and
 * updateAppStatus return byte arrays, reading IProtoMgr's stored context and calling
 * PlatformManager's static status update.
 */
package com.zalvinor.jni;

import android.content.Context;

import com.hjc.platform.PlatformManager;
import com.zalvinor.base.IYYAPICallback;
import com.zalvinor.outlet.IProtoMgr;
import com.yy.androidlib.util.sdk.LibraryLoader;

public class YYSdk {
	// Java API 接口回调函数
	private IYYAPICallback mApi = null;
	/**
	 * The guard is per instance, so a second YYSdk loads the library again. It is set before
	 * loading, so a load that throws is not retried on this instance.
	 */
	private boolean loaded = false;

    private synchronized void loadLibrary(Context context) {
        if (loaded)
            return;
        loaded = true;
        LibraryLoader.loadLibrary(context, "mainframe");
    }

    public YYSdk(IYYAPICallback api, Context appContext) {
        mApi = api;
        loadLibrary(appContext);
    }

    public void onEvent(byte[] event) {
    	if (null != mApi) {
    		mApi.onEvent(event);
    	}
    	return;
    }
 
    /**
     * Parameter order differs from the callback: srvName comes first here and is moved after
     * context when forwarded.
     */
    public void onSrvNameData(String srvName, byte[] context, int innerUri, byte[] binPayload) {
        mApi.onSrvNameData(context, srvName, innerUri, binPayload);
    }
    
    public void onBroadcastMsg(byte[] context, int svcType, byte[] binPayload) {
    	mApi.onBroadcastMsg(context, svcType, binPayload);
    }
    
    public void onUnicastMsg(byte[] context, int srvType, int innerUri, byte[] binPayload) {
        mApi.onUnicastMsg(context, srvType, innerUri, binPayload);
    }
    
    public void onUserBroadcastMsg(byte[] context, long from, int topSid, int subSid, int svcType, byte[] load) {
        mApi.onUserBroadcastMsg(context, from, topSid, subSid, svcType, load);
    }
    
    public void onBroadcastReliableMsg(byte[] context, int svcType, byte[] binPayload) {
    	mApi.onBroadcastReliableMsg(context, svcType, binPayload);
    }
    
    public void onPingSdkWithDataBinRes(long javaRecvReqTime, long cppRecvTime, byte[] load) {
        mApi.onPingSdkWithDataBinRes(javaRecvReqTime, cppRecvTime, load);
    }
    
    /**
     * The bytes use the platform default charset. With no stored context or a null package name,
     * the result is an empty array.
     */
    public byte[] getPackageName() {
    	Context appContext = IProtoMgr.getAppContext();
    	
    	String packageName = "";
    	
    	if (appContext != null) {
    	    packageName = appContext.getPackageName();
        }
    	
    	if (packageName != null) {
    	   return packageName.getBytes();
        }
    	else {
    	   return "".getBytes();
        }
    }
    
    /**
     * Always returns an empty array after the static status update.
     */
    public byte[] updateAppStatus() {
        PlatformManager.updateAppStatus();
        
        return "".getBytes();
    }
    
    /// 初始化SDK
	public native void InitSDK();
	
    /// 反初始化SDK
	public native static void DeInitSDK();

	/// 发送数据请求
	public native static int sendRequest(byte[] data);
	
	/// 输入密码,输出字节码
    public native static byte[] getYCTokenHex(byte[] passwd);
    
    /// 输入密码,输出字节码
    public native static byte[] getYCTokenBin(byte[] passwd);
    
    public native static int sendData2SrvName(String dstSrvName, boolean bWrapperRouter, int innerUri, byte[] binPayload);
    
    public native static int sendUserBroadcastMsg(int topSid, int subSid, int svcType, byte[] buff);
    
    public native static int pingSdkWithDataBin(long javaSendTime, byte[] binPayload);
}
