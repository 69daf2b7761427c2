package com.zalvinor.protomgr;

import java.util.concurrent.CopyOnWriteArrayList;

import com.zalvinor.base.YYHandler;

/**
 * The added YYHandlers; the native layer notifies them from its own thread while the UI thread adds
 * or removes, hence the copy-on-write list.
 */
public class YYHandlerMgr {
    private final CopyOnWriteArrayList<YYHandler> mHandlers = new CopyOnWriteArrayList<YYHandler>();
    
    private static YYHandlerMgr mInstance = null;
    public static YYHandlerMgr instance() {
        if (mInstance == null) {
            mInstance = new YYHandlerMgr();
        }
        return mInstance;
    }
    
    public void add(YYHandler handler) {
        // Adding the same handler twice still delivers each event once.
        mHandlers.addIfAbsent(handler);
    }
    
    public void remove(YYHandler handler) {
        mHandlers.remove(handler);
    }
    
    public void notify2UIThreadWithMsgId(int msgId, Object obj) {
        // Iterates a snapshot, so an add or remove during a notify applies from the next notify.
        for (YYHandler handler : mHandlers) {
            // Each handler gets its own Message, queued on its looper.
            handler.obtainMessage(msgId, obj).sendToTarget();
        }
    }
}
