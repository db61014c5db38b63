/*
 * Binds a list of Place2 objects to rows that show a name and an address, with an edit icon that
 * opens a map screen for that place. The constructor resolves the map activity class by name once,
 * and each row's click handler builds its launch intent from it. A separate set of selected
 * positions is kept in a SparseBooleanArray, and toggling or clearing it calls
 * notifyDataSetChanged so visible rows redraw.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.base.activity.BaseIxrivikSearch;
import com.ixrivik.objects.Place2;

import app.res.LayoutRes;
import app.res.ResourceIds;

import java.util.List;

public class PlaceAdapter extends ArrayAdapter<Place2> {

    private Context context;
    private List<Place2> places;
    private SparseBooleanArray selectedItems;

    private Class<?> mapClass;

    public PlaceAdapter(Context context, int textViewResourceId, List<Place2> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.places = objects;
        try {
            // Resolved by name once at construction; if the class cannot be found the stack trace
            // is printed and mapClass stays null, and that null is what the edit handler passes to
            // the Intent.
            mapClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        selectedItems = new SparseBooleanArray();

    }

    /**
     * Only true entries are stored: deselecting removes the key instead of storing false, so the
     * array's size equals the number of selected positions.
     */
    private void setItemSelected(int position, boolean selected) {
        if (selected) {
            selectedItems.put(position, selected);
        } else {
            selectedItems.delete(position);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live array; clearSelection swaps in a new instance, so a reference a caller kept
     * will not see later changes.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // get returns false for a missing key, so an unselected position flips to selected and a
        // selected one is removed.
        setItemSelected(position, !selectedItems.get(position));
    }

    @Override
    public int getCount() {
        if (places != null) {
            return places.size();
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        PlaceViewHolder holder = null;

        // Child views are looked up only when a fresh row is inflated; a recycled row reuses the
        // holder stored in its tag.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new PlaceViewHolder();

            row = inflater.inflate(LayoutRes.item_place, null);

            holder.nameView = row.findViewById(ResourceIds.tvPlaceName);

            holder.addressView = row.findViewById(ResourceIds.tvPlaceAddress);

            holder.editButton = row.findViewById(ResourceIds.imgEditPlace);


            row.setTag(holder);
        }
        else
        {
            holder = (PlaceViewHolder)row.getTag();
        }

        final Place2 place = places.get(position);

        // A null place leaves a recycled row's previous text and click listener in place.
        if(place != null) {

            holder.nameView.setText(place.getName());

            holder.addressView.setText(place.getAddress());

            // The listener is set again on every bind, so a recycled row opens the place now at
            // its position rather than the one it showed before.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the map in add-place mode, carrying this place. The result returns to
                    // the host under request code 34565, and the context must be a
                    // BaseIxrivikSearch or the cast throws.
                    Intent in = new Intent(context, mapClass);
                    in.putExtra("TYPE",10);
                    in.putExtra("ADD_PLACE",true);
                    in.putExtra("PLACE",place);
                    ((BaseIxrivikSearch) context).startActivityForResult(in, 34565);
                }
            });
        }

        return row;
    }

    /**
     * Caches one row's three child views, stored as that row's tag.
     */
    static class PlaceViewHolder {
        TextView nameView;
        TextView addressView;
        ImageView editButton;
    }
}
