/*
 * Shows a searchable, letter-indexed list of countries and their call rates. onCreateView fills
 * the list from CountryInfoProvider.countries, builds a first-letter-to-row map and wires the
 * Alphabetik side index to it by click and by touch. Each search keystroke calls filter, which
 * swaps in a new adapter over the matching countries and hides the index. Tapping a row either
 * fetches that country's rates and expands the row inline or opens RateDetailsActivity, depending
 * on the configured GUI type. A separate path parses a bulk rate response into RateRepo rows, and
 * the loader reads those rows back into a country-to-operator map through swapCursor.
 */
package com.elvalio.itelmobiledialer.rates;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.alphabetik.Alphabetik;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.RateRepo;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountryInfoProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.ViewAnimationUtils;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    ListView countryListView;
    RateCountryListAdapter adapter;
    private static final String TAG = "RateLog";
    /**
     * onLoadFinished acts only on a loader with this id.
     */
    private static int LOADER_ID = 100100;
    Alphabetik alphabetik;

    private static Fragment fragment = null;

    public RateListFragment() {
    }

    /**
     * The first call creates the instance and every later call returns that same object, held in a
     * static field.
     */
    public static Fragment getInstance(){
        if (fragment == null) {
            fragment = new RateListFragment();
        }
        return fragment;
    }

    private static final TaggedLogger logger = new TaggedLogger("rateList");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rate_list_activity_layout, container, false);
        // the search item (onCreateOptionsMenu -> filter) shows only with the options menu on
        setHasOptionsMenu(true);
        countryListView = view.findViewById(R.id.lv);
        // Starts with the full country list; filter later replaces this adapter.
        adapter = new RateCountryListAdapter(getActivity(), 0, CountryInfoProvider.countries);
        countryListView.setAdapter(adapter);

        // Must run before the index listeners fire, or every letter resolves to row 0.
        preparePositionMap();
        alphabetik = view.findViewById(R.id.alphSectionIndex);
        // The touch handler divides the index height by this array's length of 26 to find the
        // touched letter.
        final String customAlpha[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        alphabetik.setAlphabet(customAlpha);
        alphabetik.onSectionIndexClickListener((view1, position, alphabet) -> {
            countryListView.setSelection(getPositionFromData(alphabet));
        });
        // Measured height is only known after layout, so the touch mapping is set up later
        alphabetik.postDelayed(() -> {
            final int contactNameSectionIndexHeight = alphabetik.getMeasuredHeight();
            // Example: a measured height of 520 px gives 20 px per letter, so a touch at y=45
            // gives j=2, the letter "C".
            final int sectionHeight = contactNameSectionIndexHeight / customAlpha.length;
            alphabetik.setOnTouchListener((v, event) -> {
                int j = (int) (event.getY() / sectionHeight);

                // Skipping j == indexPosition stops repeated scrolling while the finger stays on
                // one letter; returning false leaves the event to other handlers.
                if (j < 26 && j >= 0 && j != indexPosition) {
                    String currentIndex = customAlpha[j];
                    alphabetik.setLetterToBold(currentIndex);
                    indexPosition = j;
                    countryListView.setSelection(getPositionFromData(currentIndex));
                }
                return false;
            });
        }, 200);
        return view;
    }

    /**
     * Static, so the last touched letter is shared by every instance of this fragment.
     */
    private static int indexPosition = 0;

    Map<String, Integer> positionMap = new HashMap<>();

    /**
     * Keeps only the first row for each upper-cased initial, e.g. if "Albania" is row 1 and
     * "Algeria" row 2, "A" maps to 1.
     */
    private void preparePositionMap() {
        for (int i = 0; i < CountryInfoProvider.countries.size(); i++) {
            String listRow = String.valueOf((CountryInfoProvider.countries.get(i).name.charAt(0))).toUpperCase();
            if (positionMap.containsKey(listRow))
                continue;
            positionMap.put(listRow, i);
        }
    }

    /**
     * A letter with no country maps to 0, which scrolls the list to the top.
     */
    private int getPositionFromData(String alphabet) {
        if (positionMap.containsKey(alphabet))
            return positionMap.get(alphabet);
        else
            return 0;
    }

    /**
     * Requests every rate with request type "3" and the user's number; toasts are posted to the
     * main looper so they run on the UI thread whatever thread the callback uses.
     */
    private void handleAPIForAllRate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", "3");
        params.put("virtualNumber", UserDataManager.getSalamNumber());
        API.getAccess().makeRequest(params, new ApiResponseListener() {
            @Override
            public void onSuccess(String data) {
                Log.d("vir_all", data);
                if (data.contains("errorCode=0")) {
                    // The success marker is removed so only the rate rows reach the parser.
                    data = data.replace("errorCode=0", "");
                    getRatesFromAPIResponse(data);
                    new Handler(Looper.getMainLooper()).post(() -> I.toast("all rate found ", true));

                } else {
                    new Handler(Looper.getMainLooper()).post(() -> I.toast("all rate not found", true));

                }
            }

            @Override
            public void onFailed(String data) {
                I.err(data);
                new Handler(Looper.getMainLooper()).post(() -> I.toast(getString(R.string.somethingWentWrong), true));
            }
        });
    }

    /**
     * Runs on the Executor, clearing all stored rates before inserting the parsed ones, so the
     * table ends up holding only this response.
     */
    private void getRatesFromAPIResponse(String response) {
        Executor.ex(() -> {
            RateRepo.get().deleteAllRates();

            Log.e(TAG, "data: " + response);
            // Rows are separated by <br/>, fields within a row by ';' (country;operator;rate)
            String seperatorCriterian = "<br/>";
            // Drops everything before the first "<br/>" found from index 2 on, so the text now
            // starts with a separator.
            String data = response.substring(response.indexOf(seperatorCriterian, 2));
            // Turning each separator into one '~' lets rows be counted character by character.
            // Example: "~A;x;0.1~B;y;0.2" counts 2 rows.
            data = data.replaceAll(seperatorCriterian, "~");
            Log.e(TAG, "data: " + data);
            int numberOfCountry = 0;
            for (int i = 0; i < data.length(); i++) {
                if (data.charAt(i) == '~') {
                    numberOfCountry++;
                }
            }
            String temp = "";
            String country = "", operator = "", callRate = "";
            // Each pass peels one '~'-prefixed row and splits it at ';' into country, operator and
            // rate. In the example above, one pass stores A, x, 0.1 and leaves "~B;y;0.2".
            for (int i = 0; i < numberOfCountry - 1; i++) {
                data = data.substring(1);
                temp = data.substring(0, data.indexOf("~"));
                data = data.substring(data.indexOf("~"));
                country = temp.substring(0, temp.indexOf(";"));
                temp = temp.substring(temp.indexOf(";") + 1);
                operator = temp.substring(0, temp.indexOf(";"));
                temp = temp.substring(temp.indexOf(";") + 1);
                callRate = temp;
                RateRepo.get().insertRate(country, operator, callRate);
            }
            // The last row has no '~' after it, so it is split here from the remaining text,
            // giving B, y, 0.2.
            country = data.substring(1, data.indexOf(";"));
            data = data.substring(data.indexOf(';') + 1);
            operator = data.substring(0, data.indexOf(';'));
            data = data.substring(data.indexOf(';') + 1);
            callRate = data;

            String finalCountry = country;
            String finalOperator = operator;
            String finalCallRate = callRate;
            RateRepo.get().insertRate(finalCountry, finalOperator, finalCallRate);
        });
    }

    /**
     * Empty text restores the full list and the letter index. Otherwise a country is kept when its
     * name contains the text ignoring case, or its dialing code contains the text, and one
     * matching both checks is added twice.
     */
    public void filter(String charText) {
        if (TextUtils.isEmpty(charText)) {
            adapter = new RateCountryListAdapter(getActivity(), 0, CountryInfoProvider.countries);
            alphabetik.setVisibility(View.VISIBLE);
        } else {
            alphabetik.setVisibility(View.GONE);
            ArrayList<Country> tempList = new ArrayList<>();
            for (Country country : CountryInfoProvider.countries) {
                if (country.name.toLowerCase().contains(charText.toLowerCase())) {
                    tempList.add(country);
                }
                if (country.dialingCode.contains(charText)) {
                    tempList.add(country);
                }
            }

            adapter = new RateCountryListAdapter(getActivity(), 0, tempList);
        }
        // A new adapter also resets expandedPosition, since that field belongs to the adapter.
        countryListView.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the rate rows off the main thread; an SQLException leaves the cursor null, and
        // only a non-null cursor is registered against RATE_URI.
        return new SQLiteCursorLoader(getActivity()) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    cursor = RateRepo.get().getRates();
                } catch (SQLException e) {
                    e.printStackTrace();

                }
                if (cursor != null) {
                    registerContentObserver(cursor,
                            DatabaseConstants.RATE_URI);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_ID) {
            Log.e("RateLog", "okk");
            // moveToFirst puts the cursor on its first row, which swapCursor reads before it
            // advances.
            if (data != null && data.getCount() > 0 && data.moveToFirst()) {
                Log.e("RateLog", "okk 2");
                swapCursor(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    /**
     * Buffer of one country's "operator::rate" entries, shared across swapCursor calls.
     */
    ArrayList<String> temp = new ArrayList<String>();
    HashMap<String, ArrayList<String>> countryNameToOperatorAndRateMap = new HashMap<String, ArrayList<String>>();
    /**
     * Groups consecutive rows by country, comparing names ignoring case, so rows of one country
     * must be adjacent. Example: rows (A,x,1), (A,y,2), (B,z,3) give A → ["x::1","y::2"] and B →
     * ["z::3"]. Each group is copied into a new list because temp is cleared and reused.
     */
    public void swapCursor(Cursor c) {
        String prevCountry = c.getString(c.getColumnIndex("country"));
        do {
            String country = c.getString(c.getColumnIndex("country"));
            if (!country.equalsIgnoreCase(prevCountry)) {
                countryNameToOperatorAndRateMap.put(prevCountry, new ArrayList<String>(){{
                    addAll(temp);
                }});
                prevCountry = country;
                temp.clear();
            }
            String operator = c.getString(c.getColumnIndex("operator"));
            String callRate = c.getString(c.getColumnIndex("call_rate"));
            temp.add(operator + "::" + callRate);
        } while (c.moveToNext());
        // The last group has no following country to trigger its put, so it is stored after the
        // loop.
        countryNameToOperatorAndRateMap.put(prevCountry, new ArrayList<String>() {{
            addAll(temp);
        }});
    }

    private class RateCountryListAdapter extends ArrayAdapter<Country> {
        LayoutInflater layoutInflater;
        Context context;


        RateCountryListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Country> objects) {
            super(context, resource, objects);
            // The context must be an Activity, because the inflater is taken from it by cast.
            layoutInflater = ((Activity) context).getLayoutInflater();
            this.context = context;
        }

        /**
         * Position of the one expanded row; -1 means none, so at most one row is expanded at a
         * time.
         */
        int expandedPosition = -1;

        @Override
        @NonNull
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;

            // Views are inflated once and their lookups cached in a ViewHolder tag, then reused
            // for recycled rows.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.rate_list_single_item, parent, false);
                holder = new ViewHolder();
                holder.countryInfoHolder = convertView.findViewById(R.id.countryInfoHolder);
                holder.rateHolder = (LinearLayout) convertView.findViewById(R.id.rateHolder);
                holder.tvCountryName = (TextView) convertView.findViewById(R.id.tvCountryName);
                holder.tvPhoneCallRate = (TextView) convertView.findViewById(R.id.tvPhoneCallRate);
                holder.tvMobileCallRate = (TextView) convertView.findViewById(R.id.tvMobileCallRate);
                holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivExpandCollapseIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new list for each bind; the click callback below fills it with this row's rates.
            final ArrayList<String> data = new ArrayList<String>();
            final Country country = getItem(position);
            holder.tvCountryName.setText(country.name);
            // Hidden first; the check on expandedPosition at the end of getView decides whether
            // the row opens.
            holder.rateHolder.setVisibility(View.GONE);

            holder.countryInfoHolder.setOnClickListener(v -> {
                // With GuiType.Base the rates are shown inline in the row; any other type opens
                // RateDetailsActivity for the country.
                if(ViewConfig.getCallRate() == GuiType.Base) {
                    // Tapping the already expanded row collapses it without a request.
                    if (expandedPosition == position) {
                        expandedPosition = -1;
                    } else {
                        expandedPosition = position;
                        // The dialog cannot be dismissed by the user and closes only in onSuccess
                        // or onFailed.
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("country", country.name);
                        API.getAccess().getRate(map, new ApiResponseListener() {
                            @Override
                            public void onSuccess(String response) {
                                progressDialog.dismiss();
                                // Splits on "</br>" and keeps the text after each segment's last
                                // character 44, a comma; all three branches do the same. Example:
                                // "Mobile,0.05</br>Landline,0.02" gives ["0.05","0.02"].
                                if (!TextUtils.isEmpty(response) && response.contains("</br>")) {
                                    Log.d("RateLog", response);
                                    String[] temp = response.split("</br>");
                                    if (temp != null) {
                                        for (int i = 0; i < temp.length; i++) {
                                            if (temp[i].contains("Mobile")) {
                                                data.add(temp[i].substring(temp[i].lastIndexOf(44) + 1));
                                            } else if (temp[i].contains("Landline")) {
                                                data.add(temp[i].substring(temp[i].lastIndexOf(44) + 1));
                                            } else {
                                                data.add(temp[i].substring(temp[i].lastIndexOf(44) + 1));
                                            }
                                        }
                                    }
                                }
                                // Runs on the Gui thread and writes into the holder captured at
                                // tap time, showing the first value as the mobile rate and the
                                // second as the phone rate.
                                Gui.get().run(() -> {
                                    if (data != null && data.size() > 0)
                                        holder.tvMobileCallRate.setText(data.get(0));
                                    if (data != null && data.size() > 1)
                                        holder.tvPhoneCallRate.setText(data.get(1));
                                });


                            }

                            @Override
                            public void onFailed(String str) {
                                progressDialog.dismiss();

                            }
                        });

                    }
                    // Redraws the list right after the request starts, so getView expands or
                    // collapses rows by expandedPosition before the response arrives.
                    notifyDataSetChanged();
                }
                else {
                    RateDetailsActivity.start(getActivity(), country.name);
                }
            });


            // Only the row at expandedPosition expands with the right arrow; every other row
            // collapses with the down arrow.
            if (expandedPosition != -1 && expandedPosition == position) {
                ViewAnimationUtils.expand(holder.rateHolder);
                holder.ivArrow.setImageResource(R.drawable.ic_right_arrow);
            } else {
                holder.ivArrow.setImageResource(R.drawable.ic_down_arrow);
                ViewAnimationUtils.collapse(holder.rateHolder);
            }
            return convertView;
        }

        private class ViewHolder {
            View countryInfoHolder;
            LinearLayout rateHolder;
            TextView tvCountryName;
            TextView tvPhoneCallRate;
            TextView tvMobileCallRate;
            ImageView ivArrow;
        }

    }

    SearchView searchView;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);

        MenuItem search = menu.findItem(R.id.app_bar_search);

        SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Reset on each menu creation so a missing search item leaves searchView null and skips
        // the setup.
        searchView = null;
        if (search != null) {
            searchView = (SearchView) search.getActionView();
            searchView.setQueryHint(getString(R.string.search));
        }

        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search));
            searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the default SearchView handling; filtering
                    // happens on each text change instead.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke, rebuilding the adapter each time.
                    filter(newText);
                    return true;
                }
            });
        }

    }
}
