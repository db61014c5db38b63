/*
 * Place with an id, name and address. The three-argument constructor leaves phone null and the
 * four-argument one sets it. No setters exist, so the values are fixed once built.
 */
package com.ixrivik.objects;

public class Place
{

	private int id;
	private String name;
	private String address;
	private String phone;
	
	public Place(int id, String name, String address)
	{
		this.id = id;
		this.name = name;
		this.address = address;
	}
	
	public String getAddress()
	{
		return address;
	}
	public int getId()
	{
		return id;
	}
	public String getPhone()
	{
		return phone;
	}
	public String getName()
	{
		return name;
	}
	
	public Place(int id, String name, String address, String phone)
	{
		this.id = id;
		this.name = name;
		this.address = address;
		this.phone = phone;
	}
}
