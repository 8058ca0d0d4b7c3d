/*
 * Expands small templates against one fixed row through expandPlaceholders: options that change a
 * value, zero values, the cover and its blank fallback, unknown or unclosed placeholders, and
 * values that hold placeholder text.
 */
package com.cynedor.xware;

import static org.junit.Assert.assertEquals;

import com.codename1.util.Base64;
import com.cynedor.xware.cynedor.TemplateExpander;

import org.junit.BeforeClass;
import org.junit.Test;

public class TemplateExpanderTest {

	private static final String[] BOOK = { "TITLE", "Hamlet Prince", "SUBTITLE", null,
			"PAGES", "0", "LIST_PRICE", "0.00", "ITEM_VALUE", "$0.00", "COPIES", "2" };
	private static TemplateRenderer expander;

	@BeforeClass
	public static void start() {
		// The display must be running first, because the expander's constructor reads
		// /rwnocover.png through Display.getResourceAsStream.
		TestDisplay.start();
		expander = new TemplateExpander();
	}

	private static String expand(String template) {
		return expander.expandPlaceholders(BOOK, null, template);
	}

	@Test
	public void optionsChangeTheValue() {
		assertEquals("<h1>HAMLET PRINCE</h1>", expand("<h1>[[$TITLE-U]]</h1>"));
		assertEquals("Title: ", expand("[[$TITLE-H=Title: ]]"));
		assertEquals("", expand("[[$SUBTITLE-H=Subtitle: ]]"));
		// Starting at index 2 and taking 5 characters of "Hamlet Prince" gives "mlet ".
		assertEquals("mlet ", expand("[[$TITLE-S=2-L=5]]"));
	}

	@Test
	public void zeroValuesAreRemoved() {
		// The outer brackets show that each zero value vanishes completely, while the copies value
		// of 2 stays.
		assertEquals("[][][][2]", expand("[[[$PAGES]]][[[$LISTPRICE]]][[[$VALUE]]][[[$COPIES]]]"));
		assertEquals("", expand("[[$PAGES-H=Pages]]"));
	}

	@Test
	public void imageFallsBackToTheBlankCover() {
		byte[] cover = { 1, 2, 3 };
		assertEquals("data:image/png;base64," + Base64.encodeNoNewline(cover),
				expander.expandPlaceholders(BOOK, cover, "[[$IMAGE]]"));
		assertEquals("data:image/png;base64," + Base64.encodeNoNewline(expander.defaultImageData),
				expand("[[$IMAGE]]"));
		assertEquals(true, expander.defaultImageData.length > 0);
	}

	@Test
	public void unknownAndUnclosedPlaceholdersVanish() {
		assertEquals("a-b", expand("a-[[$NOSUCHNAME]]b"));
		// With no closing "]]", everything from "[[" to the end is dropped.
		assertEquals("a ", expand("a [[$TITLE"));
	}

	@Test
	public void valuesAreNotExpandedAgain() {
		// Placeholder text inside a value is copied as it is, not expanded.
		String[] book = { "TITLE", "Notes [[$ and [[$TITLE]]" };
		assertEquals("<h1>Notes [[$ and [[$TITLE]]</h1>",
				expander.expandPlaceholders(book, null, "<h1>[[$TITLE]]</h1>"));
	}
}
