/*
 * Horizontal trip bar that places pins for waypoints and moves a marker along it as location fixes
 * arrive. The constructor inflates travel_view. setWaypoints must run next, since it stores the
 * list and the usable width that both pin layout and updatePosition need. Every position becomes a
 * left margin: its distance from the start as a percentage of the last waypoint's distance, times
 * the width, plus 8dp. updatePosition keeps the previous fix's distances to tell whether the
 * current target waypoint has been passed.
 */
package com.ixrivik.objects;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.helpers.AdRateHelper;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ResourceIds;

public class ProgressTrack extends LinearLayout
{
	/**
	 * Screen width minus 32dp, in pixels; it is 0 until setWaypoints runs.
	 */
	private int width;
	private ArrayList<Waypoint> waypoints;
	private TextView infoView;
	private Context context;
	private ImageView marker;
	// The last fix's distances to the target waypoint and to the one after it.
	private float lastDistanceToTarget = 0;
	private float lastDistanceToNext = 0;
	/**
	 * Index of the waypoint being approached. The value -1 means none yet, so the first call with
	 * a valid index counts as a new target.
	 */
	private int targetIndex = -1;
	private boolean started = false;

	/**
	 * Pins skip the first waypoint, since the counter is 0 only on the first pass, and go only on
	 * waypoints whose getIndex() is 6. The end pin always goes at the full width. Example: a width
	 * of 1000 px, a waypoint distance of 2500 and a total of 10000 give 25%, so the left margin is
	 * 250 px plus 8dp, with a 2dp bottom margin.
	 */
	private void layoutMarkers(float totalDistance)
	{
		int lastIndex = 0;
		RelativeLayout relativeLayout = findViewById(ResourceIds.lytContent);
        View lineTravel = findViewById(ResourceIds.lineTravel);
        ImageView imageView;
        RelativeLayout.LayoutParams params;
		float percent;

        for (Waypoint waypoint : waypoints)
        {
            if (lastIndex != 0) {
                if (waypoint.getIndex() == 6)
                {
					imageView = new ImageView(context);
                	imageView.setImageResource(DrawableRes.ic_pin_change);
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ABOVE, lineTravel.getId());
					percent = ((waypoint.getDistance() * 100) / totalDistance);
					params.setMargins(((width * Math.round(percent)) / 100) + AdRateHelper.dpToPx(8,context), 0, 0, AdRateHelper.dpToPx(2,context));
                	relativeLayout.addView(imageView, params);
                }
            }
            lastIndex++;
        }

		imageView = new ImageView(context);
		imageView.setImageResource(DrawableRes.ic_pin_end);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ABOVE, lineTravel.getId());
		params.setMargins(((width * Math.round(100)) / 100) + AdRateHelper.dpToPx(8,context), 0, 0, AdRateHelper.dpToPx(2,context));
		relativeLayout.addView(imageView, params);
	}
	
	/**
	 * The last waypoint's distance is taken as the route total, so waypoint distances count from
	 * the start of the route. An empty list makes get(-1) throw.
	 */
	private float getTotalDistance()
	{
		return waypoints.get(waypoints.size() - 1).getDistance();
	}
	
	/**
	 * Each call adds a new set of pins to lytContent without removing earlier ones.
	 */
	public void setWaypoints(ArrayList<Waypoint> waypoints)
	{
		this.waypoints = waypoints;
		
		float totalDistance = getTotalDistance();
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x - AdRateHelper.dpToPx(32,context);
		layoutMarkers(totalDistance);
	}
	
	public ProgressTrack(Context context)
	{
		super(context);
		this.context = context;
		LinearLayout.inflate(getContext(), LayoutRes.travel_view, this);
		
		infoView = findViewById(ResourceIds.tvInfo);
	}
	
	/**
	 * The first call creates the marker and adds it to lytContent. An index at or past the list
	 * size then leaves the marker where it is.
	 */
	public void updatePosition(Location location, int index)
	{
		if(!started)
		{
			RelativeLayout relativeLayout = findViewById(ResourceIds.lytContent);
			started = true;
			marker = new ImageView(context);
			marker.setImageResource(DrawableRes.point_travel_line);
			relativeLayout.addView(marker);
		}
		Location targetLocation = new Location("GPS");
		if(index < waypoints.size())
		{
			// A new target has no earlier distances yet: the traveller is heading for it.
			if(index != targetIndex)
			{
				targetIndex = index;
				lastDistanceToTarget = Float.MAX_VALUE;
				lastDistanceToNext = 0;
			}
			targetLocation.setLatitude(waypoints.get(index).getLocation().latitude);
			targetLocation.setLongitude(waypoints.get(index).getLocation().longitude);
			
			float totalDistance = waypoints.get(waypoints.size() - 1).getDistance();
			float distanceToTarget = location.distanceTo(targetLocation);
			float distanceToNext = 0;

			// distanceToNext is measured only when the next waypoint is not the last one;
			// otherwise it stays 0.
			if((index + 1) < (waypoints.size() - 1))
			{
				Location nextLocation = new Location("GPS");
				nextLocation.setLatitude(waypoints.get(index + 1).getLocation().latitude);
				nextLocation.setLongitude(waypoints.get(index + 1).getLocation().longitude);
				distanceToNext = location.distanceTo(nextLocation);
			}

			float distance = 0.0f;
			
			// Farther from the target and nearer the next one than at the last fix means the
			// target was passed: the marker goes to the waypoint's distance plus the distance
			// from it. Otherwise, and always at the last waypoint, minus that distance.
			if((distanceToNext != 0) && (lastDistanceToNext != 0))
			{
				if((distanceToTarget > lastDistanceToTarget) && (distanceToNext < lastDistanceToNext))
					distance = waypoints.get(index).getDistance() + distanceToTarget;
				
				else
					distance = waypoints.get(index).getDistance() - distanceToTarget;
			}
			
			else
			{
				if(index == (waypoints.size() - 1))
				{
					distance = waypoints.get(index).getDistance() - distanceToTarget;
				}
				else
				{
					// Away from the last waypoint, a fix no nearer the target than the previous
					// one counts as past it and adds the distance. Right after a target change the
					// previous distance is Float.MAX_VALUE, so the first fix subtracts.
					if(distanceToTarget < lastDistanceToTarget)
						distance = waypoints.get(index).getDistance() - distanceToTarget;
					else
						distance = waypoints.get(index).getDistance() + distanceToTarget;
				}
			}

			// These are kept for the next fix's comparison and are reset only when the target
			// index changes.
			lastDistanceToTarget = distanceToTarget;
			lastDistanceToNext = distanceToNext;

			// Example: a waypoint distance of 3000, 400 m to it while approaching and a total of
			// 10000 give 2600. That is 26%, so the margin is width*26/100 plus 8dp. Values outside
			// 0 to 100 are clamped.
			float percent = (distance * 100) / totalDistance;
			if(percent < 0) percent = 0;
			if(percent > 100) percent = 100;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(((width * Math.round(percent)) / 100) + AdRateHelper.dpToPx(8,context), 0, 0, 0);
			marker.setLayoutParams(params);
		}
	}
	
	/**
	 * Moves an existing marker to 100%, the end pin's position. Before the first updatePosition
	 * there is no marker, so nothing happens.
	 */
	public void refreshMarker()
	{
		if(marker != null)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(((width * Math.round(100)) / 100) + AdRateHelper.dpToPx(8,context), 0, 0, 0);
			marker.setLayoutParams(params);
		}
	}

	public void setInfo(String info)
	{
		infoView.setText(info);
	}
}
