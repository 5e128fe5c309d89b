/*
 * Fills a repair search list with one row per MatchRecord, inflating the given layout and reusing
 * recycled rows through a holder kept in each view's tag. On each bind getView sets the text
 * fields and splits the record's date string twice: formatDate renders it with the activity's date
 * pattern, and daysUntil turns it into a countdown or a red "Expired" label. A repeat section is
 * shown only for records that carry a repeat code, labelled by frequencyLabel. Every field that
 * varies by record is reset on each bind so recycled rows never keep old values.
 */
package com.dorraren.poolguypro.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseActivity;
import com.dorraren.poolguypro.records.MatchRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists MatchRecord entries as repair rows. The full name, address and description fill the name,
 * address and description fields, and the record date drives both the shown date and the day
 * countdown.
 */
public class RepairSearchAdapter extends BaseAdapter {
    private BaseActivity activity;
    /**
     * Fixed at construction; getCount and getView index it directly, so it must not be null.
     */
    private MatchRecord[] items;
    private int layoutResId;

    /**
     * Public Constructor
     * @param activity:   Activity
     * @param layoutResId:  Layout resource id
     * @param items:        MatchRecord items
     */
    public RepairSearchAdapter(BaseActivity activity, int layoutResId, MatchRecord[] items) {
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

        RepairSearchHolder holder;

        if(convertView == null) {
            // attachToRoot is false because the list view attaches the returned row to parent
            // itself.
            convertView = activity.getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new RepairSearchHolder();
            holder.customerName = (TextView) convertView.findViewById(R.id.tvSearchRepairCustomerName);
            holder.timeDuration = (TextView) convertView.findViewById(R.id.tvSearchRepairTimeDuration);
            holder.date = (TextView) convertView.findViewById(R.id.tvSearchRepairDate);

            holder.repeatTaskLayout = (LinearLayout) convertView.findViewById(R.id.layoutSearchRepairRepeatTask);
            holder.repeatTask = (TextView) convertView.findViewById(R.id.tvSearchRepairRepeatTask);

            holder.address = (TextView) convertView.findViewById(R.id.tvSearchRepairAddress);
            holder.description = (TextView) convertView.findViewById(R.id.tvSearchRepairDescription);

            convertView.setTag(holder);
        }
        else {
            holder = (RepairSearchHolder) convertView.getTag() ;
        }

        holder.customerName.setText(items[position].getFullName());
        // Both this call and the countdown below need getDate() to split on "-" into three numeric
        // parts, year first and month 1-based, or Integer.parseInt throws.
        holder.date.setText(formatDate(items[position].getDate().split("-")));
        holder.address.setText(items[position].getAddress());
        holder.description.setText(items[position].getDescription());

        // calculate the time duration
        int days = daysUntil(items[position].getDate().split("-"));
        // Negative means the date has passed; the same day gives 0 and shows "0 days to go".
        if(days < 0) {
            holder.timeDuration.setText("Expired");
            holder.timeDuration.setTextColor(Color.RED);
        }
        else {
            holder.timeDuration.setText(days + " days to go");
            // Copying the date field's colours undoes a red colour left on a recycled row by an
            // earlier expired record.
            holder.timeDuration.setTextColor(holder.date.getTextColors());
        }

        // A repeat frequency of -1 means no repeat. Any frequency outside 0 to 3 shows an empty label.
        if(items[position].getRepeatFrequency() != -1) {
            // Visibility is set on both branches because a recycled row may still show the repeat
            // section from its previous record.
            holder.repeatTaskLayout.setVisibility(View.VISIBLE);
            holder.repeatTask.setText(frequencyLabel(items[position].getRepeatFrequency()));
        }
        else {
            holder.repeatTaskLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
    //------------------------------------
    private static class RepairSearchHolder {
        TextView customerName, timeDuration, date;
        LinearLayout repeatTaskLayout;
        TextView repeatTask, address, description;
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
    private String frequencyLabel(int repeatFrequency) {
        String frequency = "";

        switch(repeatFrequency) {
            case 0:
                frequency = "Once a Week";
                break;
            case 1:
                frequency = "Once a Month";
                break;
            case 2:
                frequency = "Once in 6 Months";
                break;
            case 3:
                frequency = "Once a Year";
                break;
        }

        return frequency;
    }
    //------------------------------------
    private String formatDate(String[] dateVal) {

        Calendar calDate = Calendar.getInstance();
        calDate.set(Integer.parseInt(dateVal[0]), Integer.parseInt(dateVal[1]) - 1, Integer.parseInt(dateVal[2]));
        SimpleDateFormat sdf = new SimpleDateFormat(activity.getDataHelper().getDateFormat());
        return sdf.format(new Date(calDate.getTimeInMillis()));
    }
}
