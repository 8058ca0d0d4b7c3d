/*
 * Fills an HTML template from one item's column values by replacing each [[$NAME...]] placeholder.
 * expandPlaceholders scans left to right, strips the option flags, and maps the remaining template
 * name to a column through one chain of comparisons. It then applies upper-casing, blanking of
 * zero values, the -H substitute and the start and length limits, in that order. IMAGE and
 * IMAGESIZE work from the supplied image bytes instead of a column. After the last placeholder,
 * every newline, <bR>, newline sequence is removed.
 */
package com.cynedor.xware.cynedor;

import com.codename1.ui.Image;
import com.codename1.util.StringUtil;
import com.cynedor.util.DataUri;
import com.cynedor.xware.FieldLayout;
import com.cynedor.xware.IsbnUtil;
import com.cynedor.xware.Prefs;
import com.cynedor.xware.TemplateRenderer;
import com.cynedor.xware.TextUtil;

public class TemplateExpander extends TemplateRenderer {

	/**
	 * Expand valid placeholders
	 */
	@Override
	protected String expandPlaceholders(String[] dbvalues, byte[] imageData,
			String htmlformmsg) {
		// Each pass takes the next "[[$" after the text already expanded and resolves the name up
		// to findPlaceholderEnd. The value is spliced back between the text before and the text
		// after the two closing characters, and is not read again for placeholders. Options follow
		// the name: -U upper-cases, -H=text outputs text in place of a non-blank value, -S=n drops
		// the first n characters, -L=n keeps at most n, and -Y is stripped and ignored. Unknown
		// names give an empty string.
		String pre;
		String post;
		String placeholder;
		String token;
		int idx;
		int start;
		int end;
		int from = 0;
		String value;
		int fixCase;
		int maxStart;
		int maxLength;
		String ifNotBlank;

		while ((start = htmlformmsg.indexOf("[[$", from)) != -1) {
			value = "";
			idx = -1;
			pre = "";
			post = "";
			fixCase = 0;
			ifNotBlank = "";
			// pre keeps everything before the marker. htmlformmsg is then cut to begin just after
			// '[[$', so end and post below are positions in this shortened string.
			pre = htmlformmsg.substring(0, start);
			htmlformmsg = htmlformmsg.substring(start + 3);
			end = findPlaceholderEnd(htmlformmsg);
			// When no end is found, post and placeholder are both empty, so the marker and
			// everything after it are dropped from the result.
			if (end != -1) {
				post = htmlformmsg.substring(end + 2);
				placeholder = htmlformmsg.substring(0, end);
			} else {
				post = "";
				placeholder = "";
			}
			// Each option is stripped by its first occurrence only, in the order -U, -H=, -H, -S=,
			// -L=, -Y.
			if ((idx = placeholder.indexOf("-U")) != -1) {
				fixCase = 1;
				placeholder = placeholder.substring(0, idx)
						+ placeholder.substring(idx + 2);
			}
			// -H= takes everything after it as the substitute text. Any option written after -H=
			// becomes part of that text and is not applied.
			if ((idx = placeholder.indexOf("-H=")) != -1) {
				ifNotBlank = placeholder.substring(idx + 3);
				placeholder = placeholder.substring(0, idx);
			}
			// A bare -H without '=' is removed and leaves ifNotBlank empty, so it has no effect.
			if ((idx = placeholder.indexOf("-H")) != -1) {
				placeholder = placeholder.substring(0, idx)
						+ placeholder.substring(idx + 2);
			}
			if ((idx = placeholder.indexOf("-S=")) != -1) {
				token = placeholder.substring(idx + 3);
				int i;
				// The number runs to the next '-' or to the end. For example, 'TITLE-S=3-L=10'
				// gives token '3' and leaves 'TITLE-L=10' for the next option.
				if ((i = token.indexOf("-")) != -1) {
					token = token.substring(0, i);
					placeholder = placeholder.substring(0, idx)
							+ placeholder.substring(idx + 3 + i);
				} else {
					placeholder = placeholder.substring(0, idx)
							+ placeholder.substring(idx + 3 + token.length());
				}
				try {
					// A value that is not a number, such as '-S=x', leaves maxStart at -1, which
					// means no trimming.
					maxStart = Integer.parseInt(token);
				} catch (NumberFormatException e) {
					maxStart = -1;
				}
			} else {
				maxStart = -1;
			}
			if ((idx = placeholder.indexOf("-L=")) != -1) {
				token = placeholder.substring(idx + 3);
				int i;
				// For example, 'TITLE-L=10' gives token '10', placeholder 'TITLE' and maxLength
				// 10. A bad number leaves -1, so the value is not cut.
				if ((i = token.indexOf("-")) != -1) {
					token = token.substring(0, i);
					placeholder = placeholder.substring(0, idx)
							+ placeholder.substring(idx + 3 + i);
				} else {
					placeholder = placeholder.substring(0, idx)
							+ placeholder.substring(idx + 3 + token.length());
				}
				try {
					maxLength = Integer.parseInt(token);
				} catch (NumberFormatException e) {
					maxLength = -1;
				}
			} else {
				maxLength = -1;
			}
			// -Y is removed only so that the name matches a branch.
			if ((idx = placeholder.indexOf("-Y")) != -1) {
				placeholder = placeholder.substring(0, idx)
						+ placeholder.substring(idx + 2);
			}
			// An empty name expands to the empty string.
			if (!placeholder.equals("")) {
				// Some template names differ from their column names: DATE reads RELEASE_DATE,
				// RATING reads MY_RATING, CHAPTERS reads TRACKS and ROWKEY reads _id.
				if (placeholder.equals("ROWKEY")) {
					value = FieldLayout.getValue(dbvalues, "_id");
				} else if (placeholder.equals("TITLE")) {
					value = FieldLayout.getValue(dbvalues, "TITLE");
				} else if (placeholder.equals("ALTTITLE")) {
					value = FieldLayout.getValue(dbvalues, "ALT_TITLE");
				} else if (placeholder.equals("SUBTITLE")) {
					value = FieldLayout.getValue(dbvalues, "SUBTITLE");
				} else if (placeholder.equals("AUTHOR")) {
					value = FieldLayout.getValue(dbvalues, "AUTHOR");
				} else if (placeholder.equals("AUTHOR2")) {
					value = FieldLayout.getValue(dbvalues, "AUTHOR2");
				} else if (placeholder.equals("AUTHOR3")) {
					value = FieldLayout.getValue(dbvalues, "AUTHOR3");
				} else if (placeholder.equals("AUTHOR4")) {
					value = FieldLayout.getValue(dbvalues, "AUTHOR4");
				} else if (placeholder.equals("AUTHOR5")) {
					value = FieldLayout.getValue(dbvalues, "AUTHOR5");
				} else if (placeholder.equals("AUTHOR6")) {
					value = FieldLayout.getValue(dbvalues, "AUTHOR6");
				} else if (placeholder.equals("TRANSLATOR")) {
					value = FieldLayout.getValue(dbvalues, "TRANSLATOR");
				} else if (placeholder.equals("ILLUSTRATOR")) {
					value = FieldLayout.getValue(dbvalues, "ILLUSTRATOR");
				} else if (placeholder.equals("EDITOR")) {
					value = FieldLayout.getValue(dbvalues, "EDITOR");
				} else if (placeholder.equals("PUBLISHER")) {
					value = FieldLayout.getValue(dbvalues, "PUBLISHER");
				} else if (placeholder.equals("PUBPLACE")) {
					value = FieldLayout.getValue(dbvalues, "PUB_PLACE");
				} else if (placeholder.equals("DATE")) {
					value = FieldLayout.getValue(dbvalues, "RELEASE_DATE");
				} else if (placeholder.equals("COPYDATE")) {
					value = FieldLayout.getValue(dbvalues, "COPYRIGHT_DATE");
				} else if (placeholder.equals("PAGES")) {
					value = FieldLayout.getValue(dbvalues, "PAGES");
				} else if (placeholder.equals("EDITION")) {
					value = FieldLayout.getValue(dbvalues, "EDITION");
				} else if (placeholder.equals("LANGUAGE")) {
					value = FieldLayout.getValue(dbvalues, "CONTENT_LANGUAGE");
				} else if (placeholder.equals("SIGNED")) {
					value = FieldLayout.getValue(dbvalues, "SIGNED");
				} else if (placeholder.equals("DIMENSIONS")) {
					value = FieldLayout.getValue(dbvalues, "DIMENSIONS");
				} else if (placeholder.equals("READINGLEVEL")) {
					value = FieldLayout.getValue(dbvalues, "READING_LEVEL");
				} else if (placeholder.equals("LEXILELEVEL")) {
					value = FieldLayout.getValue(dbvalues, "LEXILE_LEVEL");
				} else if (placeholder.equals("COPIES")) {
					value = FieldLayout.getValue(dbvalues, "COPIES");
				} else if (placeholder.equals("BARCODE")) {
					value = FieldLayout.getValue(dbvalues, "BARCODE");
				} else if (placeholder.equals("ISBN")) {
					// ISBN always goes through IsbnUtil.format, without the validate check that
					// ItemFieldLayout.formatValue applies.
					value = IsbnUtil.format(FieldLayout.getValue(dbvalues, "ISBN"));
				} else if (placeholder.equals("LCCN")) {
					value = FieldLayout.getValue(dbvalues, "LCCN");
				} else if (placeholder.equals("DEWEY")) {
					value = FieldLayout.getValue(dbvalues, "DEWEY");
				} else if (placeholder.equals("CALLNUM")) {
					value = FieldLayout.getValue(dbvalues, "CALL_NUMBER");
				} else if (placeholder.equals("USERNUM")) {
					value = FieldLayout.getValue(dbvalues, "USER_NUMBER");
				} else if (placeholder.equals("ISSN")) {
					value = FieldLayout.getValue(dbvalues, "ISSN");
				} else if (placeholder.equals("FORMAT")) {
					value = FieldLayout.getValue(dbvalues, "FORMAT");
				} else if (placeholder.equals("SERIES")) {
					value = FieldLayout.getValue(dbvalues, "SERIES");
				} else if (placeholder.equals("SERIESNUMBER")) {
					value = FieldLayout.getValue(dbvalues, "SERIES_NUMBER");
				} else if (placeholder.equals("RATING")) {
					value = FieldLayout.getValue(dbvalues, "MY_RATING");
				} else if (placeholder.equals("CONDITION")) {
					value = FieldLayout.getValue(dbvalues, "ITEM_CONDITION");
				} else if (placeholder.equals("COVERCONDITION")) {
					value = FieldLayout.getValue(dbvalues, "COVER_CONDITION");
				} else if (placeholder.equals("CATEGORY1")) {
					value = FieldLayout.getValue(dbvalues, "CATEGORY1");
				} else if (placeholder.equals("CATEGORY2")) {
					value = FieldLayout.getValue(dbvalues, "CATEGORY2");
				} else if (placeholder.equals("CATEGORY3")) {
					value = FieldLayout.getValue(dbvalues, "CATEGORY3");
				} else if (placeholder.equals("LOCATION")) {
					value = FieldLayout.getValue(dbvalues, "LOCATION");
				} else if (placeholder.equals("KEYWORDS")) {
					value = FieldLayout.getValue(dbvalues, "KEYWORDS");
				} else if (placeholder.equals("READ")) {
					value = FieldLayout.getValue(dbvalues, "READ_COUNT");
				} else if (placeholder.equals("LASTREADDATE")) {
					value = FieldLayout.getValue(dbvalues, "DATE_LAST_READ");
				} else if (placeholder.equals("PRODUCTINFO")) {
					// Newlines in these free-text columns become <BR> so they break lines in the
					// HTML.
					value = StringUtil.replaceAll(FieldLayout.getValue(dbvalues,
							"PRODUCT_INFO"), "\n", "<BR>");
				} else if (placeholder.equals("COMMENTS")) {
					value = StringUtil.replaceAll(FieldLayout.getValue(dbvalues,
							"MY_COMMENTS"), "\n", "<BR>");
				} else if (placeholder.equals("DATEENTERED")) {
					value = FieldLayout.getValue(dbvalues, "DATE_ENTERED");
				} else if (placeholder.equals("DATEUPDATED")) {
					value = FieldLayout.getValue(dbvalues, "DATE_LAST_UPDATED");
				} else if (placeholder.equals("SOURCE")) {
					value = FieldLayout.getValue(dbvalues, "SOURCE");
				} else if (placeholder.equals("PURCHASEPRICE")) {
					value = FieldLayout.getValue(dbvalues, "PURCHASE_PRICE");
				} else if (placeholder.equals("PURCHASEDATE")) {
					value = FieldLayout.getValue(dbvalues, "PURCHASE_DATE");
				} else if (placeholder.equals("PURCHASEPLACE")) {
					value = FieldLayout.getValue(dbvalues, "PURCHASE_PLACE");
				} else if (placeholder.equals("LISTPRICE")) {
					value = FieldLayout.getValue(dbvalues, "LIST_PRICE");
				} else if (placeholder.equals("VALUE")) {
					value = FieldLayout.getValue(dbvalues, "ITEM_VALUE");
				} else if (placeholder.equals("VALUEDATE")) {
					value = FieldLayout.getValue(dbvalues, "VALUATION_DATE");
				} else if (placeholder.equals("FAVORITE")) {
					value = formatBoolean(FieldLayout.getValue(dbvalues,
							"FAVORITE"));
				} else if (placeholder.equals("OUTOFPRINT")) {
					value = formatBoolean(FieldLayout.getValue(dbvalues,
							"OUT_OF_PRINT"));
				} else if (placeholder.equals("VOLUMECOUNT")) {
					value = FieldLayout.getValue(dbvalues,
							"DISK_COUNT");
				} else if (placeholder.equals("OWNER")) {
					value = FieldLayout.getValue(dbvalues, "OWNER");
				} else if (placeholder.equals("PURCHASEDATE")) {
					value = FieldLayout.getValue(dbvalues, "PURCHASE_DATE");
				} else if (placeholder.equals("PURCHASEPLACE")) {
					value = FieldLayout.getValue(dbvalues, "PURCHASE_PLACE");
				} else if (placeholder.equals("PURCHASEPRICE")) {
					value = FieldLayout.getValue(dbvalues, "PURCHASE_PRICE");
				} else if (placeholder.equals("ASIN")) {
					value = FieldLayout.getValue(dbvalues, "AM_ASIN");
				} else if (placeholder.equals("STATUS")) {
					value = FieldLayout.getValue(dbvalues, "STATUS");
				} else if (placeholder.equals("WANTSTATUS")) {
					// WANTSTATUS yields the status only when it equals WANT, ignoring case;
					// otherwise it yields ''.
					value = FieldLayout.getValue(dbvalues, "STATUS");
					if (!value.equalsIgnoreCase("WANT")) {
						value = "";
					}
				} else if (placeholder.equals("EXTERNALID")) {
					value = FieldLayout.getValue(dbvalues, "EXTERNAL_ID");
				} else if (placeholder.equals("IMAGE")) {
					if (imageData != null) {
						// The bytes are embedded as a data URI labelled image/png. When no bytes
						// are given, defaultImageData is used.
						value = DataUri.encode(imageData, "image/png");
					} else {
						value = DataUri.encode(defaultImageData, "image/png");
					}
				} else if (placeholder.equals("IMAGESIZE")) {
					// Gives width and height attributes at twice the decoded image's pixel size; a
					// 60x90 image gives width="120" height="180". With no image bytes, or with
					// pf.cn.di off, the value stays empty.
					if (imageData != null && Prefs.getBoolean("pf.cn.di",
							false)) {
						Image img = Image.createImage(imageData, 0,
								imageData.length);
						value = "width=\"" + 2 * img.getWidth()
								+ "\" height=\"" + 2 * img.getHeight() + "\"";
					}
				} else if (placeholder.equals("USERN1")) {
					// USERN1 to USERN10 pass the user column to formatUserField with a zero-based
					// index (USER1 gets 0). USER1 to USER10 below give the raw value.
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER1"),
							0);
				} else if (placeholder.equals("USERN2")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER2"),
							1);
				} else if (placeholder.equals("USERN3")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER3"),
							2);
				} else if (placeholder.equals("USERN4")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER4"),
							3);
				} else if (placeholder.equals("USERN5")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER5"),
							4);
				} else if (placeholder.equals("USERN6")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER6"),
							5);
				} else if (placeholder.equals("USERN7")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER7"),
							6);
				} else if (placeholder.equals("USERN8")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER8"),
							7);
				} else if (placeholder.equals("USERN9")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER9"),
							8);
				} else if (placeholder.equals("USERN10")) {
					value = FieldLayout.formatUserField(FieldLayout.getValue(dbvalues, "USER10"),
							9);
				} else if (placeholder.equals("USER1")) {
					value = FieldLayout.getValue(dbvalues, "USER1");
				} else if (placeholder.equals("USER2")) {
					value = FieldLayout.getValue(dbvalues, "USER2");
				} else if (placeholder.equals("USER3")) {
					value = FieldLayout.getValue(dbvalues, "USER3");
				} else if (placeholder.equals("USER4")) {
					value = FieldLayout.getValue(dbvalues, "USER4");
				} else if (placeholder.equals("USER5")) {
					value = FieldLayout.getValue(dbvalues, "USER5");
				} else if (placeholder.equals("USER6")) {
					value = FieldLayout.getValue(dbvalues, "USER6");
				} else if (placeholder.equals("USER7")) {
					value = FieldLayout.getValue(dbvalues, "USER7");
				} else if (placeholder.equals("USER8")) {
					value = FieldLayout.getValue(dbvalues, "USER8");
				} else if (placeholder.equals("USER9")) {
					value = FieldLayout.getValue(dbvalues, "USER9");
				} else if (placeholder.equals("USER10")) {
					value = FieldLayout.getValue(dbvalues, "USER10");
				} else if (placeholder.equals("CHAPTERS")) {
					value = FieldLayout.getValue(dbvalues, "TRACKS");
				}
				// Upper-casing runs before zero blanking and before the -H substitute, so the
				// substitute text is never upper-cased.
				if (fixCase == 1) {
					value = value.toUpperCase();
				}
				/*
				 * Remove zero values
				 */
				if (!TextUtil.isEmpty(value)) {
					if (value.equals("0")) {
						value = "";
					} else if (value.equals("0.00")) {
						value = "";
					} else if (value.equals("$0.00")) {
						value = "";
					}
				}
				if (!TextUtil.isEmpty(ifNotBlank)) {
					if (!TextUtil.isEmpty(value)) {
						value = ifNotBlank;
					} else {
						value = "";
					}
				}
				// Trimming works on the final value, including any -H substitute. A -S at or
				// beyond the length leaves the value whole. For example, 'Hello' with -S=1-L=3
				// gives 'ell'.
				if (maxStart != -1 && maxStart < value.length()) {
					value = value.substring(maxStart);
				}
				if (maxLength != -1 && maxLength < value.length()) {
					value = value.substring(0, maxLength);
				}
			} else {
				value = "";
			}
			if (value != null) {
				htmlformmsg = pre + value + post;

			} else {
				htmlformmsg = pre + post;
			}
			// from points just past the inserted value. With pre 'ab', value 'X' and post 'cd',
			// the text is 'abXcd' and from is 3, so the next search starts at 'cd'.
			from = htmlformmsg.length() - post.length();
		}
		// The replacement repeats because removing one sequence can join text into a new one. The
		// match is case-sensitive, so only the exact '<bR>' spelling is removed.
		while (htmlformmsg.indexOf("\n<bR>\n") != -1) {
			htmlformmsg = StringUtil.replaceAll(htmlformmsg, "\n<bR>\n",
					"");
		}

		return htmlformmsg;
	}
}
