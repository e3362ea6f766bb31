/*
 * Binds each BusStopLine of the list to a bus_stop_lines_list_item row showing the line, the
 * destination and the formatted hour. getView inflates a row only when no recycled view is passed
 * in. It caches the row's three TextViews in a holder stored as the view's tag, so recycled rows
 * skip findViewById.
 */
package com.ralvavex.solobus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvavex.solobus.datatypes.BusStopLine;

import java.util.ArrayList;

public class BusStopLinesArrayAdapter extends ArrayAdapter<BusStopLine> {

	/**
	 * The same list the activity fills, read by getView by position.
	 */
	private ArrayList<BusStopLine> items;
	private Context context;

	public BusStopLinesArrayAdapter(Context context, int textViewResourceId, ArrayList<BusStopLine> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BusStopLineViewHolder holder = null;

		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.bus_stop_lines_list_item, null);

			holder = new BusStopLineViewHolder();
			holder.txLine = (TextView) convertView.findViewById(R.id.bus_stop_lines_line);
			holder.txDestination = (TextView) convertView.findViewById(R.id.bus_stop_lines_destination);
			holder.txHour = (TextView) convertView.findViewById(R.id.bus_stop_lines_hour);
			convertView.setTag(holder);
		} else {
			holder = (BusStopLineViewHolder) convertView.getTag();
		}

		BusStopLine busStopLine = items.get(position);

		// A null entry leaves a recycled row showing the texts of the item it last displayed.
		if (busStopLine != null) {
			holder.txLine.setText(busStopLine.getBusLine().getLine());
			holder.txDestination.setText(busStopLine.getDestination());
			holder.txHour.setText(busStopLine.getHour().getFormattedHour());
		}

		return convertView;
	}

	private static class BusStopLineViewHolder {
		TextView txLine;
		TextView txDestination;
		TextView txHour;
	}

}
