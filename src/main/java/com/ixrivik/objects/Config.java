/*
 * Plain holder for a text, a name and an Android Context. The no-argument constructor leaves all
 * three null, and the other constructor sets only the text, so the name and the context come from
 * the setters.
 */
package com.ixrivik.objects;

import android.content.Context;

public class Config
{
	private CharSequence text;
	private String name;
	private Context context;
	public Config()
	{
	}
	
	public Config(CharSequence text)
	{
		this.text = text;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	public CharSequence getText()
	{
		return text;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public void setText(CharSequence text)
	{
		this.text = text;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
}
