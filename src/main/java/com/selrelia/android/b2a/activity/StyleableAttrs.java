/*
 * Holds two attribute-id arrays and, for each attribute, an int constant giving its index within
 * its array, so a lookup by index finds the matching attribute.
 */
package com.selrelia.android.b2a.activity;

public final class StyleableAttrs
{
    /**
     * Index 0 is expanded and index 1 is minLines, so reordering this array means updating both
     * constants below.
     */
    public static final int[] ExpandableTextView = new int[] {R.attr.expanded, R.attr.minLines};
    public static final int ExpandableTextView_expanded = 0;
    public static final int ExpandableTextView_minLines = 1;
    /**
     * Each RoundProgressBar index constant must match a position here; for example
     * RoundProgressBar_max = 5 points at R.attr.max, the sixth entry, and RoundProgressBar_style =
     * 7 points at R.attr.style, the last.
     */
    public static final int[] RoundProgressBar = new int[] {R.attr.roundColor, R.attr.roundProgressColor, R.attr.roundWidth, R.attr.textColor, R.attr.textSize, R.attr.max, R.attr.textIsDisplayable, R.attr.style};
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_roundColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_roundWidth = 2;
    public static final int RoundProgressBar_style = 7;
    public static final int RoundProgressBar_textColor = 3;
    public static final int RoundProgressBar_textIsDisplayable = 6;
    public static final int RoundProgressBar_textSize = 4;
}
