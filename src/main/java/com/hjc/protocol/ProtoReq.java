package com.hjc.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Requests as sendRequest hands them to the native layer: the request type, then each field in
 * order, an int as 4 bytes and a string as its length and its UTF-8 bytes (null as empty).
 */
public class ProtoReq {
    public static final int LOGIN_REQ = 1;
    public static final int APP_STATUS_REQ = 2;
    
    public static class ProtoReqBase {
        private final ByteArrayOutputStream mBuff = new ByteArrayOutputStream();
        
        protected ProtoReqBase(int reqType, Object... fields) {
            DataOutputStream out = new DataOutputStream(mBuff);
            try {
                out.writeInt(reqType);
                for (Object field : fields) {
                    // Only an Integer takes the 4-byte form; any other field, even a Long, goes as
                    // its string.
                    if (field instanceof Integer) {
                        out.writeInt((Integer) field);
                    } else {
                        // DataOutputStream writes big-endian, so "app-1" becomes 00 00 00 05 and
                        // then its 5 bytes.
                        byte[] str = Objects.toString(field, "").getBytes(StandardCharsets.UTF_8);
                        out.writeInt(str.length);
                        out.write(str);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e); // a ByteArrayOutputStream never throws
            }
        }
        
        public byte[] getBytes() {
            // Returns a new copy on each call.
            return mBuff.toByteArray();
        }
    }
    
    public static class LoginReq extends ProtoReqBase {
        public LoginReq(String account, String passwd, String token, int loginType) {
            // The argument order is the order of the fields in the bytes.
            super(LOGIN_REQ, account, passwd, token, loginType);
        }
    }
    
    public static class AppStatusReq extends ProtoReqBase {
        public AppStatusReq(String appId, boolean isForeground) {
            // The flag goes as int 1 or 0, so AppStatusReq("app-1", true) is 4 + 4 + 5 + 4 = 17
            // bytes.
            super(APP_STATUS_REQ, appId, isForeground ? 1 : 0);
        }
    }
}
