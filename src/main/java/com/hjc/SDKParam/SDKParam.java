/*
 * Plain holders for the app key and the login fields that an app fills in before init.
 */
package com.hjc.SDKParam;

public class SDKParam {
    public static class AppInfo {
        public String appKey;
    }
    
    public static class LoginInfo {
        public String account;
        public String passwd;
        public String token;
        public int loginType;
    }
}
