/*
 * Message record with a sender, subject, body and long timestamp. Every field has a setter and a
 * getter and starts as null or 0.
 */
package com.ixrivik.objects;

public class Notice
{
	private String sender;
	private String subject;
	private String body;
	private long timestamp;

	public String getBody()
	{
		return this.body;
	}
	
	public String getSender()
	{
		return this.sender;
	}
	
	public String getSubject()
	{
		return this.subject;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}
	
	public void setBody(String value)
	{
		this.body = value;
	}
	
	public void setSender(String value)
	{
		this.sender = value;
	}
	
	public void setSubject(String value)
	{
		this.subject = value;
	}
	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
