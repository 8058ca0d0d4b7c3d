package com.cynedor.xware;

import com.codename1.io.Log;

/**
 * The program's log, written through Codename One's Log (the console and the log file in the
 * app's storage).
 */
public class DebugLog {

	/**
	 * Starts the log: lines of every level are written from here on.
	 */
	public DebugLog() {
		Log.setLevel(Log.DEBUG);
	}

	/**
	 * Writes one line to the log.
	 */
	public static void log(String s) {
		Log.p(s);
	}
}
