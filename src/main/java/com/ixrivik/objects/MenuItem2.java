/*
 * Menu entry whose icon, title and subtitle are fixed at construction. The badge count and the top
 * and bottom margins have setters and default to 0.
 */
package com.ixrivik.objects;

import android.graphics.drawable.Drawable;

public class MenuItem2
{
	private Drawable icon;
	private String title, subtitle;
	private int badgeCount;
	private int topMargin;
	private int bottomMargin;

	public MenuItem2(Drawable icon, String title, String subtitle)
	{
		this.icon = icon;
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getSubtitle()
	{
		return subtitle;
	}
	
	public int getBadgeCount()
	{
		return badgeCount;
	}
	
	public Drawable getIcon()
	{
		return this.icon;
	}
	
	public int getTopMargin()
	{
		return topMargin;
	}
	
	public int getBottomMargin()
	{
		return bottomMargin;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public void setBadgeCount(int value)
	{
		this.badgeCount = value;
	}
	
	/**
	 * Margins are stored as given; no unit conversion happens here.
	 */
	public void setTopMargin(int top)
	{
		this.topMargin = top;
	}
	
	public void setBottomMargin(int bottom)
	{
		this.bottomMargin = bottom;
	}
}
