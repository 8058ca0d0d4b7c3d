package com.cynedor.xware;

/**
 * Cleans, checks and formats ISBN-10 and ISBN-13 numbers.
 */
public class IsbnUtil {

	/**
	 * Keeps the digits and the X of an ISBN (an x becomes X); hyphens, spaces and anything else
	 * are dropped.
	 */
	public static String clean(String isbn) {
		StringBuilder buf = new StringBuilder(isbn.length());
		for (int i = 0; i < isbn.length(); ++i) {
			char c = isbn.charAt(i);
			if (c >= '0' && c <= '9') {
				buf.append(c);
			} else if (c == 'X' || c == 'x') {
				buf.append('X');
			}
		}
		return buf.toString();
	}

	/**
	 * The cleaned ISBN when its ISBN-10 or ISBN-13 check digit holds, else null. Only an
	 * ISBN-10 may end in X, which stands for 10.
	 */
	public static String validate(String isbn) {
		String s = clean(isbn);
		int sum = 0;
		if (s.length() == 10) {
			for (int i = 0; i < 10; ++i) {
				char c = s.charAt(i);
				if (c == 'X' && i != 9) {
					return null;
				}
				sum += (10 - i) * (c == 'X' ? 10 : c - '0');
			}
			return sum % 11 == 0 ? s : null;
		}
		if (s.length() == 13 && s.indexOf('X') == -1) {
			for (int i = 0; i < 13; ++i) {
				sum += (i % 2 == 0 ? 1 : 3) * (s.charAt(i) - '0');
			}
			return sum % 10 == 0 ? s : null;
		}
		return null;
	}

	/**
	 * The ISBN as the program shows and stores it: its digits and X, with no separators.
	 */
	public static String format(String isbn) {
		return clean(isbn);
	}
}
