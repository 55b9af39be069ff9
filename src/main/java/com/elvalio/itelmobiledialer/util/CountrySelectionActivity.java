/*
 * Shows a searchable list of countries with their dialing codes and returns the tapped one to the
 * caller. onCreate copies CountryInfoProvider.countries into allCountry and selectedCountry,
 * builds the adapter and sets a click listener. That listener puts the entry of selectedCountry at
 * the clicked position into the result Intent under KEY_COUNTRY, then finishes. The search view
 * set up in onCreateOptionsMenu refills selectedCountry on each query change and binds a new
 * adapter over it, so list positions and selectedCountry indices stay aligned.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountrySelectionActivity extends AppCompatActivity {
    /**
     * Static, so the value is shared by every instance; onCreate sets it back to true each time
     * the activity is created.
     */
    public static boolean drawSideIndex = true;
    /**
     * Extra key under which the picked Country is returned in the result Intent.
     */
    public static final String KEY_COUNTRY = "KEY_COUNTRY";
    
    FrameLayout indexHolder;
    private String[] names;
    private String[] codes;
    private int[] flags;
    private ListView countryList;
    private CountryAdapter adapter;
    private ArrayList<Country> countries = null;
    Toolbar toolbar;
    
    /**
     * allCountry keeps the full list and is only read after onCreate; selectedCountry is the
     * filtered list that clicks index into.
     */
    ArrayList<Country> allCountry;
    ArrayList<Country> selectedCountry;
    /**
     * Maps an upper-case first letter to the index of the first country starting with it; filled
     * by populateSectionCharToSectionStartMap.
     */
    Map<String, Integer> sectionCharToSectionStart = new HashMap<>();
    public static final String COUNTRY_POSITION_KEY = "position";
    public static final String COUNTRY_NAME_KEY = "CountryName";
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        drawSideIndex = true;
        setContentView(R.layout.activity_country_selection);
        handleToolBar();
        // Both are fresh copies, so clearing or refilling selectedCountry never changes the
        // provider's list or allCountry.
        allCountry = new ArrayList<>(CountryInfoProvider.countries);
        selectedCountry = new ArrayList<>(allCountry);
        countryList = (ListView)findViewById(R.id.country_list);
        names = getIntent().getStringArrayExtra("country_names");
        codes = getIntent().getStringArrayExtra("country_codes");
        // The adapter is built only when the country_names extra is missing or empty; it then
        // shows CountryInfoProvider.countries, which has the same order as selectedCountry at this
        // point, so a clicked position maps to the right entry.
        setupCountryAdapter();
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Country is written as an extra, so the caller reads it back from the result data
                // under KEY_COUNTRY together with RESULT_OK.
                data.putExtra(KEY_COUNTRY, selectedCountry.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
    
    private void handleToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it for the title and back icon below.
        setSupportActionBar(toolbar);
        
        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.pick_a_country));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }
    
    private void setupCountryAdapter(){
        
        if(names == null || (names != null && names.length == 0)){
            adapter = new CountryAdapter(this, 0, CountryInfoProvider.countries);
        }
    }
    
    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        public TextView countryNameTextView;
        public ImageView countryFlagImageView;
    }
    
    SearchView searchView;
    
    /**
     * Called only after searchView is known to be non-null; each lookup is null-checked, so a
     * missing id leaves that part unchanged.
     */
    private void changeSearchIconAndTextColor() {
        ImageView ivSearchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        if (ivSearchIcon != null) {
            ivSearchIcon.setImageResource(R.drawable.ic_search);
        }
        EditText searchEditText = (EditText) searchView.findViewById(
            androidx.appcompat.R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setTextColor(ContextCompat.getColor(this, R.color.thatAshBackground));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.thatAshBackground));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.country_selection_menu, menu);
        
        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Cleared on every menu inflation so an earlier view is not kept when the item has no
        // action view.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            changeSearchIconAndTextColor();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves the submit to SearchView's default handling;
                    // filtering happens only in onQueryTextChange.
                    return false;
                }
                
                public boolean onQueryTextChange(String newText) {
                    // Matching is a case-insensitive substring test on the name: the query an
                    // keeps France and Japan.
                    if (!TextUtils.isEmpty(newText)) {
                        selectedCountry.clear();
                        for (Country country : allCountry) {
                            if (country.name.toLowerCase().contains(newText.toLowerCase())) {
                                selectedCountry.add(country);
                            }
                        }
                        //disable side indexing
                        if (indexHolder != null) {
                            indexHolder.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty query restores the full list in a fresh copy rather than
                        // refilling the cleared one.
                        selectedCountry = new ArrayList<>(allCountry);
                        if (indexHolder != null) {
                            indexHolder.setVisibility(View.VISIBLE);
                        }
                    }
                    // A new adapter is bound after every change so the list shows exactly
                    // selectedCountry, keeping click positions valid.
                    adapter = new CountryAdapter(CountrySelectionActivity.this, 0, selectedCountry);
                    countryList.setAdapter(adapter);
                    return true;
                }
            });
        }
        
        return true;
    }
    
    /**
     * The resource id passed in is not used for rows because getView inflates
     * country_list_row_layout itself; the context must be an Activity for the cast.
     */
    private class CountryAdapter extends ArrayAdapter<Country>{
        Context context;
        LayoutInflater inflater;
        public CountryAdapter(Context context, int resource, List<Country> objects) {
            super(context, resource, objects);
            this.context = context;
            inflater = ((Activity)context).getLayoutInflater();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            
            CountrySelectionActivity.ViewHolder holder;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.country_list_row_layout, parent, false);
                holder = new ViewHolder();
                holder.countryNameTextView = (TextView) rowView.findViewById(R.id.country_name_textview);
                holder.countryFlagImageView = (ImageView) rowView.findViewById(R.id.country_flag_imageview);
                
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            
            Country country = getItem(position);
            // The flag image is set and then hidden, so rows show only the text.
            holder.countryFlagImageView.setImageResource(country.flagDrawableId);
            holder.countryFlagImageView.setVisibility(View.GONE);
            // A name of France with dialing code 33 shows as France (+33).
            holder.countryNameTextView.setText(country.name + " (+" + country.dialingCode + ")");
            return rowView;
        }
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // The up arrow finishes without setResult, so the caller gets RESULT_CANCELED and no
        // country.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Walks the list in order, recording an index whenever the first letter differs from the
     * previous name's: Afghanistan, Albania, Bahamas store A→0 and B→2. The list must be sorted by
     * name, or a letter seen again later overwrites its earlier start; each name must be
     * non-empty, since substring(0, 1) throws on an empty string.
     */
    private void populateSectionCharToSectionStartMap(ArrayList<Country> countries) {
        for (int i = 0; i < countries.size(); i++) {
            String currentName = countries.get(i).name;
            String sectionChar = currentName.substring(0, 1).toUpperCase();
            if (i == 0) {
                sectionCharToSectionStart.put(sectionChar, 0);
            } else {
                String previousName = countries.get(i - 1).name;
                if (!sectionChar.equals(previousName.toUpperCase().substring(0, 1))) {
                    sectionCharToSectionStart.put(sectionChar, i);
                }
            }
        }
    }
}
