/*
 * Wraps one string value, fixed at construction with no setter.
 */
package com.ixrivik.objects;

public class Token
{
	private String value;
	
	public Token(String value)
	{
		this.value = value;
	}
	
	public String getValue()
	{
		return value;
	}
}
