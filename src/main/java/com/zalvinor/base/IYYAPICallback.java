/*
 * Callback contract through which ProtoMgrImpl receives what YYSdk forwards: a raw event array,
 * several kinds of binary messages with their context bytes, and ping responses with their
 * timestamps.
 */
package com.zalvinor.base;

public interface IYYAPICallback {
	void onEvent(byte[] event);
	void onSrvNameData(byte[] context, String srvName, int innerUri, byte[] binPayload);
	void onBroadcastMsg(byte[] context, int svctype, byte[] binPayload);
	void onUnicastMsg(byte[] context, int srvType, int innerUri, byte[] binPayload);
	void onUserBroadcastMsg(byte[] context, long from, int topSid, int subSid, int svcType, byte[] load);
	void onBroadcastReliableMsg(byte[] context, int svcType, byte[] binPayload);
	void onPingSdkWithDataBinRes(long javaRecvReqTime, long cppRecvTime, byte[] load);
}
