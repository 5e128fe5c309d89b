/*
 * Fills a list with one row per UserAccount, inflating the given layout and reusing recycled rows
 * through a holder kept in each view's tag. For each bind, getView sets the text fields, then
 * splits the stored date string twice: once to format it with the activity's date pattern, and
 * once to count the days left until it. The count drives either a countdown label or a red
 * "Expired" label.
 */
package com.dorraren.poolguypro.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseActivity;
import com.dorraren.poolguypro.records.UserAccount;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reuses the repair search row ids for UserAccount entries. The full name, address and description
 * fill the name, address and description fields, and the date string is parsed as a date.
 */
public class RepairListAdapter extends BaseAdapter {

    // instance variables
    private int layoutResId;
    /**
     * Fixed at construction; getCount and getView read its length and entries directly, so the
     * array must not be null.
     */
    private UserAccount[] items;
    private BaseActivity activity;

    /**
     * Public Constructor
     * @param activity:     BaseActivity
     * @param layoutResId:  Layout resource id
     * @param items:        UserAccounts
     */
    public RepairListAdapter(BaseActivity activity, int layoutResId, UserAccount[] items) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.items = items;
    }
    //------------------------------------
    @Override
    public int getCount() {
        return items.length;
    }
    //------------------------------------
    @Override
    public Object getItem(int position) {
        return items[position];
    }
    //------------------------------------
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    //------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RepairListHolder holder;

        if(convertView == null) {
            // Inflated with attachToRoot false because the list view adds the returned row to
            // parent itself.
            convertView = activity.getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new RepairListHolder();
            holder.customerName    = (TextView) convertView.findViewById(R.id.tvSearchRepairCustomerName);
            holder.timeDuration    = (TextView) convertView.findViewById(R.id.tvSearchRepairTimeDuration);
            holder.date            = (TextView) convertView.findViewById(R.id.tvSearchRepairDate);

            holder.address         = (TextView) convertView.findViewById(R.id.tvSearchRepairAddress);
            holder.description     = (TextView) convertView.findViewById(R.id.tvSearchRepairDescription);

            convertView.setTag(holder);
        }
        else {
            holder = (RepairListHolder) convertView.getTag() ;
        }

        holder.customerName.setText(items[position].getFullName());
        // getDate() must split on "-" into three numeric parts, year first with a 1-based month.
        // Otherwise the parse throws.
        holder.date.setText(formatDate(items[position].getDate().split("-")));
        holder.address.setText(items[position].getAddress());
        holder.description.setText(items[position].getDescription());

        // calculate the time duration
        int days = daysUntil(items[position].getDate().split("-"));
        // A negative count means the date has passed; today gives 0 and still shows "0 days to
        // go".
        if(days < 0) {
            holder.timeDuration.setText("Expired");
            holder.timeDuration.setTextColor(Color.RED);
        }
        else {
            holder.timeDuration.setText(days + " days to go");
            // A recycled row may have been painted red last time, so the date field's colours are
            // copied back here to restore the normal colour.
            holder.timeDuration.setTextColor(holder.date.getTextColors());
        }
        
        return convertView;
    }
    //------------------------------------
    private static class RepairListHolder {
        TextView customerName, timeDuration, date;
        TextView address, description;
    }
    //------------------------------------
    private int daysUntil(String[] strDate) {

        Calendar cldrNow = Calendar.getInstance();
        Calendar cldrDate = Calendar.getInstance();
        int remDays;

        cldrDate.set(Integer.parseInt(strDate[0]), Integer.parseInt(strDate[1]) - 1,
                Integer.parseInt(strDate[2]));

        remDays = (int)((cldrDate.getTimeInMillis() - cldrNow.getTimeInMillis())/(1000 * 60 *60* 24));

        return remDays;
    }
    //------------------------------------
    private String formatDate(String[] dateVal) {

        Calendar calDate = Calendar.getInstance();
        calDate.set(Integer.parseInt(dateVal[0]), Integer.parseInt(dateVal[1]) - 1, Integer.parseInt(dateVal[2]));
        SimpleDateFormat sdf = new SimpleDateFormat(activity.getDataHelper().getDateFormat());
        return sdf.format(new Date(calDate.getTimeInMillis()));
    }
}
