/*
 * Inflates a header and a horizontal list container into this layout; the header is public, and
 * views passed to the one-argument addView land in the inner list instead of this layout.
 */
package app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class HorizontalBusListView extends LinearLayout {

    public TextView header;
    private LinearLayout horizontalList;

    public HorizontalBusListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.horizontal_lista_buses, this);
        header = this.findViewById(ResourceIds.headerListaBuses);
        horizontalList = this.findViewById(ResourceIds.horizontalList);
    }

    public void addView(View v) {
        horizontalList.addView(v);
    }

}
