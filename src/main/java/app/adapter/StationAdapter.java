/*
 * Renders RouteDetail entries as station rows showing the subtitle, the code, a rounded distance
 * and an optional zone badge. Each getView call inflates a new row without reusing convertView,
 * reads the entry at that position and fills the views. The badge's background color is parsed
 * from the entry's label, and its text comes from a "zone" string resource looked up by name.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.objects.RouteDetail;

import app.res.LayoutRes;
import app.res.ResourceIds;

import java.util.List;

public class StationAdapter extends BaseAdapter {

    private Context context;
    private List<RouteDetail> stations;
    /**
     * Only the most recently inflated row; each getView call overwrites it.
     */
    private View row;

    public StationAdapter(Context context, List<RouteDetail> objects) {
        this.context = context;
        stations = objects;
    }

    @Override
    public int getCount() {
        if (stations != null) {
            return stations.size();
        }
        // A null list shows as an empty list.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed here, so callers must read entries from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(LayoutRes.station_item_, null);


        TextView nameBs = row.findViewById(ResourceIds.txtEstName);

        TextView desBs = row.findViewById(ResourceIds.txtEstDescription);

        TextView txtZone = row.findViewById(ResourceIds.txtEstZone);

        TextView txtDistance = row.findViewById(ResourceIds.txtEstDistancia);

        LinearLayout layoutZone = row.findViewById(ResourceIds.layoutEstZone);


        // The subtitle goes in the name view and the code in the description view.
        String busStopName = stations.get(position).getSubtitle();

        String busStopDes = stations.get(position).getCode();

         // -1 marks an unknown distance, which leaves the distance view with its layout text;
         // otherwise, for example, 152.6 rounds to 153 and shows "153m".
         if(stations.get(position).getDistance() != -1)
            txtDistance.setText(String.valueOf(Math.round(stations.get(position).getDistance())) + "m");

        nameBs.setText(busStopName);

        desBs.setText(busStopDes);

        // The badge is shown only for a non-empty title; the label must be a color string
        // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (stations.get(position).getTitle() != null && stations.get(position).getTitle().length() > 0) {
            layoutZone.setBackgroundColor(Color.parseColor(stations.get(position).getLabel()));
            // The resource is found by name at runtime, and the title is appended after a space.
            txtZone.setText(context.getResources().getString(context.getResources().getIdentifier("zone", "string", context.getPackageName())) + " " + stations.get(position).getTitle());

        }else{
            layoutZone.setVisibility(View.GONE);
        }

        return row;
    }

}
