/*
 * Holds a label and a drawable, exposed only through getters.
 */
package com.ixrivik.objects;

import android.graphics.drawable.Drawable;

public class Icon
{
	private String label;
	private Drawable drawable;
	
	public Drawable getDrawable()
	{
		return drawable;
	}
	public String getLabel()
	{
		return label;
	}
}
