/*
 * Describes one leg of a route: a kind code, line and stop ids, and times that are filled in
 * lazily from BusRouteDatabase. The compute methods fill minutes, transfer time and duration only
 * when they are still unset, except computeDuration and computeMinutesByLocation, which always
 * overwrite. The text builders turn a stop into display strings or SpannableStrings whose station
 * name opens a station screen. buildStopView draws a card for a Journey.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.ixrivik.objects.Journey;
import com.ixrivik.objects.RouteDetail;

import app.ads2.BusRouteDatabase;
import app.res.StringRes;

public class RouteStop {
    /**
     * A value of 0 marks the duration as unknown; RouteSection.sortByDuration fetches it when it
     * is 0 or less.
     */
    public Double duration = 0.0;
    public int lineId = 0;
    public int stopId = 0;
    private int kind = 0;
    private String title = "";
    private String subtitle = "";
    public int minutes = 0;
    public int transferTime = 0;
    /**
     * Passed through to db.stopDuration when the duration is computed.
     */
    private double ratio=0;

    public RouteStop(int kind, String title, int lineId, int stopId, int transferTime, double ratio) {
        this.kind = kind;
        this.title = title;
        this.lineId = lineId;
        this.stopId = stopId;
        this.transferTime = transferTime;
        this.duration = 0.0;
        this.ratio = ratio;
    }

    /**
     * Here the title argument is stored in subtitle and the subtitle argument in title.
     */
    public RouteStop(int kind, String title, String subtitle, int lineId, int stopId, int transferTime, double ratio) {
        this.kind = kind;
        this.title = subtitle;
        this.subtitle = title;
        this.lineId = lineId;
        this.stopId = stopId;
        this.transferTime = transferTime;
        this.duration = 0.0;
        this.ratio = ratio;
    }

    public RouteStop(int kind, String title, String subtitle, int lineId, int stopId, int transferTime, int minutes, double ratio) {
        this.kind = kind;
        this.title = subtitle;
        this.subtitle = title;
        this.lineId = lineId;
        this.stopId = stopId;
        this.transferTime = transferTime;
        this.minutes = minutes;
        this.duration = 0.0;
        this.ratio = ratio;
    }

    /**
     * Fills the title from the kind only when it is empty, so a title given to a constructor is
     * kept.
     */
    public void loadTitle(BusRouteDatabase db) {
        if (this.title.length() == 0) {
            this.title = db.kindTitle(this.getKind());
        }
    }

    public void loadSubtitle(BusRouteDatabase db) {
        if (this.subtitle.length() == 0) {
            this.subtitle = db.kindSubtitle(this.getKind());
        }
    }

    /**
     * The result is the database value plus half the transfer time, for example 10.0 + 3/2.0 =
     * 11.5. It always replaces the previous duration.
     */
    public void computeDuration(BusRouteDatabase db) {
        duration = 0.0;
        duration = db.stopDuration(kind, this.getStopId(), this.getLineId(), this.ratio);
        duration += (this.getTransferTime() / 2.0);
    }

    /**
     * Runs only while minutes is 0. Kind above zero asks for ride minutes, kind -1 asks for
     * walking minutes, and any other kind gets a fixed 1.
     */
    public void computeMinutes(BusRouteDatabase db, int start, int destination, int lineId) {
        if (this.minutes == 0) {
            if (getKind() > 0) {
                minutes = (db.minutesBetween(start, destination, lineId));
            } else if (getKind() == -1) {
                minutes = (db.walkingMinutes(start, destination, lineId));
            } else {
                minutes = (1);
            }
        }
    }

    /**
     * Stop locations found in the database replace the passed points. Minutes are the distance in
     * metres divided by 10, rounded, plus 1: 245 m gives round(24.5) = 25, then 26. If either
     * point is missing, minutes is reset to 0 even if it was already set.
     */
    public void computeMinutesByLocation(BusRouteDatabase db, int start, int destination, Location firstPoint, Location lastPoint) {
        Location destinationLocation = db.stopLocation(destination);
        Location startLocation = db.stopLocation(start);
        if (destinationLocation != null) {
            firstPoint = destinationLocation;
        }
        if (startLocation != null) {
            lastPoint = startLocation;
        }
        if (firstPoint != null && lastPoint != null) {
            minutes = Math.round(firstPoint.distanceTo(lastPoint) / 10) + 1;
        } else {
            minutes = 0;
        }
    }

    /**
     * Runs only while transferTime is 0. Kinds above zero ask the database, and all others get 1.
     */
    public void computeTransferTime(BusRouteDatabase db, int start, int destination, int lineId) {
        if (this.transferTime == 0) {
            if (getKind() > 0) {
                transferTime = (db.transferBetween(start, destination, lineId));
            } else {
                transferTime = (1);
            }
        }
    }

    /**
     * A minutes argument of 0 or less means estimate from distance: 300 m at a rate of 0.012 gives
     * round(3.6) = 4, plus 1 = 5 min. When sameStop is false a route_then line is appended.
     */
    public String buildWalkText(Context context, BusRouteDatabase db, double meters, boolean sameStop, int minutes, String duration) {
        String line = "", station = "";
        int minute = 0;
        station = db.stationName(stopId);

        if (minutes <= 0) {//se debe imprimir el tiempo de caminata
            double walkRate = db.walkRate(lineId, stopId);
            minute = (int) Math.round(meters * walkRate);
            minute = minute + 1;
        } else {
            minute = minutes;
        }

        line = context.getString(StringRes.route_walk) + " (" + context.getString(StringRes.route_approx) + " " + String.valueOf(minute) + " min) " + context.getString(StringRes.route_to).toLowerCase() + "\n" + station;
        if (!sameStop) line += "\n" + context.getString(StringRes.route_then);
        return line;
    }

    public String buildEndText(Context context, BusRouteDatabase db) {
        return db.stationName(stopId) + "\n" + context.getString(StringRes.route_end_trayect);
    }

    public SpannableString buildUntilSpan(final Context context, BusRouteDatabase db, int destination, boolean lastValid) {
        // The app id comes from an integer resource looked up by the name "appID" when this runs,
        // and the click handler captures it.
        int appID = context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName()));
        RouteDetail station = db.getRouteDetail(destination);
        SpannableString body;
        int linkStart = 0;
        String until = context.getString(StringRes.route_until) + " ";
        // The clickable range starts right after the until prefix, so the formatted text must
        // leave that prefix unchanged.
        linkStart = until.length();
        String text = until + "XXX ZZZ YYY\n" + context.getString(StringRes.route_end_trayect);
        text = db.formatText(text, destination, kind, true, lastValid, 0)[0];
        // the ZZZ marker shows where the clickable station part ends
        int linkEnd = text.indexOf("ZZZ") - 1;
        // Safe to strip after measuring, because linkEnd is the space right before the marker and
        // the text ahead of it keeps its indices.
        text = text.replace(" ZZZ", "");
        body = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Class clazz = null;
                try {
                    // The station screen class is loaded by name. The Intent passes the station's
                    // id, name and code under the ESTACION_* keys.
                    clazz = Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, clazz);
                intent.putExtra("APP_ID", appID);
                intent.putExtra("ESTACION_ID", station.getId());
                intent.putExtra("ESTACION_NAME", station.getName());
                intent.putExtra("ESTACION_ADDRESS", station.getCode());
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // Spans are added only when the station is found. Without it the text is plain and the
        // click handler can never be reached.
        if (station != null) {
            body.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            body.setSpan(new StyleSpan(Typeface.BOLD), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Click, bold and accent colour all share one range, so the station text looks and
            // acts as a single link.
            body.setSpan(new ForegroundColorSpan(AppUtils.getColorAccent(context)), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return body;
    }

    /**
     * The span is placed on the first occurrence of the station name in the formatted line. The
     * name must appear there, or indexOf returns -1 and setSpan rejects the range.
     */
    public SpannableString buildLeavesSpan(final Context context, BusRouteDatabase db, int destination) {
        // This template has no end marker, so unlike buildUntilSpan the range is found by
        // searching for the station name.
        String line = context.getString(StringRes.route_leaves) + " XXX YYY";
        line = db.formatText(line, destination, kind, false, false, 0)[0];
        int appID = context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName()));
        RouteDetail station = db.getRouteDetail(destination);
        SpannableString body = new SpannableString(line);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Class clazz = null;
                try {
                    clazz = Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, clazz);
                intent.putExtra("APP_ID", appID);
                intent.putExtra("ESTACION_ID", station.getId());
                intent.putExtra("ESTACION_NAME", station.getName());
                intent.putExtra("ESTACION_ADDRESS", station.getCode());
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        if (station != null) {
            body.setSpan(clickableSpan, line.indexOf(station.getName()), line.indexOf(station.getName()) + station.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            body.setSpan(new StyleSpan(Typeface.BOLD), line.indexOf(station.getName()), line.indexOf(station.getName()) + station.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            body.setSpan(new ForegroundColorSpan(AppUtils.getColorAccent(context)), line.indexOf(station.getName()), line.indexOf(station.getName()) + station.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return body;
    }

    public RouteDetail getStation(BusRouteDatabase db) {
        return db.getRouteDetail(stopId);
    }

    public BusInfoItemView buildStopView(Context context, Journey bus, int appId) {
        String route = "";
        BusInfoItemView view = new BusInfoItemView(context);
        view.busName.setText(bus.getTitle());
        GradientDrawable draw;
        draw = new GradientDrawable();
        draw.setShape(GradientDrawable.RECTANGLE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // hashtag must be a colour string such as "#RRGGBB".
        draw.setColor(Color.parseColor(bus.getHashtag()));
        draw.setStroke(2, Color.parseColor(bus.getHashtag()));
        draw.setCornerRadius(10);
        int sdk = android.os.Build.VERSION.SDK_INT;
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.cardBus.setBackgroundDrawable(draw);
        } else {
            view.cardBus.setBackground(draw);
        }
        // With no url the label is cleared and set to GONE, so it takes no space in the card.
        if(bus.getUrl()!=null&&!bus.getUrl().isEmpty()){
            view.carriageLabel.setText(context.getString(StringRes.vagon)+" "+bus.getUrl());
            view.carriageLabel.setVisibility(View.VISIBLE);
        }else{
            view.carriageLabel.setText("");
            view.carriageLabel.setVisibility(View.GONE);
        }
        // App id 4 splits the code on '-' and shows the first two parts trimmed on two lines, so
        // "North - South" becomes "North\nSouth". Other apps show the untrimmed text after the
        // first '»'. Any further parts are dropped in both cases.
        if (appId != 4) {
            String[] parts = bus.getCode().split("»");
            if (parts.length > 1) {
                route = parts[1];
            } else {
                route = bus.getCode();
            }
            view.routeName.setText(route);
        } else {
            String[] parts = bus.getCode().split("-");
            if (parts.length > 1) {
                route = parts[0].trim() + "\n" + parts[1].trim();
            } else {
                route = bus.getCode();
            }
            view.routeName.setText(route);
        }
        return view;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTransferTime() {
        return this.transferTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Stores the duration as given, without the minimum of 1.0 that setDuration applies.
     */
    public void setStopAndDuration(int stopId, double duration) {
        this.stopId = stopId;
        this.duration = duration;
    }

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    public int getLineId() {
        return lineId;
    }

    public int getKind() {
        return kind;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    /**
     * Values of 0 or less become 1.0, so sortByDuration treats the stop as already computed and
     * does not fetch it again.
     */
    public void setDuration(double duration) {
        if (duration > 0) this.duration = duration;
        else this.duration = 1.0;
    }

}
