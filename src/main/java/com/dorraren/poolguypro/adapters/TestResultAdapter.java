/*
 * Binds an array of category strings to list rows, each showing one category in a single TextView.
 * The ArrayAdapter superclass holds the same array and reports the count, and getView reads the
 * string at each position. New rows cache the TextView in a holder kept in the view's tag for
 * reuse.
 */
package com.dorraren.poolguypro.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorraren.poolguy.R;

public class TestResultAdapter extends ArrayAdapter<String> {

    private String[] categories;
    private int layoutResId;
    private Context context;
    /**
     * Public Constructor
     * @param context: Activity
     * @param layoutResId: Layout Resource Id
     * @param categories: Categories
     */
    public TestResultAdapter(Context context, int layoutResId, String[] categories) {
        super(context, layoutResId, categories);
        this.context = context;
        this.layoutResId = layoutResId;
        // The same array given to the superclass, so every position passed to getView is a valid
        // index.
        this.categories = categories;
    }
    //--------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TestResultHolder holder;
        if(convertView == null) {
            // The context must be an Activity for this cast; any other Context throws
            // ClassCastException.
            convertView = ((Activity)context).getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new TestResultHolder();
            holder.categoryText = (TextView) convertView.findViewById(R.id.tvTestResultCategory);

            convertView.setTag(holder);
        }
        else {
            holder = (TestResultHolder) convertView.getTag() ;
        }

        // Set on every bind so a recycled row never keeps the category text from its previous
        // position.
        holder.categoryText.setText(categories[position]);

        return convertView;
    }
    //--------------------------------------------------
    private static class TestResultHolder {
        TextView categoryText;
    }
}
