/*
 * Receives the area name that was tapped in an AreaPopupWindow list.
 */
package com.selrelia.android.b2a.view;

public interface AreaSelectCallback
{
    public String onAreaSelected(String name);
}
