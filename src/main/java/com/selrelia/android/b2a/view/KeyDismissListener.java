/*
 * When the back key arrives, closes the owning remit popup and then reports onDismissed(true) to
 * its callback. Every key event is consumed by returning true.
 */
package com.selrelia.android.b2a.view;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener
{
    final RemitPopupWindow owner;

    KeyDismissListener( RemitPopupWindow owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean onKey( View view , int keyCode , KeyEvent event )
    {
        // 如果用户按返回键就消除悬浮菜单
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            owner.dismiss();
            owner.callback.onDismissed( true );
        }
        return true;
    }
}
