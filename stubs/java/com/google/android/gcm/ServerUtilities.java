package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the push library's ServerUtilities: registration with the push server (none is
 * reached here, so register does nothing) and the app's RCGcmInappOperation, kept for
 * RCPushService.
 */
public final class ServerUtilities {
	private static RCGcmInappOperation sOperation;

	private ServerUtilities() {
	}

	public static void register(Context context) {
	}

	public static void setRCGcmOperation(RCGcmInappOperation operation) {
		sOperation = operation;
	}

	public static RCGcmInappOperation getRCGcmOperation() {
		return sOperation;
	}
}
