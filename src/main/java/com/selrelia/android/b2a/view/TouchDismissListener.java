/*
 * Closes the owning remit popup on any touch of its content view, reports onDismissed(true) to its
 * callback, and consumes the event.
 */
package com.selrelia.android.b2a.view;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener
{
    final RemitPopupWindow owner;

    TouchDismissListener( RemitPopupWindow owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch( View v , MotionEvent event )
    {
        owner.dismiss();
        owner.callback.onDismissed( true );
        return true;
    }
}
