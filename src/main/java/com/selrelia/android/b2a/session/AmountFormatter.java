/*
 * Writes a decimal amount out in capital numerals. The yuan are spelled in four-digit groups from
 * the highest down, then jiao and fen follow, with a zero character marking each gap.
 */
package com.selrelia.android.b2a.session;

import java.math.BigDecimal;

public class AmountFormatter {

	private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] PLACES = { "", "拾", "佰", "仟" };
	private static final String[] GROUPS = { "", "万", "亿", "万亿" };

	/** The amount in yuan written in Chinese capital numerals, e.g. "500000" -> "伍拾万元整". */
	public static String formatAmount(String amount) {
		// Commas are dropped and the amount is rounded half up to whole fen, so "1,234.565"
		// becomes 123457; text that BigDecimal cannot parse throws NumberFormatException.
		long fen = new BigDecimal(amount.replace(",", "")).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
		long yuan = fen / 100;
		StringBuilder text = new StringBuilder();
		boolean zero = false;
		for (int group = GROUPS.length - 1; group >= 0; group--) {
			int value = (int) (yuan / (long) Math.pow(10000, group) % 10000);
			if (value == 0) {
				zero = text.length() > 0;
				continue;
			}
			// A group that follows written text gets a leading zero when a zero group came between
			// or when it has fewer than four digits: 10005 gives 壹万零伍.
			if (text.length() > 0 && (zero || value < 1000)) {
				text.append('零');
			}
			zero = false;
			for (int place = 3; place >= 0; place--) {
				if (value < Math.pow(10, place)) {
					continue;
				}
				int digit = value / (int) Math.pow(10, place) % 10;
				if (digit == 0) {
					// Zeros inside a group only mark that a zero character is owed, and it is
					// written once before the next nonzero digit: 1005 gives 壹仟零伍.
					zero = text.length() > 0;
				} else {
					if (zero) {
						text.append('零');
					}
					text.append(DIGITS.charAt(digit)).append(PLACES[place]);
					zero = false;
				}
			}
			text.append(GROUPS[group]);
			zero = false;
		}
		int jiao = (int) (fen / 10 % 10);
		int cent = (int) (fen % 10);
		if (yuan > 0) {
			text.append('元');
		}
		if (jiao == 0 && cent == 0) {
			return (text.length() == 0 ? "零元" : text.toString()) + "整";
		}
		// With yuan but no jiao, a zero joins the yuan to the fen, so 1.05 gives 壹元零伍分; with no
		// yuan nothing is added, so 0.05 gives just 伍分.
		if (jiao > 0) {
			text.append(DIGITS.charAt(jiao)).append('角');
		} else if (yuan > 0) {
			text.append('零');
		}
		if (cent > 0) {
			text.append(DIGITS.charAt(cent)).append('分');
		} else {
			text.append('整');
		}
		return text.toString();
	}
}
