package com.cynedor.xware;

import com.codename1.io.Properties;
import com.codename1.io.Storage;
import com.codename1.ui.plaf.UIManager;
import com.codename1.ui.util.Resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * The user's preferences: a file of key=value lines in the app's storage, read once at startup.
 * Keys: pf.sr.ob (search results: 0 author first, 1 title first), pf.cn.di (true: the book's
 * cover at twice the image's size) and pf.ap.th (0 the rwtheme, 1 the xwtheme).
 */
public class Prefs {

	private static String fileName;
	private static Resources[] themes = new Resources[0];
	private static Properties values = new Properties();

	/**
	 * Names the prefs file in the app's storage.
	 */
	public static void open(String name) {
		fileName = name;
	}

	/**
	 * Keeps the two themes that pf.ap.th chooses from.
	 */
	public static void setThemes(Resources theme, Resources xwtheme) {
		themes = new Resources[] { theme, xwtheme };
	}

	/**
	 * Reads the saved values, none when the file is missing, and applies the theme they choose.
	 */
	public static void load() throws IOException {
		values = new Properties();
		if (Storage.getInstance().exists(fileName)) {
			InputStream in = Storage.getInstance().createInputStream(fileName);
			try {
				values.load(in);
			} finally {
				in.close();
			}
		}
		int theme = getInt("pf.ap.th", -1);
		if (theme >= 0 && theme < themes.length) {
			Resources res = themes[theme];
			UIManager.getInstance().setThemeProps(res.getTheme(res.getThemeResourceNames()[0]));
		}
	}

	/**
	 * The value of key as a number, or def when it is not set or not a number.
	 */
	public static int getInt(String key, int def) {
		String value = values.getProperty(key);
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * The value of key as a flag ("true", ignoring case), or def when it is not set.
	 */
	public static boolean getBoolean(String key, boolean def) {
		String value = values.getProperty(key);
		if (value == null) {
			return def;
		}
		return value.trim().equalsIgnoreCase("true");
	}
}
