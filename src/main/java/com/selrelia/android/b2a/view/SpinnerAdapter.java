/*
 * Adapts a list of strings for the spinner popup. Each row is inflated from layoutRes, and every
 * TextView named in viewIds gets the item's text. Item ids are simply the positions. Items are
 * cast to String, so the list must contain strings.
 */
package com.selrelia.android.b2a.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    final SpinnerPopupWindow owner;
	private List items;	
	private Context context;
	
	private LayoutInflater inflater;
	private int layoutRes;
	private String[] keys;
	private int[] viewIds;
    private View  currentView;
	
	public SpinnerAdapter(SpinnerPopupWindow owner,Context context,List items,int layoutRes,String[] keys,int[] viewIds){
		super();
		this.owner = owner;
		this.context=context;
		this.items=items;
		this.layoutRes=layoutRes;
		this.keys=keys;
		this.viewIds=viewIds;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return items.size();	
		}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}


	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
        // Inflating against parent without attaching lets the row's layout attributes apply
        // without adding the row to parent.
        currentView = inflater.inflate(layoutRes, parent, false);
        // Every id in viewIds gets the same text, and an item that is not a String throws
        // ClassCastException.
        for (int i = 0; i < viewIds.length; i++)
           ((TextView)currentView.findViewById(viewIds[i])).setText(((String) items.get(pos)).toString());
		
		return currentView;
	}

	

}
