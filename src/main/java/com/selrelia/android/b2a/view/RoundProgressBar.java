/*
 * A circular progress view. onDraw strokes a full ring in circleColor, then draws progress in
 * circleProgressColor from the 3 o'clock position, clockwise. Style 0 draws it as a stroked arc
 * with centred text, and style 1 as a filled wedge. Colours, ring width and style come from XML
 * attributes with resource fallbacks; max starts at 100 and the text size at 16sp. Among the
 * setters, only setProgress requests a redraw; the others just store the value.
 */
package com.selrelia.android.b2a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.activity.StyleableAttrs;

public class RoundProgressBar extends View
{
    private Paint  paint = new Paint();
    private int    circleColor;
    private int    circleProgressColor;
    private int    textColor;
    private float  textSize;

    private float  roundWidth;
    private int    max;
    private int    progress;
    private boolean showText;
    private String text = "";
    /**
     * 0 draws a stroked arc with text and 1 draws a filled wedge. Any other value draws only the
     * base ring.
     */
    private int    style;

    public RoundProgressBar( Context context )
    {
        this( context , null );
    }

    public RoundProgressBar( Context context , AttributeSet attrs )
    {
        this( context , attrs , 0 );
    }

    @SuppressWarnings( "deprecation" )
    public RoundProgressBar( Context context , AttributeSet attrs , int defStyle )
    {
        super( context , attrs , defStyle );
        // The TypedArray must be recycled once its values are read, which happens below.
        TypedArray mTypedArray = context.obtainStyledAttributes( attrs ,
                StyleableAttrs.RoundProgressBar );

        circleColor = mTypedArray.getColor( StyleableAttrs.RoundProgressBar_roundColor ,
                getResources().getColor( R.color.round_color ) );
        circleProgressColor = mTypedArray.getColor( StyleableAttrs.RoundProgressBar_roundProgressColor ,
                getResources().getColor( R.color.round_progress_color ) );
        textColor = mTypedArray.getColor( StyleableAttrs.RoundProgressBar_textColor ,
                getResources().getColor( R.color.round_progress_color ) );
        textSize = spToPx( 16 );
        // Falls back to 5 pixels when the attribute is absent.
        roundWidth = mTypedArray.getDimension( StyleableAttrs.RoundProgressBar_roundWidth , 5 );
        max = 100;
        showText = true;
        style = mTypedArray.getInt( StyleableAttrs.RoundProgressBar_style , 0 );
        mTypedArray.recycle();
    }

    /**
     * Converts sp to pixels, rounding to the nearest pixel. For example, 16sp at a scaledDensity
     * of 1.5 gives (int) 24.5 = 24.
     */
    private int spToPx( float spValue )
    {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) ( spValue * scale + 0.5f );
    }

    public int getCricleColor()
    {
        return circleColor;
    }

    public int getCricleProgressColor()
    {
        return circleProgressColor;
    }

    public synchronized int getMax()
    {
        return max;
    }

    public synchronized int getProgress()
    {
        return progress;
    }

    public float getRoundWidth()
    {
        return roundWidth;
    }

    public String getText()
    {
        return text;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public float getTextSize()
    {
        return textSize;
    }

    @Override
    protected void onDraw( Canvas canvas )
    {

        super.onDraw( canvas );

        int centre = getWidth() / 2;
        int centreY = getHeight() / 2;
        // Half the stroke lies outside the radius, so subtracting roundWidth / 2 keeps the ring
        // inside the width. For example, width 100 and roundWidth 10 give radius 45, whose outer
        // edge reaches 50. The circle and the arc use centre for y as well; only the text uses
        // centreY.
        int radius = (int) ( centre - roundWidth / 2 );

        paint.setColor( circleColor );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeWidth( roundWidth );
        paint.setAntiAlias( true );
        canvas.drawCircle( centre , centre , radius , paint );

        paint.setStrokeWidth( 0 );
        paint.setColor( textColor );
        paint.setTextSize( textSize );
        paint.setTypeface( Typeface.DEFAULT_BOLD );
        // measureText runs for every style; text is "" until setText is called.
        float textWidth = paint.measureText( text );

        if ( showText && style == 0 )
        {
            // Putting the baseline at centreY + textSize / 2 roughly centres the glyphs
            // vertically.
            canvas.drawText( text , centre - textWidth / 2 , centreY + textSize / 2 , paint );
        }
        paint.setStrokeWidth( roundWidth );
        paint.setColor( circleProgressColor );
        RectF oval = new RectF( centre - radius , centre - radius , centre + radius , centre
                + radius );
        switch ( style )
        {

        case 0:
        {
            paint.setStyle( Paint.Style.STROKE );
            // The sweep is progress * 360 / max in whole degrees, so progress 25 with max 100
            // gives 90. When max is 0, the sweep is 0 instead of a division by zero.
            canvas.drawArc( oval , 0 , max == 0 ? 0 : progress * 360 / max , false , paint );

            break;
        }
        case 1:
        {
            paint.setStyle( Paint.Style.FILL_AND_STROKE );
            // Nothing is drawn when progress or max is 0. useCenter true closes the arc into a pie
            // wedge.
            if ( progress != 0 && max != 0 )
                canvas.drawArc( oval , 0 , progress * 360 / max , true , paint );
            break;
        }
        }
    }

    public void setCricleColor( int cricleColor )
    {
        this.circleColor = cricleColor;
    }

    public void setCricleProgressColor( int cricleProgressColor )
    {
        this.circleProgressColor = cricleProgressColor;
    }

    /**
     * Rejects negative values. Lowering max does not clamp a progress that is already stored, and
     * no redraw is requested.
     */
    public synchronized void setMax( int max )
    {
        if ( max < 0 )
        {
            throw new IllegalArgumentException( "max not less than 0" );
        }
        this.max = max;

    }

    /**
     * Rejects negative values and clamps larger ones to max, so setProgress(150) with max 100
     * stores 100. postInvalidate lets this be called from a background thread.
     */
    public synchronized void setProgress( int progress )
    {
        if ( progress < 0 )
        {
            throw new IllegalArgumentException( "progress not less than 0" );
        }
        if ( progress > max )
        {
            progress = max;
        }
        if ( progress <= max )
        {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setRoundWidth( float roundWidth )
    {
        this.roundWidth = roundWidth;
    }

    public void setText( String text )
    {
        this.text = text;
    }

    public void setTextColor( int textColor )
    {
        this.textColor = textColor;
    }

    public void setTextSize( float textSize )
    {
        this.textSize = textSize;
    }
}
