/*
 * Builds the spinner's drop-down in code: a vertical LinearLayout holding one ListView backed by a
 * SpinnerAdapter over the given items. The list takes the owner's layout width and the owner's
 * item click listener, which is copied at construction, so a listener set later is not seen by
 * this window. The window wraps its content and is focusable.
 */
package com.selrelia.android.b2a.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrelia.android.b2a.activity.R;

import java.util.List;

class SpinnerPopupWindow extends PopupWindow
{

    final MySpinnerTextView      owner;
    private Context              context;
    private AdapterView.OnItemClickListener itemClickListener;
    private LinearLayout         container;
    private List                 items;
    private ListView             listView;

    public SpinnerPopupWindow( final MySpinnerTextView owner , Context context ,
            List items )
    {
        super( context );
        this.owner = owner;
        this.context = context;

        this.itemClickListener = owner.itemClickListener;

        container = new LinearLayout( context );
        container.setOrientation( LinearLayout.VERTICAL );

        listView = new ListView( context );
        // Reads the owner's layout params, so the owner must already have them. A MATCH_PARENT or
        // WRAP_CONTENT width passes through as that constant.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( owner.getLayoutParams().width ,
                ViewGroup.LayoutParams.WRAP_CONTENT );
        listView.setLayoutParams( params );
        listView.setCacheColorHint( Color.TRANSPARENT );
        this.items = items;
        listView.setAdapter( new SpinnerAdapter( this , this.context , this.items ,
                R.layout.spinner_dropdown_item ,
                new String[] { "spinner_dropdown_item_textview" } ,
                new int[] { R.id.spinner_dropdown_item_textview } ) );

        listView.setOnItemClickListener( itemClickListener );

        container.addView( listView );

        setWidth( ViewGroup.LayoutParams.WRAP_CONTENT );
        setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );

        setContentView( container );
        setFocusable( true );
        container.setFocusableInTouchMode( true );
    }

}
