package com.nordetix.makeup.http;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the content server stand-in (stubs/content-server/server.py, port 80) for the tests that
 * need it when nothing answers at api.example yet, and stops it again if it started it.
 */
public final class ContentServer {

	private static Process process;

	public static boolean isUp() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("api.example", 80), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void start() throws Exception {
		if (isUp()) {
			return;
		}
		process = new ProcessBuilder("python3", "stubs/content-server/server.py").redirectErrorStream(true)
				.redirectOutput(new File("target/content-server.log")).start();
		for (int i = 0; i < 100 && !isUp(); i++) {
			Thread.sleep(100);
		}
		assertTrue("content server did not start, see target/content-server.log", isUp());
	}

	/** Stops the server this class started (one started outside the tests keeps running). */
	public static void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}
}
