/*
 * Receives scroll events and refresh requests from a RefreshListView, each tagged with the id
 * given through setListTag.
 */
package com.selrelia.android.b2a.view;

import android.widget.AbsListView;

public interface RefreshListener
{
    public void onScrollStateChanged( AbsListView view , int scrollState , int tag );

    public void onScrolled( AbsListView view , int firstVisibleItem , int visibleItemCount ,
            int totalItemCount , int tag );

    public void onRefresh( int tag );

}
