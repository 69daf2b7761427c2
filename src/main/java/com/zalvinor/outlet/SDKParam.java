/*
 * Shared integer constants: message ids that tag what is handed to the handler manager, and result
 * codes for send calls.
 */
package com.zalvinor.outlet;

public class SDKParam {
    /// 消息类型
    public static class Message {
        /**
         * Id used by ProtoMgrImpl.onEvent for the raw event array; ids 2 to 7 tag the
         * SigBinFmtEvent classes.
         */
        public static final int messageId = 1;
        public static final int MSG_BIN_FMT_SRVNAME_DATA = 2;
        public static final int MSG_BIN_FMT_BROADCAST_DATA = 3;
        public static final int MSG_BIN_FMT_UNICAST_DATA = 4;
        public static final int MSG_BIN_FMT_USER_BROADCAST = 5;
        public static final int MSG_BIN_FMT_PING_SDK_RES = 6;
        public static final int MSG_BIN_FMT_BROADCAST_RELIABLE_DATA = 7;
    }
    
    /// 请求出错信息
    public static class RequestRes {
        public final static int REQ_SUCCESS = 0;  // 请求成功
        public final static int REQ_TOO_QUICK = 1;  // 请求太频繁
        public final static int REQ_FAILED = -1;
    }
}
