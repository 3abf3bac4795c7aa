/*
 * On a click of the spinner text view, builds a new SpinnerPopupWindow over the shared
 * AppConfig.itemList and shows it right below the view. A null or empty list makes the click do
 * nothing.
 */
package com.selrelia.android.b2a.view;

import android.view.View;

import com.selrelia.android.b2a.session.AppConfig;

class SpinnerClickListener implements View.OnClickListener
{
    final MySpinnerTextView owner;

    SpinnerClickListener( MySpinnerTextView owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick( View view )
    {

        if ( AppConfig.itemList == null || AppConfig.itemList.size() <= 0 )
        {
            return;
        }
        owner.items = AppConfig.itemList;
        owner.popup = new SpinnerPopupWindow( owner , owner.context , owner.items );
        if ( !owner.popup.isShowing() )
        {
            owner.popup.showAsDropDown( owner, 0 , 0 );
        }
    }
}
