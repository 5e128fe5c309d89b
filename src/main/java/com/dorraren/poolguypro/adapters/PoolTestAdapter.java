/*
 * Binds ListItem entries to rows of a pool-test list, showing each customer's name and pool
 * address. The ArrayAdapter superclass holds the same array and reports the row count, and getView
 * reads the entries by position. Each newly inflated row caches its two TextViews in a holder
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package com.dorraren.poolguypro.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.ListItem;

public class PoolTestAdapter extends ArrayAdapter<ListItem> {

    private int layoutResId;
    private Context context;
    /**
     * Same array passed to the superclass, so indexing it by position stays within the count the
     * list asks for.
     */
    private ListItem[] pools;
    /**
     * Public Constructor
     * @param context: Activity
     * @param layoutResId: Layout Resource Id
     * @param pools: ListItem resources
     */
    public PoolTestAdapter(Context context, int layoutResId, ListItem[] pools) {
        super(context, layoutResId, pools);
        this.context = context;
        this.layoutResId = layoutResId;
        this.pools = pools;
    }

    //--------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PoolTestHolder holder;
        if(convertView == null) {
            // The cast needs the context given to the constructor to be an Activity; any other
            // Context throws ClassCastException on the first new row.
            convertView = ((Activity)context).getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new PoolTestHolder();
            holder.customerName = (TextView) convertView.findViewById(R.id.tvPoolTestDialogCustomerName);
            holder.poolAddress = (TextView) convertView.findViewById(R.id.tvPoolTestDialogPoolAddress);

            // Storing the holder in the tag lets the else branch recover the cached views when the
            // list recycles this row.
            convertView.setTag(holder);
        }
        else {
            holder = (PoolTestHolder) convertView.getTag() ;
        }

        holder.customerName.setText(pools[position].customerName);
        holder.poolAddress.setText(pools[position].customerAddress);

        return convertView;
    }
    //--------------------------------------------------------
    private static class PoolTestHolder {
        TextView customerName;
        TextView poolAddress;
    }
}
