/*
 * Checks that validate drops hyphens and spaces, accepts a lowercase x and rejects a wrong last
 * digit.
 */
package com.cynedor.xware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IsbnUtilTest {

	@Test
	public void validateChecksTheCheckDigit() {
		// Weights 10 down to 1 give 132, a multiple of 11.
		assertEquals("0306406152", IsbnUtil.validate("0-306-40615-2"));
		assertEquals("9780306406157", IsbnUtil.validate("978-0-306-40615-7"));
		assertEquals("080442957X", IsbnUtil.validate("0 8044 2957 x"));
		assertNull(IsbnUtil.validate("0-306-40615-3"));
		assertNull(IsbnUtil.validate("978-0-306-40615-8"));
	}
}
