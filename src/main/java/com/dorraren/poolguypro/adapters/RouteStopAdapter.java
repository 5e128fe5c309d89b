/*
 * Shows route stops from a list of ListItem entries, one row per stop, with the customer name and
 * address and a done marker. The mode given at construction picks what the first field shows: the
 * stop number in mode 0, or the stop's description in any other mode. Rows are inflated once and
 * reused through a holder kept in each view's tag, and the list is read live on each call, so
 * changes to it show up on the next bind.
 */
package com.dorraren.poolguypro.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.ListItem;

import java.util.List;
import java.util.Locale;

public class RouteStopAdapter extends BaseAdapter {

    /**
     * mode is fixed for the adapter's life, so every row uses the same branch in getView.
     */
    private int layoutResId, mode;
    private Context context;
    /**
     * Kept by reference, not copied; getCount and getView read its current size and entries on
     * each call.
     */
    private List<ListItem> stops;
    /**
     * Public Constructor
     * @param context: Context
     * @param layoutResId: layout resource id
     * @param stops: Stops items
     * @param mode: 0 to show the stop number, otherwise the description
     */
    public RouteStopAdapter(Context context, int layoutResId, List<ListItem> stops, int mode) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.stops = stops;
        this.mode = mode;
    }
    //----------------------------------
    @Override
    public int getCount() {
        return stops.size();
    }
    //----------------------------------
    @Override
    public Object getItem(int position) {
        return stops.get(position);
    }
    //----------------------------------
    @Override
    public long getItemId(int position) {
        return 0;
    }
    //----------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RouteStopHolder holder;
        if(convertView == null) {
            // Requires the context to be an Activity; any other Context throws ClassCastException
            // on the first new row.
            convertView = ((Activity)context).getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new RouteStopHolder();
            holder.stopNumber = (TextView) convertView.findViewById(R.id.tvMyRouteStopNumber);
            holder.customerName = (TextView) convertView.findViewById(R.id.tvMyRouteCustomerName);
            holder.customerAddress = (TextView) convertView.findViewById(R.id.tvMyRouteCustomerAddress);
            holder.description = (TextView) convertView.findViewById(R.id.tvMyRouteDescription);
            holder.poolDone = (ImageView) convertView.findViewById(R.id.cbMyRoutePoolDone);

            convertView.setTag(holder);
        }
        else {
            holder = (RouteStopHolder) convertView.getTag() ;
        }

        holder.customerName.setText(stops.get(position).customerName);
        holder.customerAddress.setText(stops.get(position).customerAddress);

        // Example: with mode 0 a stop numbered 3 shows "3"; with mode 1 the number is hidden and
        // the row shows "Description : " followed by the description.
        if(mode == 0) {
            holder.stopNumber.setText(String.format(Locale.getDefault(), "%d", stops.get(position).stopNumber));
        }
        else {
            // In mode 0 neither view's visibility is changed, so the stop number and description
            // keep the visibility set in the layout.
            holder.stopNumber.setVisibility(View.GONE);
            holder.description.setVisibility(View.VISIBLE);

            holder.description.setText(String.format("Description : %s", stops.get(position).description));
        }

        // Visibility is set on both branches so a recycled row from a finished stop does not keep
        // its marker.
        if(stops.get(position).done == true) {
            holder.poolDone.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE instead of GONE keeps the marker's space, so rows stay aligned whether or
            // not the stop is done.
            holder.poolDone.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
    //----------------------------------
    private static class RouteStopHolder {
        TextView stopNumber;
        TextView customerName;
        TextView customerAddress;
        TextView description;
        ImageView poolDone;
    }
}
