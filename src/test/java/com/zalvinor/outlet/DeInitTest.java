/*
 * Checks that after deInit each send returns REQ_FAILED and both token calls give empty arrays,
 * with no event reaching the handler. It also checks that a later init with the same arguments
 * posts nothing.
 */
package com.zalvinor.outlet;

import static com.zalvinor.outlet.SDKParam.RequestRes.REQ_FAILED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeInitTest extends SdkTestBase {
	@Test
	public void afterDeInitEverySendFailsAndTheTokensAreEmpty() {
		// Discards the events from setUp's init so that only what follows is counted.
		drain();
		mgr.deInit();
		byte[] data = {1, 2};
		assertEquals(REQ_FAILED, mgr.sendRequest(data));
		assertEquals(REQ_FAILED, mgr.sendData2SrvName("echo", false, 1, data));
		assertEquals(REQ_FAILED, mgr.sendUserBroadcastMsg(1, 2, 3, data));
		assertEquals(REQ_FAILED, mgr.pingSdkWithDataBin(data));
		assertEquals(0, mgr.getYCTokenHex(data).length);
		assertEquals(0, mgr.getYCTokenBin(data).length);
		assertTrue(drain().isEmpty());
		mgr.init(ctx, app, login);
		assertTrue(drain().isEmpty());
	}
}
