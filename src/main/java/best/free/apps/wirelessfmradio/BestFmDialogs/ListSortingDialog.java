package best.free.apps.wirelessfmradio.BestFmDialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.remote.helper.PreferenceHelper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet to pick the order of a list: "Country" for the countries grid (0 default, 1 name A
 * to Z, 2 name Z to A, 3 station count), "Station" for the station grids (the same, with 3 genre).
 * The choice is stored in PreferenceHelper, where the screens read it after each load, and handed
 * to the screen that shows the sheet, which must implement ItemClickListener.
 */
public class ListSortingDialog extends BottomSheetDialogFragment {

    public interface ItemClickListener {
        void onItemClick(int sortTypeId);
    }

    private static final String ARG_LIST_TYPE = "list_type";

    private ItemClickListener mListener;

    public static ListSortingDialog newInstance(String listType) {
        ListSortingDialog dialog = new ListSortingDialog();
        Bundle args = new Bundle();
        args.putString(ARG_LIST_TYPE, listType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ItemClickListener) {
            mListener = (ItemClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list_sorting, container, false);
        final boolean countries = "Country".equals(getArguments().getString(ARG_LIST_TYPE));
        ((RadioButton) view.findViewById(R.id.sort_count_or_genre_rb)).setText(countries ? R.string.sort_station_count : R.string.sort_genre);

        final RadioGroup options = view.findViewById(R.id.sort_options_rg);
        // The stored order starts checked.
        int current = countries ? PreferenceHelper.getCountrySortPref(getContext()) : PreferenceHelper.getCountryStationSortPref(getContext());
        if (current >= 0 && current < options.getChildCount()) {
            ((RadioButton) options.getChildAt(current)).setChecked(true);
        }
        // The rows are in sort id order, so a row's index is its sort id.
        for (int i = 0; i < options.getChildCount(); i++) {
            final int sortTypeId = i;
            options.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countries) {
                        PreferenceHelper.setCountrySortPref(getContext(), sortTypeId);
                    } else {
                        PreferenceHelper.setCountryStationSortPref(getContext(), sortTypeId);
                    }
                    if (mListener != null) {
                        mListener.onItemClick(sortTypeId);
                    }
                    dismiss();
                }
            });
        }
        return view;
    }
}
