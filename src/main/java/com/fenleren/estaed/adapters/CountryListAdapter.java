/*
 * Shows a list of countries as rows with flag, name and dialing code, and shows a tick on the row
 * whose code matches the code chosen when the adapter was built. getView recycles row views: it
 * creates them once and keeps their child views in a Cell stored as the row tag. Each row's flag
 * is found at runtime from a drawable name held by its Country.
 */
package com.fenleren.estaed.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.estaed.R;
import com.fenleren.estaed.settings.Country;

import java.util.List;

/**
 * Adapter over a fixed country list; getCount is the list size, and selectedCountryCode must be
 * non-null because getView calls equalsIgnoreCase on it.
 */
public class CountryListAdapter extends BaseAdapter
{
    private Context context = null;
    private List<Country> countries = null;
    private LayoutInflater inflater = null;
    private String selectedCountryCode = null;

    public CountryListAdapter(Context context, List<Country> countries, String selectedCountryCode)
    {
        this.context = context;
        this.countries = countries;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedCountryCode = selectedCountryCode;
    }

    @Override
    public int getCount()
    {
        return countries.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        // A null convertView means no row is free to reuse, so one is inflated and its views are
        // cached in a Cell tag; otherwise the cached Cell is read back, which skips findViewById
        // on every scroll.
        View rowView = convertView;
        Cell cell;

        final Country country = countries.get(pos);

        if(convertView == null)
        {
            cell = new Cell();
            rowView = this.inflater.inflate(R.layout.layout_country_list_item, parent, false);
            cell.countryFlagView = (ImageView) rowView.findViewById(R.id.imgCountryFlag);
            cell.countryNameView = (TextView) rowView.findViewById(R.id.txtCoutryTitle);
            cell.countryCodeView = (TextView) rowView.findViewById(R.id.txtCountryCode);
            cell.countryTickView = (ImageView) rowView.findViewById(R.id.imgViewTick);
            rowView.setTag(cell);
        }
        else
        {
            cell = (Cell) convertView.getTag();
        }

        cell.countryNameView.setText(country.getCountryName());
        cell.countryCodeView.setText(country.getCountryCode());

        String countryCode = country.getCountryCode();

        // Matches with or without a leading "+" and with or without spaces, ignoring case; for
        // example, a stored code "1 268" matches a selected "+1268" through the second test, and
        // every other row hides its tick.
        if(selectedCountryCode.equalsIgnoreCase("+" + countryCode)
            || selectedCountryCode.equalsIgnoreCase("+" + countryCode.replace(" ", ""))
            || selectedCountryCode.equalsIgnoreCase(countryCode)
            || selectedCountryCode.equalsIgnoreCase(countryCode.replace(" ", "")))
        {
            cell.countryTickView.setVisibility(View.VISIBLE);
        }
        else
        {
            cell.countryTickView.setVisibility(View.GONE);
        }

        // Looks up a drawable whose name is the country's flag string in this app's package;
        // Android returns 0 when no such drawable exists.
        int id = this.context.getResources().getIdentifier(country.getFlag(), "drawable", context.getPackageName());
        cell.countryFlagView.setImageResource(id);

        return rowView;
    }

    /**
     * Holder for one row's child views, kept as the row's tag so a reused row skips the lookups.
     */
    static class Cell
    {
        public ImageView countryFlagView;
        public TextView countryNameView;
        public TextView countryCodeView;
        public ImageView countryTickView;
    }
}
