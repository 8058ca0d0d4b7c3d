/*
 * Tests ItemFieldLayout on its own: which search choices survive a table's columns and how the
 * shown positions map back to groups, the summary line in both sort orders, and which search text
 * formatValue changes.
 */
package com.cynedor.xware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynedor.xware.cynedor.ItemFieldLayout;

import java.util.Arrays;

import org.junit.Test;

public class ItemFieldLayoutTest {

	/**
	 * The labels are the group numbers as text, so the array returned shows directly which groups
	 * were kept.
	 */
	private static final String[] LABELS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12" };

	@Test
	public void removeUnusedColumnsMapsTheChoicesLeft() {
		// No SERIES and no STATUS: groups 3, 9 and 10 go, and 12 always does.
		FieldLayout layout = new ItemFieldLayout("_id,TITLE,AUTHOR,ISBN,CATEGORY1,KEYWORDS,"
				+ "FORMAT,LOCATION,TRACKS");
		// A copy is passed, as AppBase does, so LABELS stays the same for the other assertions.
		String[] shown = layout.removeUnusedColumns(LABELS.clone());
		assertEquals("[0, 1, 2, 4, 5, 6, 7, 8, 11]", Arrays.asList(shown).toString());
		// Group 4 is at index 3 because group 3 was dropped before it; group 9 was dropped, so it
		// gives -1.
		assertEquals(3, layout.getColumnIndex(4));
		assertEquals(8, layout.getColumnIndex(11));
		assertEquals(-1, layout.getColumnIndex(9));
		assertTrue(layout.matchesColumn(2, 2));
		// Position 7 here is group 8, not a status choice.
		assertFalse(layout.matchesStatus(7));
	}

	@Test
	public void summaryPutsAuthorOrTitleFirstAndShowsWant() {
		FieldLayout layout = new ItemFieldLayout("TITLE,AUTHOR");
		String[] book = { "TITLE", "Emma", "AUTHOR", "Jane Austen", "FORMAT", "Paperback",
				"PUBLISHER", "Penguin", "RELEASE_DATE", "2003", "MY_RATING", "4", "STATUS", "want" };
		assertEquals("<b>Jane Austen / Emma</b> - Paperback; Penguin; 2003; 4; <b>want</b>",
				layout.buildHtmlSummary(book, 0));
		assertEquals("<b>Emma / Jane Austen</b> - Paperback; Penguin; 2003; 4; <b>want</b>",
				layout.buildHtmlSummary(book, 1));
		String[] anonymous = { "TITLE", "Beowulf", "AUTHOR", null, "MY_RATING", "3", "STATUS",
				"Owned" };
		// With a null author the " / " goes too, the missing fields leave no gaps, and no status
		// is shown for Owned.
		assertEquals("<b>Beowulf</b> - 3;", layout.buildHtmlSummary(anonymous, 0));
	}

	@Test
	public void formatValueFormatsOnlyAValidIsbn() {
		FieldLayout layout = new ItemFieldLayout("TITLE,ISBN");
		// Only the ISBN group (2) with a valid check digit is cleaned; an invalid ISBN or another
		// group is returned unchanged.
		assertEquals("0306406152", layout.formatValue(2, "0-306-40615-2"));
		assertEquals("0-306-40615-3", layout.formatValue(2, "0-306-40615-3"));
		assertEquals("0-306-40615-2", layout.formatValue(1, "0-306-40615-2"));
	}
}
