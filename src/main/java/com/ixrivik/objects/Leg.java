/*
 * Holds either a segment between two indexes, drawn with a color and an icon, or a point with
 * coordinates, depending on which constructor builds it. Both constructors set fromIndex, toIndex
 * and sequence. Fields a constructor leaves out stay at 0, and routeId, mode and plate stay null
 * until their setters run. getVehicleId and getCurrentStop reread fromIndex and toIndex for the
 * position form.
 */
package com.ixrivik.objects;

public class Leg
{
    private int toIndex;
    /**
     * A boxed Long, so unlike the int fields a route id can be absent (null).
     */
    private Long routeId;
    private String mode;
    private int progress, sequence, icon, color;
    private double lng;
    private double lat;
    private int fromIndex;
    private int delay;
    private String plate;
    private long timestamp;

    /**
     * Segment form: color and icon are set, while lat, lng and progress stay 0.
     */
    public Leg(int from, int to, int seq, int color, int icon)
    {
        this.fromIndex = from;
        this.toIndex = to;
        this.sequence = seq;
        this.color = color;
        this.icon = icon;
    }

    /**
     * Point form: progress is set to 0 explicitly, while color and icon stay 0.
     */
    public Leg(int from, int to, int seq, double lat, double lng)
    {
        this.fromIndex = from;
        this.toIndex = to;
        this.sequence = seq;
        this.lat = lat;
        this.lng = lng;
        progress = 0;
    }

    public int getToIndex()
    {
        return toIndex;
    }

    public int getProgress()
    {
        return progress;
    }

    public Long getRouteId()
    {
        return routeId;
    }

    public double getLat()
    {
        return lat;
    }

    public int getColor()
    {
        return color;
    }

    public double getLng()
    {
        return lng;
    }

    public int getSequence()
    {
        return sequence;
    }

    public int getIcon()
    {
        return icon;
    }

    public int getFromIndex()
    {
        return fromIndex;
    }

    public String getMode()
    {
        return mode;
    }

    public void setProgress(int value)
    {
        this.progress = value;
    }

    public void setRouteId(Long value)
    {
        this.routeId = value;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    /**
     * A bus position is built with the second constructor as (vehicle id, current stop index,
     * previous stop index, lat, lng), so the from index holds the vehicle id.
     */
    public int getVehicleId()
    {
        return fromIndex;
    }

    /**
     * Returns toIndex, which is the second constructor argument.
     */
    public int getCurrentStop()
    {
        return toIndex;
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int delay)
    {
        this.delay = delay;
    }

    public String getPlate()
    {
        return plate;
    }

    public void setPlate(String plate)
    {
        this.plate = plate;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
