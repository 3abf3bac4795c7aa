/*
 * Shows a popup that lists area names, using a content view supplied by the caller. The
 * constructor stores the names and the preselected choice, finds the index of that choice for the
 * AreaAdapter, sets up the title and the list, and configures the window. The package-private
 * fields areas, adapter and callback are read by AreaItemClickListener when a row is tapped. The
 * touch and key listeners attached to the content view both call dismiss.
 */
package com.selrelia.android.b2a.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.adapter.AreaAdapter;
import com.selrelia.android.b2a.session.AppConfig;

public class AreaPopupWindow extends PopupWindow
{

    String[]                    areas;
    private TextView            titleView;
    private LinearLayout        titleLayout;

    AreaAdapter                 adapter;
    private ListView            listView;

    private String              selected;
    AreaSelectCallback          callback;

    public AreaPopupWindow( View view , Activity activity , String[] names ,
            AreaSelectCallback selectCallback , String choice )
    {
        super( view );

        this.selected = choice;
        this.areas = names;
        // selectedIndex reads both selected and areas, so both must be assigned before this call.
        adapter = new AreaAdapter( activity , areas , selectedIndex() );
        initViews( view );
        // Setting callback after initViews is enough, because only AreaItemClickListener reads it,
        // and only when a row is tapped.
        callback = selectCallback;
    }

    /**
     * Returns the index of the first name equal to selected, or 0 when selected is null or empty
     * or matches no name. For example, "B" in {"A","B"} gives 1, and "C" gives 0.
     */
    private int selectedIndex()
    {
        int index = 0;
        
        if ( !TextUtils.isEmpty( selected ) )
        {
            for ( int ind = 0; ind < areas.length; ind++ )
            {
                if ( areas[ind].equals( selected ) )
                {
                    index = ind;
                    return index;
                }
            }
            return index;
        }
        else
        {
            return index;
        }

    }

    private void initViews( View view )
    {
        titleLayout = (LinearLayout) view.findViewById( R.id.ly_area_title );
        titleView = (TextView) view.findViewById( R.id.tv_area_register );

        listView = (ListView) view.findViewById( R.id.lv_area_list );
        // 名称为空时不显示标题栏
        if ( TextUtils.isEmpty( AppConfig.getInstance().getProvince() ) )
        {
            titleLayout.setVisibility( View.GONE );
        }
        else
        {
            titleView.setText( AppConfig.getInstance().getProvince() );
        }

        // The adapter was built in the constructor before initViews ran, so it is ready to attach
        // here.
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new AreaItemClickListener( this ) );
        setupWindow( view );
    }

    private void setupWindow( View view )
    {
        setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
        setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );

        setFocusable( true );
        setAnimationStyle( R.style.popMenuAnim );

        view.setFocusableInTouchMode( true );
        view.setOnTouchListener( new AreaTouchListener( this ) );

        view.setOnKeyListener( new AreaKeyListener( this ) );
    }

}
