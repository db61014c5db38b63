/*
 * Adapts a list of schedule slots to rows showing the days, the hours and an accessibility
 * description of the hours. The row count follows the list size; getItem returns null and
 * getItemId returns 0 for every position.
 */
package app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ResourceIds;
import com.ixrivik.objects.ScheduleSlot;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	private Context context;
	private List<ScheduleSlot> items;

	public ScheduleAdapter(Context context, List<ScheduleSlot> items) {
		this.context = context;
		this.items = items;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, without a parent; convertView is not reused.
		View v = vi.inflate(LayoutRes.horario_item, null);
		
		TextView txtDias = v.findViewById(ResourceIds.txtDias);
		txtDias.setText(items.get(pos).getDays());
		
		TextView txtHoras = v.findViewById(ResourceIds.txtHoras);
		txtHoras.setText(items.get(pos).getHours());
		txtHoras.setContentDescription(items.get(pos).getHoursDescription());
		
		return v;
	}
}
