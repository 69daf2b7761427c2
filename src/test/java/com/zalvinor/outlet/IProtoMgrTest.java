/*
 * Drives IProtoMgr through the native layer and checks what each call posts to the added handlers.
 * Plain requests come back as raw bytes under messageId. Service data, user broadcasts, pings and
 * server pushes arrive as typed SigBinFmtEvent objects under their evtType. Most tests first drain
 * the events of SdkTestBase's init so that only their own are counted. The app-status checks build
 * the expected bytes with ProtoReq, so the comparison is byte for byte.
 */
package com.zalvinor.outlet;

import static com.zalvinor.outlet.SDKParam.Message.messageId;
import static com.zalvinor.outlet.SDKParam.RequestRes.REQ_FAILED;
import static com.zalvinor.outlet.SDKParam.RequestRes.REQ_SUCCESS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContextWrapper;
import android.os.Message;
import android.os.Process;

import com.hjc.protocol.ProtoReq;
import com.zalvinor.base.YYHandler;
import com.zalvinor.outlet.SigBinFmtEvent.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import mainframe.StubServer;
import org.junit.Test;

public class IProtoMgrTest extends SdkTestBase {
	private final byte[] payload = "payload".getBytes();

	/**
	 * Checks that every message came under messageId and keeps only their objects, so a whole
	 * sequence of raw replies can be compared with one assertArrayEquals.
	 */
	private Object[] raw(List<Message> got) {
		return got.stream().peek(m -> assertEquals(messageId, m.what)).map(m -> m.obj).toArray();
	}

	@Test
	public void initStoresTheContextSendsTheAppStatusAndLogsIn() {
		// There is no drain in this test, so the events checked are the ones from setUp's init;
		// the app key "app-1" is the id in the status request.
		byte[] status = new ProtoReq.AppStatusReq("app-1", true).getBytes();
		// the native layer asks for the status at InitSDK, then PlatformManager sends it, then the login
		assertArrayEquals(new Object[] {status, status, new ProtoReq.LoginReq("alice", "secret", "tok", 2).getBytes()},
				raw(drain()));
		assertSame(ctx, IProtoMgr.getAppContext());
	}

	@Test
	public void initWithoutAppInfoDoesNothingAndWithoutLoginInfoSkipsTheLogin() {
		drain();
		// Passing a wrapper context with a null AppInfo posts nothing and leaves the stored
		// context as the one from setUp.
		mgr.init(new ContextWrapper(ctx), null, login);
		assertTrue(drain().isEmpty());
		assertSame(ctx, IProtoMgr.getAppContext());
		// Then a normal init without login, in the foreground state that
		// theAppStatusIsSentAsARequest also asserts.
		assertInitWithoutLoginSendsOnlyTheStatus(true);
	}

	/** The native layer's status request at InitSDK and PlatformManager's own, and nothing else. */
	private void assertInitWithoutLoginSendsOnlyTheStatus(boolean isForeground) {
		drain();
		mgr.init(ctx, app, null);
		byte[] status = new ProtoReq.AppStatusReq("app-1", isForeground).getBytes();
		assertArrayEquals(new Object[] {status, status}, raw(drain()));
	}

	@Test
	public void everyAddedHandlerGetsEachEventAndARemovedOneNothing() {
		drain();
		List<Message> second = new ArrayList<>();
		// A second recorder shows that each event goes to every added handler, not only the base
		// one.
		YYHandler other = recorder(second);
		mgr.addHandlerWatcher(other);
		mgr.sendRequest(payload);
		assertEquals(1, drain().size());
		assertEquals(1, second.size());
		// After the removal, only the base handler gets the next reply, so the second list stays
		// at one.
		mgr.removeHandlerWatcher(other);
		mgr.sendRequest(payload);
		assertEquals(1, drain().size());
		assertEquals(1, second.size());
	}

	@Test
	public void aRequestIsAnsweredAsRawBytes() {
		drain();
		assertEquals(REQ_SUCCESS, mgr.sendRequest(payload));
		assertArrayEquals(payload, (byte[]) only(messageId));
	}

	@Test
	public void serviceDataIsAnsweredAsSigBinSrvNameData() {
		drain();
		// The echoed event carries the name, innerUri and payload as they were sent.
		assertEquals(REQ_SUCCESS, mgr.sendData2SrvName("echo", true, 42, payload));
		SigBinSrvNameData event = (SigBinSrvNameData) only(SigBinSrvNameData.evtType);
		assertEquals("echo", event.srvName);
		assertEquals(42, event.innerUri);
		assertArrayEquals(payload, event.binPayload);
	}

	@Test
	public void serviceDataWithoutANameOrPayloadFails() {
		drain();
		// A null name, an empty payload and a null payload each fail before anything is posted.
		assertEquals(REQ_FAILED, mgr.sendData2SrvName(null, true, 42, payload));
		assertEquals(REQ_FAILED, mgr.sendData2SrvName("echo", true, 42, new byte[0]));
		assertEquals(REQ_FAILED, mgr.sendData2SrvName("echo", true, 42, null));
		assertTrue(drain().isEmpty());
	}

	@Test
	public void aUserBroadcastReachesTheSenderToo() {
		drain();
		// The sender's own handlers get the broadcast back, with topSid, subSid and svcType in
		// that order.
		assertEquals(REQ_SUCCESS, mgr.sendUserBroadcastMsg(10, 20, 30, payload));
		UserBroadcastMsg event = (UserBroadcastMsg) only(UserBroadcastMsg.evtType);
		assertEquals(10, event.topSid);
		assertEquals(20, event.subSid);
		assertEquals(30, event.svcType);
		assertArrayEquals(payload, event.binPayload);
	}

	@Test
	public void aPingComesBackWithItsPayloadAndTimes() {
		drain();
		// Taken before the call so the reply's three times can be checked to rise in order: Java
		// gets the request, then the C++ side, then Java gets the response.
		long sent = System.currentTimeMillis();
		assertEquals(REQ_SUCCESS, mgr.pingSdkWithDataBin(payload));
		ProtoPingSdkWithDataBinRes event = (ProtoPingSdkWithDataBinRes) only(ProtoPingSdkWithDataBinRes.evtType);
		assertArrayEquals(payload, event.binPayload);
		assertTrue(sent <= event.javaRecvReqTime);
		assertTrue(event.javaRecvReqTime <= event.cppRecvTime);
		assertTrue(event.cppRecvTime <= event.javaRecvResTime);
	}

	@Test
	public void theHexTokenSpellsTheBinaryOneOfTheSameBytes() {
		// The same input gives the same 8-byte token and other input gives a different one. The
		// hex form is the lowercase hex of those bytes, so 8 bytes give 16 characters.
		byte[] bin = mgr.getYCTokenBin(payload);
		assertEquals(8, bin.length);
		assertEquals(HexFormat.of().formatHex(bin), new String(mgr.getYCTokenHex(payload)));
		assertArrayEquals(bin, mgr.getYCTokenBin("payload".getBytes()));
		assertFalse(Arrays.equals(bin, mgr.getYCTokenBin("other".getBytes())));
	}

	@Test
	public void theAppStatusIsSentAsARequest() {
		drain();
		// The process reports as foreground, yet sendAppStatus sends whatever flag it is given.
		assertTrue(mgr.isForeGround(ctx));
		mgr.sendAppStatus(false);
		assertArrayEquals(new ProtoReq.AppStatusReq("app-1", false).getBytes(), (byte[]) only(messageId));
	}

	@Test
	public void inTheBackgroundTheStatusThatTheNativeLayerAsksForSaysSo() {
		// Makes this process the only running one, with cached importance, so isForeGround finds
		// its pid but not IMPORTANCE_FOREGROUND.
		RunningAppProcessInfo info = new RunningAppProcessInfo("app", Process.myPid(), null);
		info.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(ctx.getSystemService(ActivityManager.class)).setProcesses(List.of(info));
		assertFalse(mgr.isForeGround(ctx));
		// Both status requests carry false: the one the native layer asks for and
		// PlatformManager's own.
		assertInitWithoutLoginSendsOnlyTheStatus(false);
	}

	@Test
	public void serverPushesArriveAsTypedEvents() {
		drain();
		// Each push becomes one event, in push order (non-reliable broadcast, reliable broadcast,
		// then unicast), which is why the list is read by index.
		StubServer.pushBroadcast(1, payload, false);
		StubServer.pushBroadcast(2, payload, true);
		StubServer.pushUnicast(3, 4, payload);
		List<Message> got = drain();
		assertEquals(1, ((SigBinBroadcastMsg) got.get(0).obj).svcType);
		assertEquals(2, ((SigBinBroadcastReliableMsg) got.get(1).obj).svcType);
		SigBinUnicastMsg unicast = (SigBinUnicastMsg) got.get(2).obj;
		assertEquals(3, unicast.svcType);
		assertEquals(4, unicast.innerUri);
		assertArrayEquals(payload, unicast.binPayload);
		assertEquals(SigBinUnicastMsg.evtType, got.get(2).what);
	}

	@Test
	public void theNativeLayerReadsTheHostPackageName() {
		drain();
		StubServer.pushBroadcast(1, payload, false);
		// The broadcast's context field holds the host package name as bytes, as the native side
		// read it.
		assertEquals(ctx.getPackageName(), new String(((SigBinBroadcastMsg) only(SigBinBroadcastMsg.evtType)).context));
	}
}
