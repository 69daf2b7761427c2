package mainframe;

/**
 * Stand-in for the servers behind libmainframe: has the stand-in server push a message to the
 * client that InitSDK set up. Its natives live in stubs/mainframe/mainframe.c; each returns 0, or -1
 * when the client is not initialised.
 */
public class StubServer {
	public static native int pushBroadcast(int svcType, byte[] payload, boolean reliable);

	public static native int pushUnicast(int srvType, int innerUri, byte[] payload);
}
