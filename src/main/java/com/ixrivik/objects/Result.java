/*
 * Pairs an int code with a raw HashMap of data, both fixed at construction and read through
 * getters.
 */
package com.ixrivik.objects;

import java.util.HashMap;

public class Result
{
	private int code;
	private HashMap data;
	
	public Result(int code, HashMap data)
	{
		this.code = code;
		this.data = data;
		
	}
	
	public HashMap getData()
	{
		return data;
	}
	public int getCode()
	{
		return code;
	}
}
