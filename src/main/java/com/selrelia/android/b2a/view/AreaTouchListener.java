/*
 * Closes the owning area popup on any touch of its content view, and consumes the event.
 */
package com.selrelia.android.b2a.view;

import android.view.MotionEvent;
import android.view.View;

class AreaTouchListener implements View.OnTouchListener
{
    final AreaPopupWindow owner;

    AreaTouchListener( AreaPopupWindow owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch( View view , MotionEvent event )
    {
        owner.dismiss();
        return true;
    }
}
