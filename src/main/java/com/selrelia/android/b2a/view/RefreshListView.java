/*
 * A ListView with a pull-to-refresh header. The header is measured once and hidden by a negative
 * top padding equal to its height. While the first row shows, onTouchEvent moves state through
 * NONE, PULL, RELEASE and REFRESH and moves the header by a third of the drag. Releasing in
 * RELEASE calls onRefresh with this list's tag, and refreshComplete must be called afterwards to
 * hide the header again.
 */
package com.selrelia.android.b2a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * True when the first visible position is 0. Only then does onTouchEvent run the header logic.
     */
    private boolean      atTop;
    private LayoutInflater inflater;
    private LinearLayout headerView;
    private TextView     explainView;
    private ProgressBar  progressBar;

    /**
     * Y of the gesture start. The drag distance is the current Y minus this value.
     */
    private int          downY;         
    private int          headerHeight;  
    private int          state;         
    private final int    NONE    = 3;
    private final int    PULL    = 1;
    private final int    RELEASE = 0;
    private final int    REFRESH = 2;
    private RefreshListener refreshListener;

    private boolean      touching;
    /**
     * An id chosen by the caller and passed back in every listener call, so one listener can serve
     * several lists.
     */
    private int          tag;
    private boolean      pendingRefresh;

    public RefreshListView( Context context )
    {
        super( context );
        initView( context );
    }

    public RefreshListView( Context context , AttributeSet attrs )
    {
        super( context , attrs );
        initView( context );
    }

    private void initView( Context context )
    {
        inflater = LayoutInflater.from( context );
        headerView = (LinearLayout) inflater.inflate( R.layout.refresh_top_item , null );
        explainView = (TextView) headerView.findViewById( R.id.refresh_explain );
        progressBar = (ProgressBar) headerView.findViewById( R.id.refresh_progress );
        // The header has not been laid out yet, so it is measured by hand to get the height needed
        // to hide it.
        measureHeader( headerView );
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding( 0 , -1 * headerHeight , 0 , 0 );
        headerView.invalidate();
        // Added as a non-selectable header with no data, so the header is position 0 and the
        // adapter rows follow it.
        addHeaderView( headerView , null , false );
        setOnScrollListener( this );
        state = NONE;
        atTop = false;
    }

    /**
     * Measures a detached view. The width spec is derived from its layout width against an empty
     * parent spec. The height is exact when a positive height is set; otherwise it is unspecified,
     * so wrap_content yields the natural height.
     */
    private void measureHeader( View view )
    {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if ( p == null )
        {
            p = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT ,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
        }
        int width = ViewGroup.getChildMeasureSpec( 0 , 0 , p.width );
        int height = p.height;
        int measureHeight = 0;
        if ( height > 0 )
        {
            measureHeight = MeasureSpec.makeMeasureSpec( height , MeasureSpec.EXACTLY );
        }
        else
        {
            measureHeight = MeasureSpec.makeMeasureSpec( 0 , MeasureSpec.UNSPECIFIED );
        }
        view.measure( width , measureHeight );
    }

    /**
     * Applies state to the header. REFRESH opens it fully with padding 0 and shows the progress
     * bar. NONE hides it again with padding -headerHeight. PULL and RELEASE change only the text
     * and leave the padding to onTouchEvent.
     */
    private void updateHeaderState()
    {
        switch ( this.state )
        {
        case RELEASE:
            progressBar.setVisibility( View.GONE );
            explainView.setVisibility( View.VISIBLE );
            explainView.setText( "释放刷新" );
            break;
        case REFRESH:
            headerView.setPadding( 0 , 0 , 0 , 0 );
            progressBar.setVisibility( View.VISIBLE );
            explainView.setVisibility( View.VISIBLE );
            explainView.setText( "正在加载..." );
            break;
        case PULL:
            progressBar.setVisibility( View.GONE );
            explainView.setVisibility( View.VISIBLE );
            explainView.setText( "下拉刷新" );
            break;
        case NONE:
            headerView.setPadding( 0 , -1 * headerHeight , 0 , 0 );
            progressBar.setVisibility( View.GONE );
            explainView.setVisibility( View.GONE );
            break;
        default:
            break;
        }
    }

    private void notifyRefresh()
    {
        if ( refreshListener != null )
        {
            refreshListener.onRefresh( this.tag );
        }
    }

    /**
     * The owner of the listener calls this when loading ends. Until then state stays REFRESH, and
     * touches do not start another pull.
     */
    public void refreshComplete()
    {
        state = NONE;
        updateHeaderState();
    }

    @Override
    public void onScroll( AbsListView view , int firstVisibleItem , int visibleItemCount ,
            int totalItemCount )
    {
        // Position 0 is the header row, so atTop means the header row is at least partly on
        // screen.
        if ( 0 == firstVisibleItem )
        {
            atTop = true;
        }
        else
        {
            atTop = false;
        }
        if ( null != refreshListener )
        {
            refreshListener.onScrolled( view , firstVisibleItem , visibleItemCount , totalItemCount ,
                    this.tag );
        }
    }

    @Override
    public void onScrollStateChanged( AbsListView view , int scrollState )
    {
        if ( null != refreshListener )
        {
            refreshListener.onScrollStateChanged( view , scrollState , this.tag );
        }
    }

    public boolean onTouchEvent( MotionEvent event )
    {
        // Away from the top, events go straight to the list with no header handling; a gesture
        // that ends there still ends the touch.
        if ( atTop == false )
        {
            if ( event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL )
            {
                touching = false;
            }
            return super.onTouchEvent( event );
        }
        switch ( event.getAction() )
        {
        case MotionEvent.ACTION_DOWN:
            // downY is taken only at the start of a gesture. ACTION_UP and ACTION_CANCEL clear
            // touching.
            if ( !touching )
            {
                touching = true;
                downY = (int) event.getY();
            }
            break;
        case MotionEvent.ACTION_UP:
            // While a refresh is running, a release changes no state. Otherwise, PULL snaps the
            // header closed and RELEASE starts the refresh.
            if ( state != REFRESH && state != 4 )
            {
                if ( state == PULL )
                {
                    state = NONE;
                    updateHeaderState();
                }
                if ( state == RELEASE )
                {
                    state = REFRESH;
                    updateHeaderState();
                    notifyRefresh();
                }

            }

            this.touching = false;
            this.pendingRefresh = false;

            break;
        case MotionEvent.ACTION_CANCEL:
            this.touching = false;
            break;
        case MotionEvent.ACTION_MOVE:

            int moveY = (int) event.getY();

            // A move arriving with no recorded start, such as a drag that began while the list was
            // scrolled down, starts the gesture here. The distance is then measured from the first
            // move seen at the top.
            if ( !touching )
            {
                downY = moveY;
                touching = true;
            }
            if ( state == REFRESH || !touching || state == 4 )
            {
                break;
            }

            if ( state == RELEASE )
            {
                // Keeps the list on its first row while the header is being dragged.
                setSelection( 0 );

                if ( ( moveY - downY ) / 3 < headerHeight && moveY - downY > 0 )
                {
                    state = PULL;
                    updateHeaderState();
                }
                else if ( moveY - downY <= 0 )
                {
                    state = NONE;
                    updateHeaderState();
                }

            }

            if ( state == PULL )
            {
                setSelection( 0 );

                // Example: with headerHeight 60, RELEASE is reached once the finger is (60 + 50) *
                // 3 = 330 pixels below the start. Dividing by 3 damps the drag.
                if ( ( moveY - downY ) / 3 >= ( headerHeight + 50 ) )
                {
                    state = RELEASE;
                    pendingRefresh = true;
                    updateHeaderState();
                }
                else if ( moveY - downY <= 0 )
                {
                    state = NONE;
                    updateHeaderState();
                }
            }

            if ( state == NONE )
            {
                // Any downward move from NONE enters PULL, so the padding update below applies in
                // the same event.
                if ( moveY - downY > 0 )
                {
                    state = PULL;
                    updateHeaderState();
                }
            }

            if ( state == PULL )
            {
                // Example: headerHeight 60 and a 90-pixel drag give a top padding of -60 + 30 =
                // -30, so half the header shows.
                headerView.setPadding( 0 , -1 * headerHeight + ( moveY - downY ) / 3 , 0 , 0 );
            }

            if ( state == RELEASE )
            {
                // Same offset as in PULL, so the header keeps following the finger beyond its full
                // height.
                headerView.setPadding( 0 , ( moveY - downY ) / 3 - headerHeight , 0 , 0 );
            }

            break;
        }
        // The event always reaches ListView too, so normal scrolling and item clicks keep working.
        return super.onTouchEvent( event );
    }

    public void setListTag( int tag )
    {
        this.tag = tag;
    }

    public void setonRefreshListener( RefreshListener refreshListener )
    {
        this.refreshListener = refreshListener;
        // Sets atTop here so a pull works before any onScroll call has set it.
        atTop = true;
    }

}
