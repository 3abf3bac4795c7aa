/*
 * Closes the owning area popup when the back key reaches its content view. It returns true for
 * every key, so no key event goes on to other handlers.
 */
package com.selrelia.android.b2a.view;

import android.view.KeyEvent;
import android.view.View;

class AreaKeyListener implements View.OnKeyListener
{
    final AreaPopupWindow owner;

    AreaKeyListener( AreaPopupWindow owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onKey( View view , int keyCode , KeyEvent event )
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            owner.dismiss();
        }
        return true;
    }
}
