/*
 * A popup with photo, album and cancel buttons, all sharing one click listener from the caller.
 * The constructor casts the activity to OnDismissCallback, so the activity must implement that
 * interface or a ClassCastException is thrown. TouchDismissListener and KeyDismissListener read
 * the callback field; they close the window and report onDismissed(true) on any touch or on the
 * back key.
 */
package com.selrelia.android.b2a.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selrelia.android.b2a.activity.R;

public class RemitPopupWindow extends PopupWindow
{

    private Button   photoButton;
    private Button   albumButton;
    private Button   cancelButton;
    OnDismissCallback callback;

    public RemitPopupWindow( View view , View.OnClickListener listener , Activity activity )
    {
        super( view );

        callback = (OnDismissCallback) activity;

        bindButtons( view , listener );

        setupWindow( view );

    }

    private void setupWindow( View view )
    {
        setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
        setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );

        // A focusable window can receive key events, which the back key listener below needs.
        setFocusable( true );
        setAnimationStyle( R.style.popBottomUpAnim );

        // The content view must be focusable in touch mode to get key events while the user is
        // touching the screen.
        view.setFocusableInTouchMode( true );
        view.setOnTouchListener( new TouchDismissListener( this ) );

        view.setOnKeyListener( new KeyDismissListener( this ) );

    }

    private void bindButtons( View view , View.OnClickListener listener )
    {
        photoButton = (Button) view.findViewById( R.id.btn_remit_photo );
        albumButton = (Button) view.findViewById( R.id.btn_remit_album );
        cancelButton = (Button) view.findViewById( R.id.btn_remit_cancel );

        photoButton.setOnClickListener( listener );
        albumButton.setOnClickListener( listener );
        cancelButton.setOnClickListener( listener );

    }

}
