/*
 * Describes one line a user follows, with its id, owner id, status, tag, code, title, url, two
 * flags and a list of ScheduleSlot items. Plain accessors store and return each field. getHashtag
 * formats the tag, while getRouteId and getRouteCode return id and userId under other names.
 */
package com.ixrivik.objects;

import java.util.List;

public class Journey
{
	private int id;
	private int userId;
	private int status;
	private String tag;
	private String code;
	private String title;
	private String url;
	/**
	 * visible starts false; the other fields keep Java defaults until their setters run.
	 */
	private boolean visible = false;
	private boolean active;
	private List<ScheduleSlot> items;
	
	/**
	 * Expects the tag to be set first. A tag containing "#" anywhere is returned unchanged, so
	 * "#bus" stays "#bus" and "bus" becomes "#bus".
	 */
	public String getHashtag()
	{
		if(tag.contains("#"))
			return tag;
		
		else
			return "#" + tag;
	}
	
	public String getCode()
	{
		return code;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public List<ScheduleSlot> getItems()
	{
		return items;
	}
	
	public int getId()
	{
		return id;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	/** The line's id, the same as getId. */
	public int getRouteId()
	{
		return id;
	}
	
	/** The key that favourites keep for the line, the same as getUserId. */
	public int getRouteCode()
	{
		return userId;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public boolean isVisible()
	{
		return this.visible;
	}
	
	public void setTag(String value)
	{
		this.tag = value;
	}
	
	public void setCode(String value)
	{
		this.code = value;
	}
	
	public void setActive(boolean value)
	{
		this.active = value;
	}
	
	public void setStatus(int value)
	{
		this.status = value;
	}
	
	public void setItems(List<ScheduleSlot> value)
	{
		this.items = value;
	}
	
	public void setId(int value)
	{
		this.id = value;
	}
	
	public void setUserId(int value)
	{
		this.userId = value;
	}
	
	public void setVisible(boolean value)
	{
		this.visible = value;
	}
	
	public void setTitle(String value)
	{
		this.title = value;
	}
	
	public void setUrl(String value)
	{
		this.url = value;
	}
	
	public void setSilent(boolean b)
	{
	}
}
