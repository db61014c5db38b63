/*
 * Grid of transport options sized to the screen. setItems fills the grid through a
 * TransportAdapter and chooses a column count from the screen width. It then calls the Callback's
 * onLayoutReady once, after the next layout pass. The public display field and the callback must
 * both be set before setItems: it reads the display at once and calls the callback when layout
 * completes.
 */
package com.ixrivik.objects;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class TransportView extends LinearLayout
{
	private Context context;
	public GridView gridView;
	
	public TransportView(Context context)
	{
		super(context);
		this.context = context;
		initViews(context);
	}
	
	private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.transports_layout, this );

        gridView = findViewById(ResourceIds.gridView);
    }

	public void setItems(ArrayList<TransportOption> items)
	{
		TransportAdapter adapter = new TransportAdapter(context, items);
		gridView.setAdapter(adapter);
		
		Point size = new Point();
		display.getSize(size);
		float widthItem = 80;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    widthItem = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthItem, dm);
		// Columns are how many 80dp cells fit across the screen. For example, 1080 px at density 3
		// gives 240 px cells and 4 columns, while fewer items than that get one column per item.
		columns = (int)(size.x / widthItem);
		
		if(items.size() > columns)
		{
			gridView.setNumColumns(columns);
		}
		else
		{
			gridView.setNumColumns(items.size());
		}
		
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout()
				{
					listener.onLayoutReady();
					// The listener removes itself, so onLayoutReady runs once per setItems call.
					gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			
		});
		
	}
	
	private int columns;
	
	public Display display;
	
	public void setOnItemClick(AdapterView.OnItemClickListener listener)
	{
		this.gridView.setOnItemClickListener(listener);
	}
	
	private Callback listener;
	
	public interface Callback
	{
		public void onLayoutReady();
	}
	
	public void setOnTransportListener(Callback listener)
	{
		this.listener = listener;
	}
}
