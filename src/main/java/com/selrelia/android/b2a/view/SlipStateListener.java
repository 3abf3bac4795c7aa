/*
 * Receives the new state when a SlipButton gesture changes checked.
 */
package com.selrelia.android.b2a.view;

public interface SlipStateListener
{
    public void onCheckedChanged( boolean isChecked );
}
