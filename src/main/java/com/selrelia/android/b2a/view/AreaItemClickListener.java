/*
 * Handles a tap on a row of the area popup list. It marks the tapped row in the owner's adapter,
 * passes that area's name to the owner's callback, and then closes the popup.
 */
package com.selrelia.android.b2a.view;

import android.view.View;
import android.widget.AdapterView;

class AreaItemClickListener implements AdapterView.OnItemClickListener
{
    final AreaPopupWindow owner;

    AreaItemClickListener( AreaPopupWindow owner )
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick( AdapterView parent , View view , int position ,
            long id )
    {
        owner.adapter.update( owner.areas , position );
        owner.callback.onAreaSelected( owner.areas[position] );

        owner.dismiss();
    }
}
