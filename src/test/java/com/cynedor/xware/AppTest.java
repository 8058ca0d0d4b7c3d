/*
 * Runs the app end to end on the desktop port: the class setup writes a prefs file and a fresh
 * three-book collection, then starts CynedorApp, and the tests read the search screen, call search
 * and readItem directly and render a book's page. All tests share the one app and database made in
 * the setup. search and readItem are protected but reachable because the test sits in AppBase's
 * package.
 */
package com.cynedor.xware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.codename1.db.Database;
import com.codename1.io.FileSystemStorage;
import com.codename1.io.Storage;
import com.codename1.ui.ComboBox;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.plaf.UIManager;
import com.codename1.util.Base64;
import com.cynedor.xware.cynedor.CynedorApp;
import com.cynedor.xware.cynedor.TemplateExpander;

import java.io.OutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the app does, through AppBase as the desktop port starts CynedorApp: the start, the
 * search and a book's page, on a small collection made here.
 */
public class AppTest {

	/**
	 * Bytes stored as the second book's IMAGE1_DATA, so the page test can look for their base64
	 * form in the page.
	 */
	private static final byte[] COVER = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	private static CynedorApp app;

	@BeforeClass
	public static void startApp() throws Exception {
		TestDisplay.start();
		// pf.ap.th=1 picks the second theme handed to Prefs.setThemes, and pf.sr.ob=1 sorts by
		// title; the file is written before the app starts, since the prefs are read at startup.
		OutputStream out = Storage.getInstance().createOutputStream("rwPrefs.prefs");
		out.write("pf.ap.th=1\npf.sr.ob=1\n".getBytes("UTF-8"));
		out.close();
		// A fresh file keeps rows from earlier runs out; openCollection also needs the file to
		// exist, or it reports DB_MISSING.
		if (Database.exists(AppBase.DB_NAME)) {
			Database.delete(AppBase.DB_NAME);
		}
		Database db = Database.openOrCreate(AppBase.DB_NAME);
		// Of the column groups' columns the table has TITLE, AUTHOR, ISBN, FORMAT and STATUS, so
		// the kept groups are 0, 1, 2, 6, 9, 10 and 11.
		db.execute("CREATE TABLE items (_id INTEGER PRIMARY KEY, TITLE TEXT, AUTHOR TEXT,"
				+ " ISBN TEXT, FORMAT TEXT, STATUS TEXT, IMAGE1_DATA BLOB)");
		String insert = "INSERT INTO items (TITLE, AUTHOR, ISBN, FORMAT, STATUS, IMAGE1_DATA)"
				+ " VALUES (?, ?, ?, ?, ?, ?)";
		// The statuses Owned, Want and Wanted let an exact status match and a partial one give
		// different results; the third book has a null author and an empty ISBN.
		db.execute(insert, new Object[] { "Zeta", "Adams", "9780306406157", "Paperback", "Owned", null });
		db.execute(insert, new Object[] { "Alpha", "Young", "0306406152", "Hardcover", "Want", COVER });
		db.execute(insert, new Object[] { "Omega", null, "", "Hardcover", "Wanted", null });
		db.close();
		app = new CynedorApp();
		// callSeriallyAndWait runs init and start on the UI thread and returns only when they are
		// done, so every test sees the search form already shown.
		Display.getInstance().callSeriallyAndWait(new Runnable() {
			public void run() {
				app.init(null);
				app.start();
			}
		});
	}

	@Test
	public void startShowsSearchWithPrefsTheme() {
		// The Form background the test expects once pf.ap.th=1 has chosen the theme.
		assertEquals(0x202020, UIManager.getInstance().getComponentStyle("Form").getBgColor());
		Form form = Display.getInstance().getCurrent();
		assertEquals("Search", form.getTitle());
		ComboBox which = (ComboBox) form.getContentPane().getComponentAt(0);
		// SERIES, CATEGORY1, KEYWORDS, LOCATION and TRACKS are missing: their choices are dropped.
		assertEquals(7, which.getModel().getSize());
		assertEquals("ISBN", which.getSelectedItem());
		// Position 4 is group 9 (Status): groups 0, 1, 2 and 6 come before it.
		assertEquals("Status", which.getModel().getItemAt(4));
	}

	@Test
	public void searchMatchesTheChoiceSortedByPrefs() throws Exception {
		// The ISBN is formatted before it is matched.
		assertEquals("[Zeta]", titles(app.search(2, "978-0-306-40615-7")));
		assertEquals("[Alpha]", titles(app.search(0, "young")));
		// The status choice matches the whole status, the other one a part of it.
		assertEquals("[Alpha]", titles(app.search(4, "want")));
		assertEquals("[Alpha, Omega]", titles(app.search(5, "want")));
		// Empty text adds no WHERE, so all three come back, sorted by title.
		assertEquals("[Alpha, Omega, Zeta]", titles(app.search(1, "")));
		assertEquals("[]", titles(app.search(6, "nowhere")));
		String[] row = (String[]) app.search(1, "Alpha").elementAt(0);
		// pf.sr.ob=1 puts the title first.
		FieldLayout layout = ((AppBase) app).createItemLayout("TITLE,AUTHOR");
		assertEquals("<b>Alpha / Young</b> - Hardcover; <b>Want</b>", layout.getSummaryHtml(row));
	}

	@Test
	public void bookPageIsRenderedFromTemplate() throws Exception {
		String id = FieldLayout.getValue((String[]) app.search(1, "Alpha").elementAt(0), "_id");
		ItemForm form = app.readItem(id);
		// DB_OK fills /rwitem.html with the row; DB_MISSING instead gives a message naming the
		// database's native path.
		String page = new TemplateExpander().getPage(form, AppBase.DB_OK);
		assertTrue(page.indexOf("<h2>Alpha</h2>") != -1);
		assertTrue(page.indexOf("<b>Author:</b> Young<br>") != -1);
		assertTrue(page.indexOf("<span class=\"want\">WANT</span>") != -1);
		assertTrue(page.indexOf("data:image/png;base64," + Base64.encodeNoNewline(COVER)) != -1);
		page = new TemplateExpander().getPage(form, AppBase.DB_MISSING);
		assertTrue(page.indexOf(FileSystemStorage.getInstance().toNativePath(
				Database.getDatabasePath(AppBase.DB_NAME))) != -1);
	}

	/**
	 * Vector.toString prints the titles as [a, b, c] in row order, so the assertions check the
	 * sort too.
	 */
	private static String titles(Vector rows) {
		Vector titles = new Vector();
		for (int i = 0; i < rows.size(); ++i) {
			titles.addElement(FieldLayout.getValue((String[]) rows.elementAt(i), "TITLE"));
		}
		return titles.toString();
	}
}
