/*
 * Adapter that shows each TransportOption as an icon and a label, both drawn in the option's tint.
 * It keeps the list it was given rather than a copy, so the count and the rows follow that list's
 * current contents when the grid redraws.
 */
package com.ixrivik.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.ResourceIds;

class TransportAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<TransportOption> options;
	
	LayoutInflater inflater;

	public TransportAdapter(Context context, ArrayList<TransportOption> options)
	{
		this.context = context;
		this.options = options;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return options.size();
	}

	@Override
	public Object getItem(int position)
	{
		return options.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are the positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled row is reused, and only its icon, label and tint are reset. A new row is
		// inflated without a parent.
		if(view == null)
		{
			view = inflater.inflate(LayoutRes.transport_item, null);
		}
		
		ImageView imgTransport = view.findViewById(ResourceIds.imgTransport);
		imgTransport.setImageResource(options.get(position).getIconRes());
		imgTransport.setColorFilter(options.get(position).getTint());
		
		TextView tvTransport = view.findViewById(ResourceIds.tvTransport);
		tvTransport.setText(options.get(position).getLabel());
		tvTransport.setTextColor(options.get(position).getTint());
		
		return view;
	}
}
