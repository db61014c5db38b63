/*
 * Selectable transport choice with a label, an icon resource, a key, an optional group and a tint
 * that follows its active state. The tint is grey #9B9B9A when inactive and a caller-supplied
 * colour when active. It is Serializable, so it can be written into a Bundle or Intent.
 */
package com.ixrivik.objects;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

public class TransportOption implements Serializable
{
	private String label;
	private int tint;
	private String key;
	private int iconRes;	
	private String group;
	private boolean active = false;
	
	public TransportOption(String label, int iconRes, String key)
	{
		this.label = label;
		this.iconRes = iconRes;
		this.key = key;
		this.tint = Color.parseColor("#9B9B9A");
	}
	
	/**
	 * Matches id against each option's group, not its key, and skips options without a group.
	 * Returns the first match, or null.
	 */
	public static TransportOption findById(ArrayList<TransportOption> transportOptions, String id)
	{
		for(TransportOption item : transportOptions)
		{
			if((item.getGroup() != null) && (item.getGroup().compareTo(id) == 0))
				return item;
		}
		
		return null;
	}
	
	public void deactivate()
	{
		this.active = false;
		this.setTint(Color.parseColor("#9B9B9A"));
	}
	
	public String getKey()
	{
		return key;
	}
	
	public String getGroup()
	{
		return group;
	}
	
	public int getTint()
	{
		return tint;
	}
	
	public int getIconRes()
	{
		return iconRes;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public boolean isActive()
	{
		return active;
	}

	public void setGroup(String value)
	{
		this.group = value;
	}
	
	public void setTint(int value)
	{
		this.tint = value;
	}
	
	public void toggleTint(int value)
	{	
		// active ^= true flips the flag and yields the new value. An inactive option becomes
		// active and takes the given tint, while an active one goes back to grey.
		if(active ^= true)
			this.setTint(value);
		else
			this.setTint(Color.parseColor("#9B9B9A"));
	}
}
