/*
 * A popup built around a given content view. The constructor finds the share list and the cancel
 * button in that view, wires the caller's adapter and item listener to the list, and registers
 * itself on the cancel button. It then sets full width and content height.
 */
package com.selrelia.android.b2a.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrelia.android.b2a.activity.R;

/**
 * Bottom popup holding the share list. A pick goes to the caller's item listener, which tells the
 * rows apart by position; the cancel button only dismisses.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener
{

    private ListView shareList;

    public SharePopupWindow( View view , ListAdapter adapter , Activity activity ,
                             AdapterView.OnItemClickListener listener )
    {
        super( view );

        // The view must contain weixinShareList and weixinShareCancel; otherwise findViewById
        // returns null and the calls below throw NullPointerException.
        shareList = (ListView) view.findViewById( R.id.weixinShareList );
        shareList.setAdapter( adapter );
        shareList.setOnItemClickListener( listener );
        view.findViewById( R.id.weixinShareCancel ).setOnClickListener( this );

        setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
        setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );

        // Focusable, so the back key and a touch outside the list dismiss it.
        setFocusable( true );
        setAnimationStyle( R.style.popBottomUpAnim );
    }

    @Override
    public void onClick( View v )
    {
        dismiss();
    }

}
