/*
 * Lets the user choose an access number through cascading country, state, city and number
 * spinners, or type one in, and stores it under the preference key "access". On each resume it
 * parses every raw record from SIPProvider's stun info into accessNumbers. It then finds the
 * record matching the saved value and seeds the edit text and every spinner level from it. A
 * selection at one level rebuilds the list below it from accessNumbers, matching the chosen names
 * while ignoring case. Saving strips the non-digit characters and refuses an empty result.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.elvalio.itelmobiledialer.Config.AccessNumberWindowConfiguration;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.testunit.Voldemort;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityAccessNumberSettingBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessNumberSettingActivity extends BaseActivity {
    ActivityAccessNumberSettingBinding binding;
    /**
     * Backing lists for the spinners. The selected*Position fields are indices into these lists,
     * and the lower-level adapter builders read them through get.
     */
    List<String> countryList;
    List<String> stateList;
    List<String> cityList;
    List<String> accessNumberList;
    /**
     * Set to -1 when a parent level changes. The next selection at that level then differs from
     * the stored value, so the equality guard in its listener does not swallow it.
     */
    private int selectedCountryPosition;
    private int selectedStatePosition;
    private int selectedCityPosition;
    private int selectedNumberPosition;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccessNumberSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_access_number_setting);
        ViewSetup.setUpToolbar(this, getString(R.string.accessNumber), true);
        setUpSpinnerArrowColor();
        handleGuiStateBasedOnWindowTypeConfig();

    }

    private void setUpSpinnerArrowColor() {
        //fix spinner arrow color
        binding.spAccessNumbers.getBackground().setColorFilter(getResources().getColor(R.color.black),
                PorterDuff.Mode.SRC_ATOP);
        binding.spCountry.getBackground().setColorFilter(getResources().getColor(R.color.black),
                PorterDuff.Mode.SRC_ATOP);
        binding.spState.getBackground().setColorFilter(getResources().getColor(R.color.black),
                PorterDuff.Mode.SRC_ATOP);
        binding.spCity.getBackground().setColorFilter(getResources().getColor(R.color.black),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Vertex hides the base dialer options group and Base shows it. Any other GuiType leaves the
     * visibility set by the layout.
     */
    private void handleGuiStateBasedOnWindowTypeConfig() {
        if (AccessNumberWindowConfiguration.getWindowCategory() == GuiType.Vertex) {
            binding.baseDialerOptionsSelectionGroupHolder.setVisibility(View.GONE);
        }else if(AccessNumberWindowConfiguration.getWindowCategory() == GuiType.Base){
            binding.baseDialerOptionsSelectionGroupHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters. Records must be parsed before the saved one is located, and the spinners
        // are seeded before the listeners are attached. A listener that fires later for that
        // initial selection then finds its stored position unchanged and returns early.
        loadAllAccessNumbers();
        loadCurrentAccessNumberData();
        setCurrentAccessNumberData();
        handleSpinnerSelections();
    }

    private void handleSpinnerSelections() {
        binding.spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores re-delivery of the current item. A real change resets the state position
                // to -1, rebuilds the state list and selects entry 0, which then cascades through
                // the state listener.
                if (position == selectedCountryPosition) return;
                selectedCountryPosition = position;
                selectedStatePosition = -1;
                setStateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == selectedStatePosition) return;
                selectedStatePosition = position;
                selectedCityPosition = -1;
                setCityData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // City is the last location level, so a change here only rebuilds the number list.
                if (position == selectedCityPosition) return;
                selectedCityPosition = position;
                setAccessNumberData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.spAccessNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Voldemort.avrakaDavra();
                selectedNumberPosition = position;
                // Copies the picked number into the edit text with the cursor at its end,
                // replacing anything the user typed.
                String accessNumber = accessNumberList.get(position);
                binding.etSelectedAccessNumber.setText(accessNumber);
                binding.etSelectedAccessNumber.setSelection(binding.etSelectedAccessNumber.length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Seeds the levels from the top down. Each position must be stored before the next builder
     * reads it, and each find falls back to index 0 when the saved name is absent from that
     * level's list.
     */
    private void setCurrentAccessNumberData() {
        binding.etSelectedAccessNumber.setText(currentAccessNumber.number);
        binding.etSelectedAccessNumber.setSelection(binding.etSelectedAccessNumber.length());
        ArrayAdapter<String> countryAdapter = getCountryAdapter();
        binding.spCountry.setAdapter(countryAdapter);
        selectedCountryPosition = find(countryList, currentAccessNumber.country);
        binding.spCountry.setSelection(selectedCountryPosition);
        // With no parsed records there are no states or cities to derive, so setup stops after the
        // edit text and the empty country spinner.
        if (countryList.isEmpty()) return;

        setStateData();
        selectedStatePosition = find(stateList, currentAccessNumber.state);
        binding.spState.setSelection(selectedStatePosition);

        setCityData();
        selectedCityPosition = find(cityList, currentAccessNumber.city);
        binding.spCity.setSelection(selectedCityPosition);

        setAccessNumberData();
        selectedNumberPosition = find(accessNumberList, currentAccessNumber.number);
        binding.spAccessNumbers.setSelection(selectedNumberPosition);

        //we will set the current access number to the edittext again,
        // because we are listening to the select event of AccessNumber spinner, when
        // a number is selected from the spinner it will override the original number
        // in the edit text so we have to do this for restoring the original number
        binding.spAccessNumbers.postDelayed(() -> {
            binding.etSelectedAccessNumber.setText(currentAccessNumber.number);
            binding.etSelectedAccessNumber.setSelection(binding.etSelectedAccessNumber.length());
        }, 500);


    }

    /**
     * A fresh adapter is selected at 0, so the first entry is chosen.
     */
    private void setStateData() {
        ArrayAdapter<String> stateAdapter = getStateAdapter();
        binding.spState.setAdapter(stateAdapter);
        binding.spState.setSelection(0);
    }

    private void setCityData() {
        ArrayAdapter<String> cityAdapter = getCityAdapter();
        binding.spCity.setAdapter(cityAdapter);
        binding.spCity.setSelection(0);
    }

    private void setAccessNumberData() {
        ArrayAdapter<String> accessNumberAdapter = getAccessNumberAdapter();
        binding.spAccessNumbers.setAdapter(accessNumberAdapter);
    }

    /**
     * Collects the distinct numbers whose city, state and country all equal the selected names,
     * ignoring case. In Vertex mode every record's number is taken whatever its location. The
     * HashSet removes duplicates, and the list order follows its iteration.
     */
    private ArrayAdapter<String> getAccessNumberAdapter() {
        Set<String> numbers = new HashSet<>();
        String currentCountry = countryList.get(selectedCountryPosition);
        String currentState = stateList.get(selectedStatePosition);
        String currentCity = cityList.get(selectedCityPosition);

        for (AccessNumber accessNumber : accessNumbers) {
            if (AccessNumberWindowConfiguration.getWindowCategory() == GuiType.Vertex) {
                numbers.add(accessNumber.number);
            }else {
                if (currentCity.equalsIgnoreCase(accessNumber.city)
                        && currentState.equalsIgnoreCase(accessNumber.state) &&
                        currentCountry.equalsIgnoreCase(accessNumber.country)) {
                    numbers.add(accessNumber.number);
                }
            }
        }
        accessNumberList = new ArrayList<>(numbers);
        return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, accessNumberList);
    }

    /**
     * Builds the distinct cities that share the selected state and country, ignoring case. Like
     * the states, they are left unsorted.
     */
    private ArrayAdapter<String> getCityAdapter() {
        Set<String> cities = new HashSet<>();
        String currentCountry = countryList.get(selectedCountryPosition);
        String currentState = stateList.get(selectedStatePosition);

        for (AccessNumber accessNumber : accessNumbers) {
            if (currentState.equalsIgnoreCase(accessNumber.state) &&
                    currentCountry.equalsIgnoreCase(accessNumber.country)) {
                cities.add(accessNumber.city);
            }
        }
        cityList = new ArrayList<>(cities);
        return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, cityList);
    }

    /**
     * An empty country list yields an empty adapter without calling get. In that case stateList is
     * not reassigned.
     */
    private ArrayAdapter<String> getStateAdapter() {
        if (countryList != null && countryList.size() > 0) {
            Set<String> states = new HashSet<>();
            String currentCountry = countryList.get(selectedCountryPosition);
            for (AccessNumber accessNumber : accessNumbers) {
                if (currentCountry.equalsIgnoreCase(accessNumber.country)) {
                    states.add(accessNumber.state);
                }
            }
            stateList = new ArrayList<>(states);
            return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, stateList);
        } else {
            return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        }
    }

    /**
     * A linear, case-sensitive search that returns the index of the match, or 0 when there is
     * none. For example, "X" in [A, B] gives 0, the same result as a hit on A. searchKey must not
     * be null.
     */
    private int find(List<String> data, String searchKey) {
        int currentPos = 0;
        for (String d : data) {
            if (searchKey.equals(d)) {
                break;
            } else currentPos++;
        }
        return currentPos == data.size() ? 0 : currentPos;
    }

    private ArrayAdapter<String> getCountryAdapter() {
        Set<String> countries = new HashSet<>();
        for (AccessNumber accessNumber : accessNumbers) {
            countries.add(accessNumber.country);
        }
        // Countries alone are sorted, so the top spinner lists them alphabetically.
        countryList = new ArrayList<>(countries);
        Collections.sort(countryList);
        return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, countryList);
    }

    /**
     * Filled in by loadCurrentAccessNumberData, which must run before setCurrentAccessNumberData
     * reads it. The field is null before the first resume.
     */
    AccessNumber currentAccessNumber = null;

    /**
     * Matches the saved value against the numbers of the parsed records. When nothing matches, it
     * builds a disabled record from value + ";;0". That string splits into three fields, so the
     * default location is kept: a saved "555" gives number "555" with the "all" resource for every
     * location level.
     */
    private void loadCurrentAccessNumberData() {
        String currentAccessNumberValue = PreferenceDataManager.quickGet("access", "");
        int currentNumberPosition = 0;
        for (AccessNumber accessNumber : accessNumbers) {
            if (currentAccessNumberValue.equals(accessNumber.number)) {
                break;
            } else {
                currentNumberPosition++;
            }
        }

        if (currentNumberPosition < accessNumbers.size()) {
            currentAccessNumber = accessNumbers.get(currentNumberPosition);
        } else {
            currentAccessNumber = AccessNumber.get(currentAccessNumberValue + ";;0");
        }
    }

    /**
     * Parsed records that all the adapter builders filter. It is appended to by
     * loadAllAccessNumbers.
     */
    ArrayList<AccessNumber> accessNumbers = new ArrayList<>();

    private void loadAllAccessNumbers() {
        // Each raw string is parsed with AccessNumber.get and added in list order.
        ArrayList<String> list = SIPProvider.getStunInfo().rawAccessNumber;
        for (String l : list) {
            I.log(l);
            AccessNumber accessNumber = AccessNumber.get(l);
            accessNumbers.add(accessNumber);
        }
    }

    /**
     * Takes the clicked View, which is the signature a layout onClick attribute requires.
     */
    public void saveAccessNumberToPreference(View view) {

        String accessNumber = binding.etSelectedAccessNumber.getText().toString();
        if (TextUtils.isEmpty(accessNumber)) {
            I.toast(getString(R.string.accessNumberCannotBeEmpty));
            return;
        }
        // Every non-digit is removed, so "+1 (555) 010" becomes "1555010". Input with no digits at
        // all, such as "abc", is refused.
        accessNumber = accessNumber.replaceAll("[^\\d]", "");
        if (TextUtils.isEmpty(accessNumber)) {
            I.toast(getString(R.string.invalidAccessNumber));
            return;
        }

        // Written under the same "access" key that loadCurrentAccessNumberData reads on the next
        // resume.
        PreferenceDataManager.quickPut("access", accessNumber);

        I.toast(getString(R.string.saved));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Every other item is also reported as handled.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return true;
    }
}
