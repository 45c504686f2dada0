/*
 * Shows a dialog with an optional title above a list of countries and, on a tap, passes the tapped
 * country's name, code and ISO code to the listener. A caller builds it with newInstance, which
 * puts the title and the selected code into the fragment arguments, then hands over the list and
 * the listener through setters before the dialog is shown. onCreateView reads all of this, builds
 * the adapter, and wires the row click back to the same list.
 */
package com.fenleren.estaed.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.estaed.CountryPickerListener;
import com.fenleren.estaed.R;
import com.fenleren.estaed.adapters.CountryListAdapter;
import com.fenleren.estaed.settings.Country;

import java.util.ArrayList;
import java.util.List;

/** Dialog listing the countries; a tap reports (name, dial code, ISO code) to the listener. */
public class CountryPicker extends DialogFragment {

    /**
     * Keys for the fragment arguments; only the title and the selected code travel this way.
     */
    private static final String ARG_TITLE = "dialog_title";
    private static final String ARG_SELECTED_CODE = "selected_country_code";

    /**
     * The list and the listener live only in fields. A fragment that the system recreates from its
     * arguments therefore comes back with an empty list and no listener until the setters are
     * called again.
     */
    private List<Country> countries = new ArrayList<>();
    private CountryPickerListener listener;
    /**
     * A value from setSelectedCountryCode takes priority. The argument value is read only while
     * this field is still null.
     */
    private String selectedCountryCode;

    public static CountryPicker newInstance(String title, String selectedCountryCode) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SELECTED_CODE, selectedCountryCode);
        picker.setArguments(args);
        return picker;
    }

    /**
     * Call this before the view is created. The adapter keeps the list it was given at that point,
     * while the click handler reads this field, so a later call would make the two disagree.
     */
    public void setCountriesList(List<Country> countries) {
        // A null list becomes an empty one, so the adapter and the click bounds check never see
        // null.
        this.countries = countries != null ? countries : new ArrayList<Country>();
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    public void setSelectedCountryCode(String selectedCountryCode) {
        this.selectedCountryCode = selectedCountryCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_country_picker, container, false);
        Bundle args = getArguments();
        String title = args != null ? args.getString(ARG_TITLE) : null;
        // The field is filled from the arguments only once, so a code set earlier through the
        // setter is not overwritten.
        if (selectedCountryCode == null && args != null) {
            selectedCountryCode = args.getString(ARG_SELECTED_CODE);
        }

        Dialog dialog = getDialog();
        // The no-title feature is requested here, before DialogFragment puts this view into the
        // dialog, because a window rejects feature requests once its content is set.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        TextView titleView = view.findViewById(R.id.txtCountryPickerTitle);
        titleView.setText(title);
        // A null or empty title hides the header instead of leaving a blank row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        ListView listView = view.findViewById(R.id.listViewCountries);
        listView.setAdapter(new CountryListAdapter(getActivity(), countries,
                selectedCountryCode == null ? "" : selectedCountryCode.trim()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Taps at positions outside the current list are ignored, as are taps made while
                // no listener is set.
                if (listener != null && position >= 0 && position < countries.size()) {
                    Country country = countries.get(position);
                    listener.onSelectCountry(country.getCountryName(), country.getCountryCode(),
                            country.getIsoCode());
                }
            }
        });
        return view;
    }
}
