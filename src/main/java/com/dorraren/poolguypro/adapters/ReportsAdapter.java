/*
 * Binds Option entries to rows of a reports menu, each showing a title and an icon. The
 * ArrayAdapter superclass holds the same array and supplies the row count, while getView reads
 * entries by position. New rows cache their title and icon views in a holder kept in the view's
 * tag, so recycled rows reuse them.
 */
package com.dorraren.poolguypro.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.Option;

public class ReportsAdapter extends ArrayAdapter<Option> {

    private Option[] reports;
    private Context context;
    private int layoutResId;

    /**
     * Public Constructor
     * @param context: activity
     * @param layoutResId: resource Id
     * @param reports: Option resources
     */
    public ReportsAdapter(Context context, int layoutResId, Option[] reports) {
        super(context, layoutResId, reports);
        this.context = context;
        // Same array handed to the superclass, so positions the list asks for always index within
        // it.
        this.reports = reports;
        this.layoutResId = layoutResId;
    }
    //-----------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReportsHolder holder;

        if(convertView == null) {
            // Requires the constructor's context to be an Activity; any other Context throws
            // ClassCastException here.
            convertView = ((Activity)context).getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new ReportsHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvReportsRowTitle);
            holder.icon = (ImageView) convertView.findViewById(R.id.ivReportsRow);

            convertView.setTag(holder);
        }
        else {
            holder = (ReportsHolder) convertView.getTag() ;
        }

        // set the title and image resource id
        holder.title.setText(reports[position].title);
        // imageResId must be a valid drawable resource id, or setImageResource cannot load an
        // image.
        holder.icon.setImageResource(reports[position].imageResId);

        return convertView;
    }
    //-----------------------------------
    private static class ReportsHolder {
        TextView title;
        ImageView icon;
    }
}
