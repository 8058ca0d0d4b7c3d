/*
 * Maps an item table onto the numbered field groups of FieldLayout. getFieldNames gives groups 0
 * to 11: 0 collects whichever AUTHOR to AUTHOR6 columns exist, 4 the CATEGORY columns that exist,
 * 11 every column outside an exclusion list, and the others one named column each, with 9 and 10
 * both STATUS. removeUnusedColumns nulls the slots of groups whose column is missing, compacts the
 * list and records the surviving slot numbers with setColumnMap. The summary methods build a
 * one-line HTML description, and the pf.sr.ob preference decides whether author or title comes
 * first.
 */
package com.cynedor.xware.cynedor;

import com.cynedor.xware.FieldLayout;
import com.cynedor.xware.IsbnUtil;
import com.cynedor.xware.Prefs;
import com.cynedor.xware.TextUtil;

import java.util.Vector;

public class ItemFieldLayout extends FieldLayout {

	public ItemFieldLayout(String theLayoutString) {
		super(theLayoutString);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#getFieldNames(int)
	 */
	@Override
	protected String[] getFieldNames(int group) {
		// Groups that return early name their column even when the table lacks it. Only groups 0,
		// 4 and 11 are checked against the table, and a group number outside 0 to 11 yields an
		// empty array.
		String[] ret;
		Vector listv;
		listv = new Vector();
		switch (group) {
		case 0:
			// findColumn gives -1 for a missing column. Only the author columns that exist are
			// listed, in AUTHOR to AUTHOR6 order, and the list can be empty.
			if (findColumn("AUTHOR") != -1) {
				listv.addElement("AUTHOR");
			}
			if (findColumn("AUTHOR2") != -1) {
				listv.addElement("AUTHOR2");
			}
			if (findColumn("AUTHOR3") != -1) {
				listv.addElement("AUTHOR3");
			}
			if (findColumn("AUTHOR4") != -1) {
				listv.addElement("AUTHOR4");
			}
			if (findColumn("AUTHOR5") != -1) {
				listv.addElement("AUTHOR5");
			}
			if (findColumn("AUTHOR6") != -1) {
				listv.addElement("AUTHOR6");
			}
			break;
		case 1:
			return new String[] { "TITLE" };
		case 2:
			return new String[] { "ISBN" };
		case 3:
			return new String[] { "SERIES" };
		case 4:
			if (findColumn("CATEGORY1") != -1) {
				listv.addElement("CATEGORY1");
			}
			if (findColumn("CATEGORY2") != -1) {
				listv.addElement("CATEGORY2");
			}
			if (findColumn("CATEGORY3") != -1) {
				listv.addElement("CATEGORY3");
			}
			break;
		case 5:
			return new String[] { "KEYWORDS" };
		case 6:
			return new String[] { "FORMAT" };
		case 7:
			return new String[] { "LOCATION" };
		case 8:
			return new String[] { "TRACKS" };
		case 9:
			return new String[] { "STATUS" };
		// Groups 9 and 10 both name STATUS, and removeUnusedColumns keeps or drops both slots
		// together.
		case 10:
			return new String[] { "STATUS" };
		case 11:
			// Takes every column of the table except the names tested below, in the table's own
			// order.
			String[] fields = getColumnNames();
			for (int i = 0; i < fields.length; ++i) {
				String field = fields[i];
				if (!(field.equals("PAGES")
						|| field.equals("READ_COUNT")
						|| field.equals("DATE_LAST_READ")
						|| field.equals("_id")
						|| field.equals("RELEASE_DATE")
						|| field.equals("COPYRIGHT_DATE")
						|| field.equals("COPIES")
						|| field.equals("DATE_ENTERED")
						|| field.equals("DATE_LAST_UPDATED")
						|| field.equals("PURCHASE_PRICE")
						|| field.equals("PURCHASE_DATE")
						|| field.equals("LIST_PRICE")
						|| field.equals("ITEM_VALUE")
						|| field.equals("VALUATION_DATE")
						|| field.equals("CURRENCY_SYMBOL")
						|| field.equals("FAVORITE")
						|| field.equals("OUT_OF_PRINT")
						|| field.equals("INVENTORY")
						|| field.equals("IN_LAST_BATCH")
						|| field.equals("SALE_PRICE")
						|| field.equals("SALE_DATE")
						|| field.equals("NEW_VALUE")
						|| field.equals("NEW_COUNT")
						|| field.equals("USED_VALUE")
						|| field.equals("USED_COUNT")
						|| field.equals("COLLECTIBLE_VALUE")
						|| field.equals("COLLECTIBLE_COUNT")
						|| field.equals("BUYER_WAITING")
						|| field.equals("WEIGHT")
						|| field.equals("SALES_RANK")
						|| field.equals("IMAGE1_DATA")
						|| field.equals("IMAGE2_DATA")
						|| field.equals("IMAGE1_LARGE_DATA")
						|| field.equals("IMAGE2_LARGE_DATA")
						|| field.equals("DISK_COUNT") || field
							.equals("ROWKEY"))) {
					listv.addElement(field);
				}
			}
			break;
		}
		// Only groups 0, 4 and 11 reach this point. The Vector is copied into a String array in
		// the same order.
		ret = new String[listv.size()];
		for (int i = 0; i < ret.length; ++i) {
			ret[i] = (String) listv.elementAt(i);
		}
		return ret;
	}

	/**
	 * Remove unused columns from the query result 
	 */
	@Override
	public String[] removeUnusedColumns(String[] cols) {
		int newColCount;
		int index;

		// cols is indexed by group number and is changed in place, with each dropped slot set to
		// null. Groups 0, 1 and 11 are never dropped. Slot 12 is always written, so an array
		// shorter than 13 entries throws ArrayIndexOutOfBoundsException.
		newColCount = cols.length;

		/* Determine if any of the (removable) columns are unused */
		if (findColumn("ISBN") < 0) {
			newColCount--;
			cols[2] = null;
		}
		if (findColumn("SERIES") < 0) {
			newColCount--;
			cols[3] = null;
		}
		// Group 4 is kept or dropped on CATEGORY1 alone.
		if (findColumn("CATEGORY1") < 0) {
			newColCount--;
			cols[4] = null;
		}

		if (findColumn("KEYWORDS") < 0) {
			newColCount--;
			cols[5] = null;
		}
		if (findColumn("FORMAT") < 0) {
			newColCount--;
			cols[6] = null;
		}
		if (findColumn("LOCATION") < 0) {
			newColCount--;
			cols[7] = null;
		}
		if (findColumn("TRACKS") < 0) {
			newColCount--;
			cols[8] = null;
		}
		if (findColumn("STATUS") < 0) {
			// A missing STATUS drops two slots, 9 and 10, so the count falls by 2.
			newColCount -= 2;
			cols[9] = null;
			cols[10] = null;
		}
		
		// Remove the hidden columns as users should not see them
		cols[12] = null;
		newColCount--;
		
		// Example with 13 slots where ISBN and TRACKS are absent: slots 2, 8 and 12 are null,
		// newColCount is 10, and newIndices becomes {0,1,3,4,5,6,7,9,10,11}, mapping each shown
		// position back to its slot.
		int[] newIndices = new int[newColCount];
		String[] newCols = new String[newColCount];
		index = 0;
		for (int i = 0; i < cols.length; ++i) {
			if (cols[i] != null) {
				newCols[index] = cols[i];
				newIndices[index] = i;
				index++;
			}
		}
		// The map holds original slot numbers, the same numbering that getIsbnIndex and
		// getStatusIndex pass to getColumnIndex.
		setColumnMap(newIndices);
		return newCols;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#formatValue(int,
	 *      java.lang.String)
	 */
	@Override
	public String formatValue(int i, String s) {
		// Only position 2 is handled here. The value is cleaned, and when IsbnUtil.validate
		// returns non-null the cleaned form is formatted; otherwise the raw input s comes back
		// unchanged. Every other position goes to the base class.
		switch (i) {
		case 2:
			String tmpIsbn = IsbnUtil.clean(s); 
			if (IsbnUtil.validate(tmpIsbn) != null) { 
				return IsbnUtil.format(tmpIsbn); 
			}
			break;
		default:
			return super.formatValue(i, s);
		}
		return s;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#matchesStatus(int)
	 */
	@Override
	protected boolean matchesStatus(int which) {
		return matchesColumn(which, 9);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#isHiddenColumn(int)
	 */
	@Override
	protected boolean isHiddenColumn(int i) {
		// 12 is the slot that removeUnusedColumns always nulls.
		return i == 12;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#getIsbnIndex()
	 */
	@Override
	protected int getIsbnIndex() {
		return getColumnIndex(2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#getStatusIndex()
	 */
	@Override
	protected int getStatusIndex() {
		return getColumnIndex(9);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#getSummaryHtml(java.lang.String[])
	 */
	@Override
	protected String getSummaryHtml(String[] contents) {
		// pf.sr.ob defaults to 0, which gives author-first order; any other value puts the title
		// first.
		return buildHtmlSummary(contents, Prefs.getInt("pf.sr.ob", 0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#buildHtmlSummary(java.lang.String[],
	 *      int)
	 */
	@Override
	protected String buildHtmlSummary(String[] contents, int obtitles) {
		String title = getValue(contents, "TITLE");
		String author1 = getValue(contents, "AUTHOR");
		String format = getSeparatedValue(contents, "FORMAT"); 
		String edition = getSeparatedValue(contents, "EDITION"); 
		String signed = getSeparatedValue(contents, "SIGNED"); 
		String publisher = getTerminatedValue(contents, "PUBLISHER"); 
		String rating = getTerminatedValue(contents, "MY_RATING"); 
		String date = getTerminatedValue(contents, "RELEASE_DATE"); 
		String status = getValue(contents, "STATUS");
 		
		StringBuilder buf = new StringBuilder(500);
		// With obtitles 0 the heading reads 'author / title', and with any other value 'title /
		// author'. With no author, only the bold title is shown.
		if (obtitles == 0) {
			if (!TextUtil.isEmpty(author1)) {
				buf.append("<b>").append(author1).append(" / ").append(title).append("</b>");
			} else {
				buf.append("<b>").append(title).append("</b>");
			}
		} else {
			if (!TextUtil.isEmpty(author1)) {
				buf.append("<b>").append(title).append(" / ").append(author1).append("</b>");
			} else {
				buf.append("<b>").append(title).append("</b>");
			}
		}
		// The ' - ' section opens when any of format, edition, signed, publisher or date is
		// non-empty. A rating alone does not open it.
		if (!TextUtil.isEmpty(format) || !TextUtil.isEmpty(edition)
				|| !TextUtil.isEmpty(signed) || !TextUtil.isEmpty(publisher)
				|| !TextUtil.isEmpty(date)) {
			buf.append(" - ").append(format).append(edition).append(signed);
			// The last two characters appended so far are removed before the semicolon is added.
			buf.delete(buf.length()-2, buf.length());
			buf.append(";");
			
		}
		// publisher and date are appended whether or not the section above was opened.
		buf.append(publisher).append(date);
		if (!TextUtil.isEmpty(rating)) {
			// ' -' is added only when the text does not already end in ';', so a rating after a
			// semicolon follows it directly.
			if (buf.charAt(buf.length()-1) != ';')
				buf.append(" -");
			buf.append(rating);
		}
		// A STATUS is shown, in bold, only when it equals WANT, ignoring case. Other statuses are
		// left out of the summary.
		if (!TextUtil.isEmpty(status) && status.equalsIgnoreCase("WANT")) {
			if (buf.charAt(buf.length()-1) != ';')
				buf.append(" -");
			buf.append(" <b>").append(status).append("</b>");
		}
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#filterPresentFields(java.lang.String[])
	 */
	@Override
	protected String[] filterPresentFields(String[] result) {
		// Returns the names from this list that appear in result, in this list's order rather than
		// result's. Missing names are skipped, and duplicates in result are not repeated.
		String[] desiredFields = { 
				"_id", 
				"TITLE", 
				"AUTHOR", 
				"FORMAT", 
				"EDITION", 
				"SIGNED", 
				"PUBLISHER", 
				"MY_RATING", 
				"RELEASE_DATE", 
				"STATUS", 
				"IMAGE1_DATA",
		};
		Vector avail = new Vector(desiredFields.length);
		for (int i = 0; i < desiredFields.length; ++i) {
			String field = desiredFields[i];
			for (int k = 0; k < result.length; ++k) {
				if (field.equals(result[k])) {
					avail.addElement(field);
					break;
				}
			}
		}
		return (String[]) avail.toArray(new String[avail.size()]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.xware.FieldLayout#getColumnOrder(int)
	 */
	@Override
	protected int[] getColumnOrder(int obTitles) {
		// The test on obTitles is 0 against non-0, the same test buildHtmlSummary applies to its
		// obtitles argument.
		if (obTitles == 0) {
			return new int[] { 2, 1, };
		} else {
			return new int[] { 1, 2, };
		}
	}

}
