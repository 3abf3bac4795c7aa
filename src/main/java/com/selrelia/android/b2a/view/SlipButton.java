/*
 * An on/off slide switch drawn from bitmaps: two backgrounds and a thumb, all decoded once. The
 * view is its own touch listener. A press inside the background bounds starts a drag and moves
 * update thumbX. On release or cancel, the half the finger or thumb is in decides checked, the
 * SlipStateListener is told only if checked changed, and the view is invalidated. onDraw then
 * picks the background and keeps the thumb inside the track. setCheck sets the state from code
 * without notifying the listener.
 */
package com.selrelia.android.b2a.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrelia.android.b2a.activity.R;

public class SlipButton extends View implements View.OnTouchListener
{
    /**
     * Set by setCheck(true) and cleared after one draw. That draw shows leftBitmap with the thumb
     * in the on position.
     */
    private boolean       flipPending;
    private boolean       checked = false;
    private boolean       touching = false;
    private SlipStateListener listener;
    /**
     * True once setOnSlipListener has been called; only then is the listener notified.
     */
    private boolean       listenerSet = false;
    private Rect          offRect;
    private Rect          onRect;
    private Bitmap        leftBitmap;
    private Bitmap        rightBitmap;
    private Bitmap        thumbBitmap;
    private float         downX;
    private float         thumbX;
    private Context		  context;

    public SlipButton( Context context , AttributeSet attrs , int defStyle )
    {
        super( context , attrs , defStyle );
        this.context = context;
        initBitmaps();
    }

    public SlipButton( Context context , AttributeSet attrs )
    {
        super( context , attrs );
        this.context = context;
        initBitmaps();
    }

    public SlipButton( Context context )
    {
        super( context );
        this.context = context;
        initBitmaps();
    }

    private void initBitmaps()
    {
        leftBitmap = BitmapFactory.decodeResource( this.getResources() ,
                R.drawable.split_left_1 );
        rightBitmap = BitmapFactory.decodeResource( this.getResources() ,
                R.drawable.split_right_1 );
        thumbBitmap = BitmapFactory.decodeResource( this.getResources() ,
                R.drawable.split_1 );

        // offRect and onRect are the thumb positions at the two ends of the track. onDraw uses
        // only their left edges.
        offRect = new Rect( 0 , 0 , thumbBitmap.getWidth() ,
                thumbBitmap.getHeight() );
        onRect = new Rect( rightBitmap.getWidth() - thumbBitmap.getWidth() , 0 ,
                rightBitmap.getWidth() , thumbBitmap.getHeight() );
        this.setOnTouchListener( this );
    }

    public void setOnSlipListener( SlipStateListener listener )
    {
        this.listenerSet = true;
        this.listener = listener;
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        // The background is chosen by which half of leftBitmap's width the thumb centre lies in.
        if ( thumbX < leftBitmap.getWidth() / 2 )
        {
            x = thumbX - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap( rightBitmap , matrix , paint );
        }
        else
        {
            x = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap( leftBitmap , matrix , paint );
        }
        // While dragging, the thumb is centred under the finger. Beyond the right end it sits at
        // the end position, and left of 0 it sits at 0.
        if ( touching )
        {
            if ( thumbX >= leftBitmap.getWidth() )
            {
                x = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            }
            else if ( thumbX < 0 )
            {
                x = 0;
            }
            else
            {
                x = thumbX - thumbBitmap.getWidth() / 2;
            }
        }
        else
        {
            // At rest the thumb snaps to onRect or offRect, and when checked, leftBitmap is drawn
            // over the background chosen above.
            if ( checked )
            {
                x = onRect.left;
                canvas.drawBitmap( leftBitmap , matrix , paint );
            }
            else
            {
                x = offRect.left;
            }
        }
        if ( flipPending )
        {
            canvas.drawBitmap( leftBitmap , matrix , paint );
            x = onRect.left;
            flipPending = !flipPending;
        }

        // The final clamp keeps the thumb inside the track. For example, a leftBitmap 100 wide and
        // a thumb 40 wide limit x to 0..60.
        if ( x < 0 )
        {
            x = 0;
        }
        else if ( x > leftBitmap.getWidth() - thumbBitmap.getWidth() )
        {
            x = leftBitmap.getWidth() - thumbBitmap.getWidth();
        }
        canvas.drawBitmap( thumbBitmap , x , 0 , paint );
    }

    @Override
    public boolean onTouch( View v , MotionEvent event )
    {
        switch ( event.getAction() )
        {
        case MotionEvent.ACTION_MOVE:
            thumbX = event.getX();
            break;
        case MotionEvent.ACTION_DOWN:
            // A press to the right of or below leftBitmap's bounds returns false without changing
            // any state, leaving the event to the view's own touch handling.
            if ( !( event.getX() <= leftBitmap.getWidth() ) || !( event.getY() <= leftBitmap.getHeight() ) )
            {
                return false;
            }
            touching = true;
            downX = event.getX();
            thumbX = downX;
            break;
        case MotionEvent.ACTION_UP:
            touching = false;
            boolean wasChecked = checked;
            // The release point decides the state: at or beyond half of leftBitmap's width means
            // on. With width 100, x 50 is on and x 49 is off.
            if ( event.getX() >= leftBitmap.getWidth() / 2 )
            {
                thumbX = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                checked = true;
            }
            else
            {
                thumbX -= thumbBitmap.getWidth() / 2;
                checked = false;
            }
            if ( listenerSet && wasChecked != checked )
            {
                listener.onCheckedChanged( checked );
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            touching = false;
            wasChecked = checked;
            // On cancel, the last tracked thumbX decides, using the same half-width rule as a
            // release.
            if ( thumbX >= leftBitmap.getWidth() / 2 )
            {
                thumbX = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                checked = true;
            }
            else
            {
                thumbX -= thumbBitmap.getWidth() / 2;
                checked = false;
            }
            if ( listenerSet && wasChecked != checked )
            {
                listener.onCheckedChanged( checked );
            }
            break;
        }
        // invalidate确保整个view刷新
        invalidate();
        return true;
    }

    /**
     * Sets the state without notifying the listener and without requesting a redraw. true also
     * sets flipPending, so the next draw shows the on position.
     */
    public void setCheck( boolean checked )
    {
        flipPending = checked;
        this.checked = flipPending;
    }

}
