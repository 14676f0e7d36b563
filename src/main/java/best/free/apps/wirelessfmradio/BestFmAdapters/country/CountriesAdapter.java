/*
 * Binds countries to grid cells and narrows them to those whose name contains the typed text. It
 * keeps two lists: the screen's full list and the shown subset, which every bind, count and click
 * reads. Each list handed to setDataList is filtered again with the last published text, so
 * re-sorting or reloading keeps the search in place. getFilter's result replaces the shown list
 * and records the text it used.
 */
package best.free.apps.wirelessfmradio.BestFmAdapters.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.remote.helper.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The country grid: flag, name and station count. getFilter keeps the countries whose name holds
 * the typed text; a tap hands the country itself to the listener.
 */
public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.CountryViewHolder> implements Filterable {

    /**
     * Receives the country object rather than a position, so callers need not map a filtered
     * position back to their own list.
     */
    public interface ItemClickedListener {
        void onItemClicked(Object item);
    }

    private final Context mContext;
    /**
     * The screen's list, as last handed in.
     */
    private List<CountryListData> mCountries;
    /**
     * The rows on screen: the countries matching mConstraint.
     */
    private List<CountryListData> mShownCountries;
    /**
     * Starts empty so every country shows; publishResults stores the untrimmed text, and
     * filterCountries trims it again when the text is reused.
     */
    private CharSequence mConstraint = "";
    private ItemClickedListener mClickListener;

    public CountriesAdapter(Context context, List<CountryListData> countries) {
        mContext = context;
        setDataList(countries);
    }

    public void setClickListener(ItemClickedListener listener) {
        mClickListener = listener;
    }

    /**
     * Shows the given list (new or re-sorted), with the typed text still applied.
     */
    public void setDataList(List<CountryListData> countries) {
        mCountries = countries;
        // filterCountries always builds a new list, so the shown rows never share the caller's
        // list.
        mShownCountries = filterCountries(countries, mConstraint);
        notifyDataSetChanged();
    }

    private static List<CountryListData> filterCountries(List<CountryListData> countries, CharSequence constraint) {
        // Matching ignores case and surrounding spaces: " Ind " becomes "ind", which matches
        // "India" and "Indonesia". Empty text keeps every country, even those with no name;
        // otherwise a null name never matches.
        String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        List<CountryListData> result = new ArrayList<>();
        for (CountryListData country : countries) {
            if (text.length() == 0 || (country.getCountryName() != null
                    && country.getCountryName().toLowerCase(Locale.ROOT).contains(text))) {
                result.add(country);
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs on a worker thread, so it filters a copy rather than the
                // list that setDataList may replace meanwhile.
                List<CountryListData> filtered = filterCountries(new ArrayList<>(mCountries), constraint);
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread; keeping the constraint lets the next
                // setDataList apply the same search again.
                mConstraint = constraint == null ? "" : constraint.toString();
                mShownCountries = (List<CountryListData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts only the shown rows, so a search with no matches gives an empty grid.
        return mShownCountries.size();
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_cell, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        CountryListData country = mShownCountries.get(position);
        holder.name.setText(country.getCountryName());
        // The station count is formatted through a string resource that takes the count as its
        // argument.
        holder.count.setText(mContext.getString(R.string.country_station_count, country.getCountryStationCount()));
        ImageHelper.getInstance().displayImage(country.getCountryFlagImage(), R.drawable.defaulticonfm, holder.flag);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView flag;
        TextView name;
        TextView count;

        CountryViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.country_cell_flag_iv);
            name = itemView.findViewById(R.id.country_cell_name_tv);
            count = itemView.findViewById(R.id.country_cell_count_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // rebound, and the size check covers a click that lands just after the shown
                    // list shrank.
                    if (mClickListener != null && position != RecyclerView.NO_POSITION && position < mShownCountries.size()) {
                        mClickListener.onItemClicked(mShownCountries.get(position));
                    }
                }
            });
        }
    }
}
