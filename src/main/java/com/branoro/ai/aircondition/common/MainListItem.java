/*
 * Immutable row data, holding an icon resource, a label, a selected flag and an arrow flag, all
 * set once in the constructor and read by MainListAdapter.
 */
package com.branoro.ai.aircondition.common;

/** One row of a simple icon + name list. */
public class MainListItem {
    private final int iconRes;
    private final String strName;
    /**
     * Marks the current choice; the adapter copies it to the row's selected state.
     */
    private final boolean selected;
    private final boolean showArrow;

    public MainListItem(int iconRes, String strName, boolean selected, boolean showArrow) {
        this.iconRes = iconRes;
        this.strName = strName;
        this.selected = selected;
        this.showArrow = showArrow;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getStrName() {
        return strName;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowArrow() {
        return showArrow;
    }
}
