/*
 * Inflates a bus item layout into this LinearLayout and exposes its card, carriage, bus name and
 * route name views as public fields for callers to fill in.
 */
package app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class BusInfoItemView extends LinearLayout {

    public TextView carriageLabel;
    public TextView busName;
    public TextView routeName;
    public View cardBus;

    public BusInfoItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * A field stays null if the inflated layout has no view with the matching id.
     */
    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.info_bus_item_horizontal_list, this);
        cardBus = this.findViewById(ResourceIds.cardBus);
        carriageLabel = this.findViewById(ResourceIds.vagonBus);
        busName = this.findViewById(ResourceIds.nombreBus);
        routeName = this.findViewById(ResourceIds.nombreRuta);
    }

}
