package com.zalvinor.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Gets the SDK's events on the UI thread: an app overrides handleMessage and tells them apart by
 * msg.what, the event's evtType or SDKParam.Message.messageId.
 */
public class YYHandler extends Handler {
	public YYHandler() {
		// Bound to the main looper, whichever thread creates it.
		super(Looper.getMainLooper());
	}
}
