/*
 * Shared setup for the IProtoMgr tests. Before each test body runs, it takes the process-wide
 * IProtoMgr instance, fills in AppInfo and LoginInfo, adds a recording handler and calls init. The
 * handler copies each Message it gets into a list. drain runs the main looper so that posted
 * messages are delivered, then hands over the list and empties it.
 */
package com.zalvinor.outlet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.hjc.SDKParam.SDKParam.AppInfo;
import com.hjc.SDKParam.SDKParam.LoginInfo;
import com.zalvinor.base.YYHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inits IProtoMgr as an app does and records what its added handler gets. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected final Context ctx = RuntimeEnvironment.getApplication();
	protected final IProtoMgr mgr = IProtoMgr.instance();
	protected final AppInfo app = new AppInfo();
	protected final LoginInfo login = new LoginInfo();
	protected final List<Message> events = new ArrayList<>();
	protected final YYHandler handler = recorder(events);

	@Before
	public void setUp() {
		app.appKey = "app-1";
		login.account = "alice";
		login.passwd = "secret";
		login.token = "tok";
		login.loginType = 2;
		mgr.addHandlerWatcher(handler);
		mgr.init(ctx, app, login);
	}

	protected static YYHandler recorder(List<Message> into) {
		return new YYHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message because Android recycles the original once handleMessage
				// returns.
				into.add(Message.obtain(msg));
			}
		};
	}

	/** Runs the UI thread's queue and returns, then forgets, what the handler got. */
	protected List<Message> drain() {
		// Runs every message already queued on the main looper, so the handlers have seen them
		// before the list is copied.
		shadowOf(Looper.getMainLooper()).idle();
		List<Message> got = new ArrayList<>(events);
		events.clear();
		return got;
	}

	protected Object only(int what) {
		List<Message> got = drain();
		// Fails unless exactly one event arrived, so a stray extra reply is caught too.
		assertEquals(1, got.size());
		assertEquals(what, got.get(0).what);
		return got.get(0).obj;
	}
}
