package com.cynedor.xware;

import com.codename1.db.Database;
import com.codename1.io.FileSystemStorage;
import com.codename1.io.Log;
import com.codename1.io.Util;
import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Display;
import com.codename1.ui.layouts.BorderLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders a book's screen: the HTML template /rwitem.html with its placeholders filled in from
 * the book's row, shown in a browser.
 */
public abstract class TemplateRenderer {

	/** The blank cover shown for a book that has none (/rwnocover.png). */
	protected byte[] defaultImageData;

	public TemplateRenderer() {
		try {
			defaultImageData = readResource("/rwnocover.png");
		} catch (IOException e) {
			defaultImageData = new byte[0];
		}
	}

	/**
	 * Fills the template with the book's values, or, when the collection could not be opened,
	 * says so with where it was looked for; shows the page in the form, then the form.
	 */
	public void render(Object context, ItemForm form, int dbStatus) {
		BrowserComponent browser = new BrowserComponent();
		try {
			browser.setPage(getPage(form, dbStatus), null);
		} catch (IOException e) {
			Log.e(e);
		}
		form.add(BorderLayout.CENTER, browser);
		form.show();
	}

	/**
	 * The HTML that render shows.
	 */
	public String getPage(ItemForm form, int dbStatus) throws IOException {
		if (dbStatus == AppBase.DB_OK) {
			String template = new String(readResource("/rwitem.html"), "UTF-8");
			return expandPlaceholders(form.getValues(), form.getImage(), template);
		}
		String path = FileSystemStorage.getInstance().toNativePath(
				Database.getDatabasePath(AppBase.DB_NAME));
		String message = dbStatus == AppBase.DB_MISSING ? "No collection was found at " + path
				: "The collection at " + path + " could not be read";
		return "<html><body style=\"word-wrap: break-word\"><p>" + message + ".</p></body></html>";
	}

	/**
	 * The template with each [[$NAME]] placeholder replaced by the book's value.
	 */
	protected abstract String expandPlaceholders(String[] dbvalues, byte[] imageData,
			String htmlformmsg);

	/**
	 * The index of the "]]" that closes the placeholder s starts, or -1 when there is none.
	 */
	protected int findPlaceholderEnd(String s) {
		return s.indexOf("]]");
	}

	/**
	 * A stored flag as the word shown: "Yes" for 1 or true, "No" for anything else, "" for none.
	 */
	protected String formatBoolean(String value) {
		if (TextUtil.isEmpty(value)) {
			return "";
		}
		return value.equals("1") || value.equalsIgnoreCase("true") ? "Yes" : "No";
	}

	private byte[] readResource(String name) throws IOException {
		InputStream in = Display.getInstance().getResourceAsStream(getClass(), name);
		if (in == null) {
			throw new IOException("Missing resource " + name);
		}
		try {
			return Util.readInputStream(in);
		} finally {
			in.close();
		}
	}
}
