/*
 * Supplies customer suggestions to an autocomplete field through ArrayAdapter. The constructor
 * keeps the given list as the adapter's live data and a full snapshot in tempItems. The filter
 * searches that snapshot, and publishResults refills the live data with the matches. Each row
 * shows the customer name plus the township in parentheses, but picking a suggestion writes only
 * the name into the field.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fensaria.logistic360collector.model.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter {

    /**
     * items is the list handed to super, so it is what rows display and what clear() and add()
     * change. tempItems is the unchanging set every search runs against.
     */
    private List<CustomerInfo> tempItems, items;
    private Context context;
    private int resource;
    Typeface typeface;

    public AutoSuggestAdapter(Context context, int vg, List<CustomerInfo> items) {
        super(context, vg, 0, items);
        this.context = context;
        this.resource = vg;
        this.items = items;
        tempItems = new ArrayList<CustomerInfo>(items); // separate copy, since clear() empties the backing list

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no recycled view is offered; otherwise the old view is
        // refilled.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
        }

        CustomerInfo info = items.get(position);
        String township = "";

        // The township suffix is added only when it is non-empty. A customer named A in township B
        // shows as "A (B)"; with no township it shows just "A".
        if(info.getTownshipName() != null && !info.getTownshipName().equalsIgnoreCase("")) {
            township = " ("+ info.getTownshipName() +")";
        }

        // Text and font are set only when the row layout itself is a TextView; any other root is
        // returned unfilled.
        if (info != null && convertView instanceof TextView) {
            TextView txt1 = (TextView) convertView;
            txt1.setTypeface(typeface);
            txt1.setText(info.getName() + township);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String str = ((CustomerInfo) resultValue).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the name, so "ma" matches both
            // "Mary" and "Emma". A null constraint returns empty results with count 0.
            if (constraint != null) {
                List<CustomerInfo> suggestions = new ArrayList<CustomerInfo>();
                for (CustomerInfo people : tempItems) {
                    if (people.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CustomerInfo> filterList = (ArrayList<CustomerInfo>) results.values;
            // With zero matches the displayed list is left unchanged, so typing text that matches
            // nothing keeps the previous suggestions. Otherwise the live list is cleared, refilled
            // and redrawn.
            if (results != null && results.count > 0) {
                clear();
                for (CustomerInfo people : filterList) {
                    add(people);
                }
                notifyDataSetChanged();
            }
        }
    };
}
