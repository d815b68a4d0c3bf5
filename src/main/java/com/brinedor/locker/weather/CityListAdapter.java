/*
 * Backs the city autocomplete dropdown with its own copy of the search results, showing each
 * city's name and country in a row. The owning activity pushes new results through updateCities.
 * Row taps are reported through OnCityClickListener with the CityInfo at that position. The filter
 * does no narrowing of its own: each filtering pass by AutoCompleteTextView gets a copy of the
 * whole current list, so the dropdown shows whatever the last search returned.
 */
package com.brinedor.locker.weather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements Filterable {

    public interface OnCityClickListener {
        void onCityClick(CityInfo city);
    }

    private OnCityClickListener clickListener;

    public void setOnCityClickListener(OnCityClickListener clickListener) {

        this.clickListener = clickListener;

    }


    /**
     * Owned by the adapter. The constructor and updateCities copy the caller's entries in, so
     * later changes to the caller's list don't appear until updateCities runs again.
     */
    private volatile ArrayList<CityInfo>           cities = new ArrayList<CityInfo>();

    public CityListAdapter(List<CityInfo> items, Context context)
    {
        super();

        // A null list leaves the adapter empty rather than failing.
        if(items != null) {
            try {
                cities.clear();
                cities.addAll(items);
            }
            catch (Exception e) { e.printStackTrace();   }
        }

        this.context = context;
    }

    /**
     * Ignores null; otherwise it replaces the contents and refreshes the dropdown.
     */
    public void updateCities(List<CityInfo> cityList) {
        if(cityList != null) {
            try {
                if(cities == null) {
                    cities = new ArrayList<CityInfo>();
                }

                // A fresh list is swapped in so a filtering pass on the worker thread never reads
                // a list while it is being cleared and refilled.
                cities = new ArrayList<CityInfo>(cityList);
                notifyDataSetChanged();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    private Context context;
    private CityFilter cityFilter;


    @Override
    public int getCount() {

        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check here: the position must be below getCount.
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids don't stay with a city across updates.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if(view == null)
        {
            view = View.inflate(context, R.layout.view_city_county, null);

            holder = new ViewHolder();

            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rel_root);

            holder.cityText = (TextView) view.findViewById(R.id.txt_city);
            holder.countyText = (TextView) view.findViewById(R.id.txt_county);

            // The listener is made once per inflated row, and rows are recycled. It therefore
            // reads the row's current position from the root layout's tag instead of capturing
            // one.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        final Object tag = v.getTag();
                        if (tag != null && tag instanceof Integer) {
                            int position = ((Integer) tag).intValue();
                            // Guards against a tag left over from a longer list after the data
                            // shrank.
                            if (cities != null && position >= 0  && position < cities.size()) {
                                CityInfo info = (CityInfo) getItem(position);

                                if(info != null && clickListener != null) {
                                    clickListener.onCityClick(info);
                                }
                            }
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
            });

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            CityInfo city = cities.get(position);

            if(city != null) {
                // Updating the tag on every bind keeps the click handler in step with the row's
                // current city.
                holder.rootLayout.setTag(Integer.valueOf(position));

                holder.cityText.setText(city.name);
                holder.countyText.setText(city.country);

            }
        }
        catch (Exception e) { e.printStackTrace(); }

        return view;
    }


    @Override
    public Filter getFilter() {
        if (cityFilter == null) {
            cityFilter = new CityFilter();
        }
        return cityFilter;
    }


    private class CityFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults  results = new FilterResults();

            try {
                if(cities == null) {
                    cities = new ArrayList<CityInfo>();
                }

                ArrayList<CityInfo> filteredCities = new ArrayList<CityInfo>(cities);


                results.values = filteredCities;
                results.count = filteredCities.size();
            }
            catch (Exception e) { e.printStackTrace();   }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // The adapter's list is replaced by the filter's copy. A zero count marks the data
                // invalid instead of merely changed.
                cities = (ArrayList<CityInfo>) results.values;

                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }





    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {

        private RelativeLayout rootLayout;

        public TextView cityText;
        public TextView countyText;


    }
}
