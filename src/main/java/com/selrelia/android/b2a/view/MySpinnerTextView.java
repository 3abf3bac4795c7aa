/*
 * A TextView that works as a spinner. Each constructor installs a SpinnerClickListener, which on a
 * click copies the shared item list into items and shows a new SpinnerPopupWindow below this view.
 * The fields context, popup, items and itemClickListener are shared with that listener and popup.
 * The item click listener must be set before the click, because the popup copies it when it is
 * built.
 */
package com.selrelia.android.b2a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

public class MySpinnerTextView extends TextView
{

    Context                     context;

    SpinnerPopupWindow          popup;
    AdapterView.OnItemClickListener itemClickListener;
    List                        items;

    public MySpinnerTextView( Context context , AttributeSet attrs , int defStyle )
    {
        super( context , attrs , defStyle );
        this.context = context;
        setOnClickListener( new SpinnerClickListener( this ) );

    }

    public MySpinnerTextView( Context context , AttributeSet attrs )
    {
        super( context , attrs );
        this.context = context;
        setOnClickListener( new SpinnerClickListener( this ) );

    }

    public MySpinnerTextView( Context context )
    {
        super( context );
        this.context = context;
        setOnClickListener( new SpinnerClickListener( this ) );

    }

    public void dismissPopup()
    {
        // popup stays null until the first click that finds items, so calling this earlier does
        // nothing.
        if ( popup != null )
        {
            popup.dismiss();
        }
    }

    public void setOnItemClickedListener( AdapterView.OnItemClickListener itemClickListener )
    {
        this.itemClickListener = itemClickListener;
    }
}
