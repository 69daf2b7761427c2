/*
 * Plain holders that ProtoMgrImpl fills from callback arguments and passes to the handler manager.
 * Each static evtType ties a class to its SDKParam.Message id, so receivers can tell which holder
 * a message carries.
 */
package com.zalvinor.outlet;

public class SigBinFmtEvent {
    public static class SigBinFmtEventBase {
        /**
         * Set by each ProtoMgrImpl callback except the ping response, where it stays null.
         */
        public byte[] context;
    };
    
    public static class SigBinSrvNameData extends SigBinFmtEventBase {
        public static final int evtType = SDKParam.Message.MSG_BIN_FMT_SRVNAME_DATA;
        public String srvName = null;
        public int innerUri = 0;
        public byte[] binPayload = null;
    };
    
    public static class SigBinBroadcastMsg extends SigBinFmtEventBase {
        public static final int evtType = SDKParam.Message.MSG_BIN_FMT_BROADCAST_DATA;
        public int svcType = 0;
        public byte[] binPayload = null;
    };
    
    public static class SigBinBroadcastReliableMsg extends SigBinFmtEventBase {
        public static final int evtType = SDKParam.Message.MSG_BIN_FMT_BROADCAST_RELIABLE_DATA;
        public int svcType = 0;
        public byte[] binPayload = null;
    };
    
    public static class SigBinUnicastMsg extends SigBinFmtEventBase {
        public static final int evtType = SDKParam.Message.MSG_BIN_FMT_UNICAST_DATA;
        /**
         * Filled from the callback parameter named srvType in YYSdk.onUnicastMsg.
         */
        public int svcType = 0;
        public int innerUri = 0;
        public byte[] binPayload = null;
    };
    
    public static class UserBroadcastMsg extends SigBinFmtEventBase {
        public static final int evtType = SDKParam.Message.MSG_BIN_FMT_USER_BROADCAST;
        public long from = 0;
        public int topSid = 0;
        public int subSid = 0;
        public int svcType = 0;
        /**
         * Carries the callback's load argument.
         */
        public byte[] binPayload = null;
    }
    
    public static class ProtoPingSdkWithDataBinRes extends SigBinFmtEventBase {
        public static final int evtType = SDKParam.Message.MSG_BIN_FMT_PING_SDK_RES;
        public long javaRecvReqTime = 0;
        /**
         * Stamped with System.currentTimeMillis when the response reaches ProtoMgrImpl. For
         * example, javaRecvReqTime 1000 and this 1250 give a 250 ms gap.
         */
        public long javaRecvResTime = 0;
        public long cppRecvTime = 0;
        public byte[] binPayload = null;
    }
}
