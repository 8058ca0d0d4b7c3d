package com.cynedor.xware;

import com.codename1.db.Cursor;
import com.codename1.db.Database;
import com.codename1.db.Row;
import com.codename1.io.Log;
import com.codename1.ui.Button;
import com.codename1.ui.ComboBox;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Font;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.TextField;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * The application as the Codename One port starts it (init, start, stop, destroy). It opens the
 * collection, a SQLite database in the app's storage, shows the search screen and the list of
 * matching books, and hands the book chosen to showForm.
 */
public abstract class AppBase {

	/** The collection: a database file in the app's storage, and its table of books. */
	public static final String DB_NAME = "rwCollection.db";
	public static final String TABLE = "items";

	/** The collection's status, as handed to showForm. */
	public static final int DB_OK = 0;
	public static final int DB_MISSING = 1;
	public static final int DB_ERROR = 2;

	// The labels of the search choices, one for each column group of FieldLayout.getFieldNames.
	private static final String[] COLUMN_LABELS = { "Author", "Title", "ISBN", "Series",
			"Category", "Keywords", "Format", "Location", "Chapters", "Status",
			"Status contains", "All fields", "Hidden" };

	protected TemplateRenderer renderer;
	protected Object context;
	protected int dbStatus;
	private Database db;
	private FieldLayout layout;
	private Form current;

	public void init(Object context) {
		initApp(context);
	}

	public void start() {
		onStart();
	}

	public void stop() {
		onStop();
	}

	public void destroy() {
		onDestroy();
	}

	protected abstract void initApp(Object settings);

	/**
	 * Shows the book's screen, rendered for the collection's status.
	 */
	protected abstract void showForm(ItemForm form, int dbStatus);

	/**
	 * The layout of the collection, whose column names are given separated by commas.
	 */
	protected abstract FieldLayout createItemLayout(String layout);

	/**
	 * Shows the form that was current when the app stopped.
	 */
	public void onStart() {
		if (current != null) {
			current.show();
		}
	}

	/**
	 * Remembers the current form.
	 */
	public void onStop() {
		current = Display.getInstance().getCurrent();
	}

	/**
	 * Closes the collection.
	 */
	public void onDestroy() {
		if (db != null) {
			try {
				db.close();
			} catch (IOException e) {
				Log.e(e);
			}
			db = null;
		}
	}

	/**
	 * Keeps the context, opens the collection and shows the search screen, on the choice of
	 * column group searchGroup. When the collection can't be opened, a book screen says so.
	 */
	protected void initialize(Object settings, int searchGroup) {
		context = settings;
		dbStatus = openCollection();
		if (dbStatus == DB_OK) {
			showSearch(searchGroup);
		} else {
			showForm(new ItemForm("Collection", new String[0], null), dbStatus);
		}
	}

	private int openCollection() {
		if (!Database.exists(DB_NAME)) {
			return DB_MISSING;
		}
		try {
			db = Database.openOrCreate(DB_NAME);
			StringBuilder names = new StringBuilder();
			Cursor c = db.executeQuery("PRAGMA table_info(" + TABLE + ")");
			while (c.next()) {
				names.append(names.length() == 0 ? "" : ",").append(c.getRow().getString(1));
			}
			c.close();
			if (names.length() == 0) {
				return DB_ERROR;
			}
			layout = createItemLayout(names.toString());
			return DB_OK;
		} catch (IOException e) {
			Log.e(e);
			return DB_ERROR;
		}
	}

	private void showSearch(int searchGroup) {
		final Form form = new Form("Search", BoxLayout.y());
		final ComboBox which = new ComboBox((Object[]) layout
				.removeUnusedColumns(COLUMN_LABELS.clone()));
		which.setSelectedIndex(Math.max(0, layout.getColumnIndex(searchGroup)));
		final TextField text = new TextField("", "Search text", 20, TextField.ANY);
		Button go = new Button("Search");
		go.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showResults(form, which.getSelectedIndex(), text.getText());
			}
		});
		form.addAll(which, text, go);
		form.show();
	}

	private void showResults(final Form search, int which, String text) {
		final Form form = new Form("Books", BoxLayout.y());
		form.getToolbar().setBackCommand(new Command("Search") {
			public void actionPerformed(ActionEvent evt) {
				search.showBack();
			}
		});
		try {
			Vector rows = search(which, text);
			if (rows.size() == 0) {
				form.add(new Label("No matching books"));
			}
			for (int i = 0; i < rows.size(); ++i) {
				form.add(createSummaryLine(form, (String[]) rows.elementAt(i)));
			}
		} catch (IOException e) {
			Log.e(e);
			form.add(new Label("The search failed: " + e.getMessage()));
		}
		form.show();
	}

	/**
	 * The books that hold the text in the columns of the choice shown at position which; an
	 * empty text lists them all. Each row holds the columns of filterPresentFields, as name,
	 * value pairs, sorted as pref pf.sr.ob says.
	 */
	protected Vector search(int which, String text) throws IOException {
		int group = 0;
		while (group < COLUMN_LABELS.length && !layout.matchesColumn(which, group)) {
			group++;
		}
		String value = layout.formatValue(group, text);
		String[] fields = layout.filterPresentFields(layout.getColumnNames());
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < fields.length; ++i) {
			sql.append(i == 0 ? "" : ", ").append(fields[i]);
		}
		sql.append(" FROM ").append(TABLE);
		Vector params = new Vector();
		if (!TextUtil.isEmpty(value)) {
			if (layout.matchesStatus(which)) {
				sql.append(" WHERE STATUS = ? COLLATE NOCASE");
				params.addElement(value);
			} else {
				String[] columns = layout.getFieldNames(group);
				sql.append(" WHERE 0");
				for (int i = 0; i < columns.length; ++i) {
					sql.append(" OR ").append(columns[i]).append(" LIKE ?");
					params.addElement("%" + value + "%");
				}
			}
		}
		String separator = " ORDER BY ";
		int[] order = layout.getColumnOrder(Prefs.getInt("pf.sr.ob", 0));
		for (int i = 0; i < order.length; ++i) {
			if (order[i] < fields.length) {
				sql.append(separator).append(fields[order[i]]);
				separator = ", ";
			}
		}
		Cursor c = db.executeQuery(sql.toString(),
				(String[]) params.toArray(new String[params.size()]));
		Vector rows = new Vector();
		try {
			while (c.next()) {
				rows.addElement(readRow(c));
			}
		} finally {
			c.close();
		}
		return rows;
	}

	/**
	 * The screen of the book whose _id is id, with its whole row and its cover (IMAGE1_DATA).
	 */
	protected ItemForm readItem(String id) throws IOException {
		Cursor c = db.executeQuery("SELECT * FROM " + TABLE + " WHERE _id = ?",
				new String[] { id });
		try {
			c.next();
			String[] values = readRow(c);
			int image = c.getColumnIndex("IMAGE1_DATA");
			byte[] data = image == -1 ? null : c.getRow().getBlob(image);
			return new ItemForm(FieldLayout.getValue(values, "TITLE"), values, data);
		} finally {
			c.close();
		}
	}

	private String[] readRow(Cursor c) throws IOException {
		Row row = c.getRow();
		String[] contents = new String[2 * c.getColumnCount()];
		for (int i = 0; i < c.getColumnCount(); ++i) {
			contents[2 * i] = c.getColumnName(i);
			contents[2 * i + 1] = row.getString(i);
		}
		return contents;
	}

	/**
	 * A line of the result list: the summary's words, bold where the summary has <b>, as one
	 * button that opens the book.
	 */
	private Component createSummaryLine(final Form results, final String[] row) {
		Container line = new Container(new FlowLayout());
		Button open = new Button();
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					ItemForm item = readItem(FieldLayout.getValue(row, "_id"));
					item.getToolbar().setBackCommand(new Command("Books") {
						public void actionPerformed(ActionEvent evt) {
							results.showBack();
						}
					});
					showForm(item, dbStatus);
				} catch (IOException e) {
					Log.e(e);
				}
			}
		});
		line.setLeadComponent(open);
		String html = layout.getSummaryHtml(row);
		Font bold = Font.createSystemFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		boolean inBold = false;
		int pos = 0;
		while (pos < html.length()) {
			String tag = inBold ? "</b>" : "<b>";
			int end = html.indexOf(tag, pos);
			if (end == -1) {
				end = html.length();
			}
			List words = StringUtil.tokenize(html.substring(pos, end), ' ');
			for (int i = 0; i < words.size(); ++i) {
				Label word = new Label((String) words.get(i));
				if (inBold) {
					word.getAllStyles().setFont(bold);
				}
				line.add(word);
			}
			pos = end + tag.length();
			inBold = !inBold;
		}
		return line;
	}
}
