package com.cynedor.xware;

import com.codename1.util.StringUtil;

import java.util.List;

/**
 * Maps the search screen's column groups to the collection's columns, and builds the one-line
 * summaries of the result list. Rows are handed around as arrays of name, value pairs:
 * { "TITLE", "Emma", "AUTHOR", "Jane Austen", ... }.
 */
public abstract class FieldLayout {

	private String[] columnNames;
	// columnMap[k] is the group of the k-th choice shown, as set by removeUnusedColumns.
	private int[] columnMap = new int[0];

	/**
	 * @param theLayoutString the table's column names, separated by commas
	 */
	public FieldLayout(String theLayoutString) {
		List names = StringUtil.tokenize(theLayoutString, ',');
		columnNames = (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The position of the column in the table, or -1 when the table has no such column.
	 */
	public int findColumn(String name) {
		for (int i = 0; i < columnNames.length; ++i) {
			if (columnNames[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Keeps the group of each choice shown: map[k] is the group of choice k.
	 */
	protected void setColumnMap(int[] map) {
		columnMap = map;
	}

	/**
	 * The position at which the group is shown, or -1 when it was dropped.
	 */
	public int getColumnIndex(int group) {
		for (int i = 0; i < columnMap.length; ++i) {
			if (columnMap[i] == group) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Whether the choice shown at position which is the group.
	 */
	public boolean matchesColumn(int which, int group) {
		return which >= 0 && which < columnMap.length && columnMap[which] == group;
	}

	/**
	 * The search text as the group's columns hold it; unchanged here.
	 */
	public String formatValue(int group, String s) {
		return s;
	}

	/**
	 * User field index+1's value as the program shows it: the plain value.
	 */
	public static String formatUserField(String value, int index) {
		return value;
	}

	/**
	 * The value of column name in the row, "" when the row has no such column or a null.
	 */
	public static String getValue(String[] contents, String name) {
		for (int i = 0; i + 1 < contents.length; i += 2) {
			if (contents[i].equals(name)) {
				return contents[i + 1] == null ? "" : contents[i + 1];
			}
		}
		return "";
	}

	/**
	 * "value, ", or "" for an empty value.
	 */
	protected static String getSeparatedValue(String[] contents, String name) {
		String value = getValue(contents, name);
		return value.length() == 0 ? "" : value + ", ";
	}

	/**
	 * " value;", or "" for an empty value.
	 */
	protected static String getTerminatedValue(String[] contents, String name) {
		String value = getValue(contents, name);
		return value.length() == 0 ? "" : " " + value + ";";
	}

	/**
	 * The columns searched for the group.
	 */
	protected abstract String[] getFieldNames(int group);

	/**
	 * The labels of the groups to show, from the labels of all groups, less the groups whose
	 * columns the table lacks; sets the column map.
	 */
	public abstract String[] removeUnusedColumns(String[] cols);

	/**
	 * Whether the choice shown at position which searches the status.
	 */
	protected abstract boolean matchesStatus(int which);

	protected abstract boolean isHiddenColumn(int i);

	protected abstract int getIsbnIndex();

	protected abstract int getStatusIndex();

	/**
	 * The result list's line for the row, in HTML.
	 */
	protected abstract String getSummaryHtml(String[] contents);

	protected abstract String buildHtmlSummary(String[] contents, int obtitles);

	/**
	 * The columns the result list selects, of those in result.
	 */
	protected abstract String[] filterPresentFields(String[] result);

	/**
	 * The result list's sort columns, as positions in the filterPresentFields list.
	 */
	protected abstract int[] getColumnOrder(int obTitles);
}
