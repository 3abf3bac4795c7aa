/*
 * Checks three helpers on their own: JsonUtils turning only JSON objects into maps,
 * VersionComparator's part-by-part order, and AmountFormatter writing amounts in Chinese capitals.
 */
package com.selrelia.android.b2a.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the start and the screens rest on: JSON text, versions, amounts in capitals. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

	@Test
	public void jsonThatIsNoObjectGivesNull() {
		assertNull(JsonUtils.parseJsonToMap("not json"));
		// An array is valid JSON but not an object, so it also gives null.
		assertNull(JsonUtils.parseJsonToMap("[1,2]"));
		assertNull(JsonUtils.parseJsonToMap(null));
		assertEquals("00", JsonUtils.parseJsonToMap("{\"resp_code\":\"00\"}").get("resp_code"));
	}

	@Test
	public void versionsCompareByNumberPartByPart() {
		assertTrue(VersionComparator.isNewerVersion("1.2.0", "1.1.0"));
		// Parts compare as numbers, so 10 beats 9, and a version with an extra part is newer than
		// the shorter version it extends.
		assertTrue(VersionComparator.isNewerVersion("1.10", "1.9.9"));
		assertTrue(VersionComparator.isNewerVersion("1.1.0.1", "1.1.0"));
		assertFalse(VersionComparator.isNewerVersion("1.1.0", "1.1.0"));
		assertFalse(VersionComparator.isNewerVersion("1.0.9", "1.1.0"));
	}

	@Test
	public void amountsInChineseCapitals() {
		assertEquals("伍拾万元整", AmountFormatter.formatAmount("500000"));
		// Skipped places show a single 零: 100005 is 10 万, then no thousands, hundreds or tens,
		// then 5.
		assertEquals("壹拾万零伍元整", AmountFormatter.formatAmount("100005"));
		assertEquals("壹亿零壹佰万元整", AmountFormatter.formatAmount("101000000"));
		assertEquals("叁仟零贰元伍角整", AmountFormatter.formatAmount("3002.50"));
		assertEquals("叁元零伍分", AmountFormatter.formatAmount("3.05"));
		assertEquals("伍角整", AmountFormatter.formatAmount(".50"));
		assertEquals("零元整", AmountFormatter.formatAmount("0"));
	}
}
