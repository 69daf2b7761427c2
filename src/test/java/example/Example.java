/*
 * Shows the library's whole cycle as an app would use it. It adds a handler, inits with app and
 * login info, issues each kind of request and reads both token forms. It then has the server push
 * two broadcasts and a unicast, runs the main looper and calls deInit. The handler prints one line
 * per event with its what and class, followed by either the raw bytes or each public instance
 * field read by reflection.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.hjc.SDKParam.SDKParam.AppInfo;
import com.hjc.SDKParam.SDKParam.LoginInfo;
import com.zalvinor.base.YYHandler;
import com.zalvinor.outlet.IProtoMgr;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import mainframe.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the library, on the stand-in of stubs/mainframe: it prints every event it
 * gets. Not a test: run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	static String show(Object value) {
		// Byte arrays print as quoted text with control characters turned into dots, so binary
		// framing stays on one line; for example, the bytes of "a\nb" print as "a.b".
		return value instanceof byte[] ? '"' + new String((byte[]) value).replaceAll("\\p{Cntrl}", ".") + '"' : String.valueOf(value);
	}

	@Test
	public void run() throws IllegalAccessException {
		IProtoMgr mgr = IProtoMgr.instance();
		mgr.addHandlerWatcher(new YYHandler() {
			@Override
			public void handleMessage(Message msg) {
				StringBuilder line = new StringBuilder("event " + msg.what + " " + msg.obj.getClass().getSimpleName());
				if (msg.obj instanceof byte[]) {
					line.append(": ").append(show(msg.obj));
				} else for (Field field : msg.obj.getClass().getFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						try {
							line.append(", ").append(field.getName()).append('=').append(show(field.get(msg.obj)));
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				}
				System.out.println(line);
			}
		});

		AppInfo app = new AppInfo();
		app.appKey = "example-app";
		LoginInfo login = new LoginInfo();
		login.account = "alice";
		login.passwd = "secret";
		login.token = "t0k3n";
		login.loginType = 1;
		mgr.init(RuntimeEnvironment.getApplication(), app, login);

		mgr.sendRequest("hello, server".getBytes());
		mgr.sendData2SrvName("echo-service", false, 7, "service data".getBytes());
		mgr.sendUserBroadcastMsg(100, 200, 3, "hi, channel".getBytes());
		mgr.pingSdkWithDataBin("ping".getBytes());
		System.out.println("token hex: " + new String(mgr.getYCTokenHex("secret".getBytes())) + ", bin: " + Arrays.toString(mgr.getYCTokenBin("secret".getBytes())));
		StubServer.pushBroadcast(5, "news for all".getBytes(), false);
		StubServer.pushBroadcast(5, "news that must arrive".getBytes(), true);
		StubServer.pushUnicast(6, 8, "just for you".getBytes());

		// Handler lines appear only now, when the queued messages run, so they print after the
		// token line.
		shadowOf(Looper.getMainLooper()).idle();
		mgr.deInit();
	}
}
