package com.cynedor.xware;

import com.codename1.ui.Display;

/**
 * Starts Codename One's desktop port once, for the tests that need it (a screen: Xvfb).
 */
class TestDisplay {

	static synchronized void start() {
		if (!Display.isInitialized()) {
			Display.init(null);
		}
	}
}
