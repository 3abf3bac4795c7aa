/*
 * Notified when a remit popup is closed by a touch or by the back key.
 */
package com.selrelia.android.b2a.view;

public interface OnDismissCallback
{
    public void onDismissed(boolean isDismissed);
}
