/*
 * Describes a station or stop on a route: coordinates, ids, texts, travel figures, order,
 * selection, type and trunk count, each with a plain getter and setter. getName, getAddress and
 * getColor return subtitle, code and label under other names. Setting one of those fields
 * therefore also changes what its alias returns.
 */
package com.ixrivik.objects;

public class RouteDetail
{
	/**
	 * This double distance is kept apart from the int distanceMeters. Each is set on its own, and
	 * neither is derived from the other.
	 */
	private double distance;
	private double longitude;
	private double latitude;
	private int id;
	private String label;
	/**
	 * title has its own getter and setter; the name comes from subtitle, not from title.
	 */
	private String title;
	private String subtitle;
	private String notes;
	private String code;
	/**
	 * stationId is separate from id; both are plain ints set through their own setters.
	 */
	private int stationId;
	private int durationMinutes;
	private int distanceMeters;
	private int order;
	/**
	 * Starts false and changes only through setSelected.
	 */
	private boolean selected = false;
	/** The station's system (estacion.fk_stopType) and the number of trunk lines it is listed under. */
	private int type;
	private int trunkCount;
	
	public void setOrder(int value)
	{
		this.order = value;
	}
	
	public void setTitle(String value)
	{
		this.title = value;
	}

	public String getLabel()
	{
		return label;
	}

	public String getCode()
	{
		return code;
	}

	public double getDistance()
	{
		return distance;
	}

	public String getNotes()
	{
		return notes;
	}

	public int getId()
	{
		return id;
	}

	public int getStationId()
	{
		return stationId;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public int getDurationMinutes()
	{
		return durationMinutes;
	}

	public int getDistanceMeters()
	{
		return distanceMeters;
	}

	public int getOrder()
	{
		return order;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDistance(double value)
	{
		this.distance = value;
	}

	public void setSelected(boolean value)
	{
		this.selected = value;
	}

	public void setNotes(String value)
	{
		this.notes = value;
	}

	public void setId(int value)
	{
		this.id = value;
	}

	public void setStationId(int value)
	{
		this.stationId = value;
	}

	public void setLatitude(double value)
	{
		this.latitude = value;
	}

	public void setLongitude(double value)
	{
		this.longitude = value;
	}

	public void setSubtitle(String value)
	{
		this.subtitle = value;
	}

	public void setDurationMinutes(int value)
	{
		this.durationMinutes = value;
	}

	public void setDistanceMeters(int value)
	{
		this.distanceMeters = value;
	}

	/** The station's name, kept as the subtitle that the lists show. */
	public String getName()
	{
		return subtitle;
	}
	
	/** The station's address, kept as its code. */
	public String getAddress()
	{
		return code;
	}
	
	/** The colour of the station's line ("#RRGGBB"), kept as its label. */
	public String getColor()
	{
		return label;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int value)
	{
		this.type = value;
	}
	
	public int getTrunkCount()
	{
		return trunkCount;
	}
	
	public void setTrunkCount(int value)
	{
		this.trunkCount = value;
	}
}
