/*
 * Models one route option as an ordered list of RouteStop objects and ranks such options by a
 * weighted duration. The constructor sums transfer and minutes over stops whose kind is above
 * zero. totalDuration stays 0.0 until sortByDuration fills missing stop durations from
 * BusRouteDatabase, adds change penalties plus extraWeight and surcharge, and sorts the list. The
 * trimming methods drop a negative-kind stop at either end and then refresh totalTransfer only.
 */
package app.helpers;

import android.content.Context;

import app.ads2.BusRouteDatabase;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RouteSection {
    public Integer totalMinutes;
    public ArrayList<RouteStop> stops;
    private boolean selected = false;
    public Integer totalTransfer;
    public Double totalDuration;
    /**
     * extraWeight and surcharge count only when positive, and only through computeDuration, so
     * they must be set before sortByDuration to change the order.
     */
    private double extraWeight;
    private double surcharge;

    public void onSelectedChanged(boolean selected) {
        // hook for selection changes; does nothing here
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public RouteSection(ArrayList<RouteStop> stops) {

        this.stops = stops;
        this.totalTransfer = sumTransfer();
        this.totalMinutes = sumMinutes();
        this.totalDuration = 0.0;
        this.extraWeight = 0.0;
        this.surcharge = 0.0;
    }
    private int sumMinutes(){
        int total = 0;
        for(RouteStop stop: stops) {
            if(stop.getKind() > 0) total += stop.getMinutes();
        }
        return total;
    }

    /**
     * Unlike sumTransfer this adds every stop whatever its kind. Stops with transferTime 3 (kind
     * 1) and 2 (kind -1) give 3 from the constructor but 5 here.
     */
    public void updateTotalTransfer(){
        int total = 0;
        for(RouteStop stop: stops) {

            total += stop.transferTime;
        }
        this.totalTransfer = total;
    }

    private int sumTransfer(){
        int total = 0;
        for(RouteStop stop: stops) {
            if(stop.getKind() > 0) total += stop.getTransferTime();
        }
        return total;
    }

    /**
     * Like updateTotalTransfer, this counts all stops, while the constructor's sumMinutes skips
     * those with kind 0 or below.
     */
    public void updateTotalMinutes(){
        int total = 0;
        for(RouteStop stop: stops) {
            total += stop.getMinutes();
        }
        this.totalMinutes = total;
    }
    private  double computeDuration(){
        double duration = 0.0;
        int double_walk = 0;
        for(RouteStop stop : stops) {
            // Stops with kind 0 or below are counted here, and the rest are treated as transport
            // legs.
            if(stop.getKind() <= 0) double_walk +=1 ;
            duration += stop.getDuration();
        }
        // fixed penalty of 7 for each change between transport legs
        double_walk = (stops.size() -1) - double_walk;
        // Example: 4 stops with 1 of kind 0 or below gives (4-1)-1 = 2 changes, adding 14. A
        // single stop of kind 0 or below gives -1, so no penalty is added.
        if(double_walk > 0) duration += (double_walk * 7);
        if(this.extraWeight > 0 ) duration += this.extraWeight;
        if(this.surcharge > 0 ) duration += this.surcharge;
        return duration;
    }
    /**
     * Sorts the given list in place and returns that same list.
     */
    public static ArrayList<RouteSection> sortByDuration(final Context context, final BusRouteDatabase busRouteDatabase, int sl, double waitTime, ArrayList<RouteSection> sections) {
        for (RouteSection section: sections) {
            for(RouteStop stop: section.stops) {
                // Only durations of 0 or less are fetched, so a positive value set earlier through
                // setDuration or setStopAndDuration is kept.
                if(stop.duration <= 0.0) stop.computeDuration(busRouteDatabase);
            }
            section.totalDuration = section.computeDuration();
        }

        // Ascending by totalDuration. Collections.sort is stable, so equal durations keep their
        // input order.
        Collections.sort(sections, new Comparator<RouteSection>() {
            public int compare(RouteSection r1, RouteSection r2) {
                return r1.totalDuration.compareTo(r2.totalDuration);
            }
        });


        return sections;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the line of the first stop with kind 0 or above, or 0 when there is none or the list
     * is empty.
     */
    public int getActiveLineId() {
        for (RouteStop stop: stops) {
            if(stop.getKind() >= 0) return stop.getLineId();
        }
        return 0;
    }
    /**
     * The loop returns on its first pass, so this gives the first stop's line, or 0 for an empty
     * list.
     */
    public int getFirstLineId() {
        for (RouteStop stop: stops) {
            return stop.getLineId();
        }
        return 0;
    }

    public String buildSummary(Context context) {
        // The text carries <b> tags for HTML rendering. The count shown is totalTransfer, and the
        // minutes are totalDuration rounded, which is 0 before sortByDuration.
        return context.getString(StringRes.route_stops) + ": <b>" + this.getTotalTransfer() + "</b>"+"; " + context.getString(StringRes.route_approx) + ": <b>"+ ((int)Math.round(this.getTotalDuration())) +  "</b> min";
    }

    public int getLastKind() {
        // Needs a non-empty list, or ArrayList.get throws.
        return this.stops.get(this.stops.size() - 1).getKind();
    }
    public int getFirstKind() {
        return this.stops.get(0).getKind();
    }

    /**
     * Removes at most one stop and refreshes totalTransfer only; totalMinutes and totalDuration
     * keep their old values.
     */
    public void removeLeadingInvalid() {
        if(this.stops.get(0).getKind() < 0) {
            this.stops.remove(0);
        }
        this.totalTransfer = sumTransfer();
    }

    public void removeTrailingInvalid() {
        if(this.stops.get(this.stops.size() - 1).getKind() < 0) {
            this.stops.remove(this.stops.size() - 1);
        }
        this.totalTransfer = sumTransfer();
    }

    /**
     * Returns the stopId of the last stop with kind 0 or above, or 0 if there is none.
     */
    public int getLastValidStopId() {
        int id = 0;
        for(RouteStop stop: stops) {
            if(stop.getKind() >= 0) id = stop.stopId;
        }
        return id;
    }
    /**
     * Returns the last stop's id whatever its kind, or 0 for an empty list.
     */
    public int getLastStopId() {
        int id = 0;
        for(RouteStop stop: stops) {
            id = stop.stopId;
        }
        return id;
    }

    public ArrayList<RouteStop> getStops() {
        return stops;
    }

    public Integer getTotalTransfer() {
        return totalTransfer;
    }

    public double getTotalDuration() {
        return totalDuration;
    }
    public double getExtraWeight() {
        return this.extraWeight;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }
    /**
     * Counts stops with kind above zero; zero, one or two such legs all give true.
     */
    public boolean hasFewStops() {
        int transportCount = 0;
        for (RouteStop stop: stops) {
            if(stop.getKind() > 0) transportCount += 1;
        }
        return transportCount <= 2;
    }
    public void setExtraWeight(double weight) {
        this.extraWeight = weight;
    }

}
