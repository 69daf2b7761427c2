/*
 * Bridges YYSdk and the handler manager. It owns the YYSdk instance and registers itself as that
 * instance's callback. Each incoming callback becomes a SigBinFmtEvent holder, or for onEvent the
 * raw byte array, and is posted to YYHandlerMgr with the matching SDKParam.Message id. Outgoing
 * calls go straight to YYSdk's static natives, and the ping path stamps times on both the send
 * side and the response side. IProtoMgr drives the lifecycle, calling init and then deInit.
 */
package com.zalvinor.protomgr;

import android.content.Context;
import android.util.Log;

import com.zalvinor.base.IYYAPICallback;
import com.zalvinor.jni.YYSdk;
import com.zalvinor.outlet.SDKParam;
import com.zalvinor.outlet.SigBinFmtEvent;

public class ProtoMgrImpl implements IYYAPICallback {
    YYHandlerMgr mHandlerMgr = null;
    /**
     * Created in init and cleared in deInit; the send and token methods call static natives and
     * never read it.
     */
    YYSdk mSdk = null;
    
    private static ProtoMgrImpl mInstance = null;
    public static ProtoMgrImpl instance() {
        if (mInstance == null) {
            mInstance = new ProtoMgrImpl();
        }
        return mInstance;
    }
    
    private ProtoMgrImpl() 
    {
        mHandlerMgr = YYHandlerMgr.instance();
    }
    
    public void init(Context context) {
        // A repeat init reuses the existing YYSdk but calls InitSDK again. After deInit a new
        // YYSdk is built, which loads the library again because its loaded flag is per instance.
        if (mSdk == null) {
            mSdk = new YYSdk(this, context);
        }
        if (mSdk != null) {
            mSdk.InitSDK(); // 初始化SDK
        }
    }
    
    public void deInit() {
        // The static teardown runs even if init never created mSdk.
        YYSdk.DeInitSDK();
        mSdk = null;
    }
    
    public int sendRequest(byte[] buff) {
        return YYSdk.sendRequest(buff);
    }
    
    public byte[] getYCTokenHex(byte[] passwd) {
        return YYSdk.getYCTokenHex(passwd);
    }
    
    public byte[] getYCTokenBin(byte[] passwd) {
        return YYSdk.getYCTokenBin(passwd);
    }
    
    @Override
    public void onEvent(byte[] event) {
        if (mHandlerMgr != null) {
            // No wrapper here: the raw array goes out under id 1, where the other callbacks use
            // ids 2 to 7.
            mHandlerMgr.notify2UIThreadWithMsgId(SDKParam.Message.messageId, event);
        }
    }
 
    @Override
    public void onSrvNameData(byte[] context, String srvName, int innerUri, byte[] binPayload) {
        if (mHandlerMgr == null) {
            return;
        }
        
        long timeTick = System.currentTimeMillis();
        
        // Logs the arrival time with the service name and uri; the time is not stored in the
        // event.
        Log.i("YCSDK", "ProtoMgrImpl::onSrvNameData: srvName:" + srvName + ", innerUri:" + innerUri + ", timeTick:" + timeTick);
        
        SigBinFmtEvent.SigBinSrvNameData event = new SigBinFmtEvent.SigBinSrvNameData();
        event.context = context;
        event.srvName = srvName;
        event.innerUri = innerUri;
        event.binPayload = binPayload;
        
        mHandlerMgr.notify2UIThreadWithMsgId(SigBinFmtEvent.SigBinSrvNameData.evtType, event);
    }
    
    public void onBroadcastMsg(byte[] context, int svcType, byte[] binPayload) {
        if (mHandlerMgr == null) {
            return;
        }

        SigBinFmtEvent.SigBinBroadcastMsg event = new SigBinFmtEvent.SigBinBroadcastMsg();
        event.context = context;
        event.svcType = svcType;
        event.binPayload = binPayload;
        
        mHandlerMgr.notify2UIThreadWithMsgId(SigBinFmtEvent.SigBinBroadcastMsg.evtType, event);
    }
    
    public void onBroadcastReliableMsg(byte[] context, int svcType, byte[] binPayload) {
        if (mHandlerMgr == null) {
            return;
        }

        SigBinFmtEvent.SigBinBroadcastReliableMsg event = new SigBinFmtEvent.SigBinBroadcastReliableMsg();
        event.context = context;
        event.svcType = svcType;
        event.binPayload = binPayload;
        
        mHandlerMgr.notify2UIThreadWithMsgId(SigBinFmtEvent.SigBinBroadcastReliableMsg.evtType, event);
    }
    
    /**
     * YYSdk names the second argument srvType; it lands in the event's svcType field.
     */
    public void onUnicastMsg(byte[] context, int svcType, int innerUri, byte[] binPayload) {
        if (mHandlerMgr == null) {
            return;
        }
        
        SigBinFmtEvent.SigBinUnicastMsg event = new SigBinFmtEvent.SigBinUnicastMsg();
        event.context = context;
        event.svcType = svcType;
        event.innerUri = innerUri;
        event.binPayload = binPayload;
        
        mHandlerMgr.notify2UIThreadWithMsgId(SigBinFmtEvent.SigBinUnicastMsg.evtType, event);
    }
    
    public void onUserBroadcastMsg(byte[] context, long from, int topSid, int subSid, int svcType, byte[] load) {
        if (mHandlerMgr == null) {
            return;
        }
        
        SigBinFmtEvent.UserBroadcastMsg event = new SigBinFmtEvent.UserBroadcastMsg();
        event.context = context;
        event.from = from;
        event.topSid = topSid;
        event.subSid = subSid;
        event.svcType = svcType;
        // The callback's load becomes binPayload, so each holder exposes its data under the same
        // field name.
        event.binPayload = load;
        
        mHandlerMgr.notify2UIThreadWithMsgId(SigBinFmtEvent.UserBroadcastMsg.evtType, event);
    }
    
    public void onPingSdkWithDataBinRes(long javaRecvReqTime, long cppRecvTime, byte[] load) {
        if (mHandlerMgr == null) {
            return;
        }
        
        // Time the response reached Java, stored as javaRecvResTime; context is not copied into
        // this event.
        long now = System.currentTimeMillis();
        
        // A null load logs length 0 instead of throwing.
        Log.i("YCSDK", "ProtoMgrImpl::onPingSdkWithDataBinRes: javaRecvReqTime:" + javaRecvReqTime + ", cppRecvTime:" + cppRecvTime + ", javaRecvResTime:" + now + ", data len:" + ((load == null) ? 0 : load.length));
        
        SigBinFmtEvent.ProtoPingSdkWithDataBinRes event = new SigBinFmtEvent.ProtoPingSdkWithDataBinRes();
        event.javaRecvReqTime = javaRecvReqTime;
        event.javaRecvResTime = now;
        event.cppRecvTime = cppRecvTime;
        event.binPayload = load;
        
        mHandlerMgr.notify2UIThreadWithMsgId(SigBinFmtEvent.ProtoPingSdkWithDataBinRes.evtType, event);
    }
    
    public int sendData2SrvName(String dstSrvName, boolean bWrapperRouter, int innerUri, byte[] binPayload) {
        return YYSdk.sendData2SrvName(dstSrvName, bWrapperRouter, innerUri, binPayload);
    }
    
    public int sendUserBroadcastMsg(int topSid, int subSid, int svcType, byte[] buff) {
        return YYSdk.sendUserBroadcastMsg(topSid, subSid, svcType, buff);
    }
    
    public int pingSdkWithDataBin(byte[] binPayload) {
        // The send time is taken here and passed to native as javaSendTime, so callers cannot
        // supply their own timestamp.
        long now = System.currentTimeMillis();
        
        Log.i("YCSDK", "ProtoMgrImpl::pingSdkWithDataBin: now:" + now);
        
        return YYSdk.pingSdkWithDataBin(now, binPayload);
    }
}
