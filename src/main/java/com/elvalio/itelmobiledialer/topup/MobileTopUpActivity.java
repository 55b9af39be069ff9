/*
 * Runs a staged mobile top-up form. On creation it opens a connection through the shared Connector
 * on a background thread and requests the country list. Replies arrive as broadcasts that fill the
 * country, operator and service-type spinners. The first Next button locks the country and
 * requests its operators; the second validates the number and amount and requests an amount check.
 * A successful amount reply opens the confirmation screen with the chosen indexes, and an OK
 * result from that screen closes this one. The static progress dialog on Connector is replaced
 * before each request and dismissed on every received broadcast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;
import com.elvalio.material.databinding.MtuMainBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MobileTopUpActivity extends BaseActivity {
    private TextView topUpAmount = null, mobileNumber = null;
    private Spinner country = null, operator = null, serviceType = null;
    private Connector connector = null;
    private Button firstNextButton = null, secondNextButton = null;
    private Handler handler = null;
    /**
     * Set to 1 once the first Next button has locked the country and sent the operator request.
     */
    int stage = 0;
    private LinearLayout lowerLayout = null;
    private List<String> phoneList;
    /**
     * Index of the chosen operator in the server-ordered operatorList, found by name on the
     * background thread before the amount request is sent.
     */
    int pos;

    /**
     * Assigned in onCreate before initViews runs, because initViews wires the contact buttons
     * through it.
     */
    MtuMainBinding binding;

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Paired with ApplicationState.activityResumed in onResume.
        ApplicationState.activityPaused();
    }

    /**
     * Must run after the content view is set, since it looks up views and uses binding. The click
     * listeners read connector only when clicked, after onCreate has assigned it.
     */
    private void initViews() {
        handler = new Handler();
        topUpAmount = (EditText) findViewById(R.id.tvAmount);
        mobileNumber = (EditText) findViewById(R.id.tvMobileNumber);
        country = (Spinner) findViewById(R.id.topup_country);
        operator = (Spinner) findViewById(R.id.topup_operator);
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position,
                                       long id) {
                // Each operator choice rebuilds the service-type spinner from that operator's
                // sublist, looked up by name.
                loadServiceTypeData(operator.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        serviceType = (Spinner) findViewById(R.id.topup_service_type);
        secondNextButton = (Button) findViewById(R.id.button_continue);
        firstNextButton = (Button) findViewById(R.id.button_next);


        // Initial state: only the first Next button is shown, and the lower form stays hidden
        // until a country is chosen.
        secondNextButton.setVisibility(View.GONE);
        firstNextButton.setVisibility(View.VISIBLE);

        firstNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The country reply must have arrived with at least one entry, because the request
                // below looks up the country id by spinner position.
                if (connector.countryListResponse != null && (!(connector.countryListResponse.countryList.size() == 0))) {

                    stage = 1;
                    operator.requestFocus();
                    firstNextButton.setVisibility(View.GONE);
                    secondNextButton.setVisibility(View.VISIBLE);
                    lowerLayout.setVisibility(View.VISIBLE);

                    new AsyncTask<String, String, String>() {

                        protected void onPreExecute() {
                            // Closes the previous dialog before the static field is pointed at a
                            // new one.
                            Connector.dialog.dismiss();
                            Connector.dialog = ProgressDialog.show(MobileTopUpActivity.this, "", getString(R.string.please_wait));
                            Connector.dialog.setCancelable(true);
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            // Reconnects if the socket dropped since the country request.
                            if (!connector.isConnected()) {
                                connector.createConnection();
                            }
                            if (connector.isConnected()) {
                                // The credential argument joins the password from the country
                                // reply with the user ID and Connector password. The country id is
                                // read at the spinner position, which matches the list index only
                                // because loadCountryData sorted countryList in place before
                                // filling the spinner.
                                TopUpEngine.sendTopupOperatorListRequest(connector.getSocket(), connector.countryListResponse.password + Connector.userID + Connector.password, connector.countryListResponse.countryList.get(country.getSelectedItemPosition()).getId(), Connector.userID);
                            } else {
                                Connector.dialog.dismiss();
                                // doInBackground runs off the main thread, so the toast is posted
                                // through the handler created on the main thread in initViews.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(MobileTopUpActivity.this, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            return null;
                        }
                    }.execute("");
                    // The country is locked so the operator list on screen stays tied to the
                    // country that was sent.
                    country.setEnabled(false);
                } else {
                    Toast.makeText(MobileTopUpActivity.this, R.string.country_not_loaded_please_restart, Toast.LENGTH_SHORT).show();
                }

            }
        });

        secondNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Needs an operator reply, a selected operator and a selected service type, or
                    // the index lookups below would have nothing to read.
                    if (connector.operatorListResponse != null && operator.getSelectedItem() != null && serviceType.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                        new AsyncTask<String, String, String>() {
                            @Override
                            protected void onPreExecute() {
                                Connector.dialog.dismiss();
                                Connector.dialog = ProgressDialog.show(MobileTopUpActivity.this, "", getString(R.string.please_wait));
                                Connector.dialog.setCancelable(true);
                            }

                            @Override
                            protected String doInBackground(String... params) {
                                if (!connector.isConnected()) {
                                    connector.createConnection();
                                }
                                if (connector.isConnected()) {
                                    // The operator spinner shows a sorted copy, so its position
                                    // differs from the index in operatorList. For example, with
                                    // operatorList [B, A] the spinner shows [A, B]; choosing A
                                    // walks past B and leaves pos at 1. If no name matches, pos
                                    // ends equal to the list size.
                                    pos = 0;
                                    for (NameID s : connector.operatorListResponse.operatorList) {
                                        if (s.getName().equals(operator.getSelectedItem().toString())) {
                                            break;
                                        }
                                        pos++;
                                    }
                                    // topupTypeList runs parallel to operatorList, so the same pos
                                    // selects this operator's service types. The service-type
                                    // position is valid here because the spinner was filled from
                                    // that sublist in stored order.
                                    TopUpEngine.sendTopupAmountRequest(connector.getSocket(), topUpAmount.getText().toString(), connector.operatorListResponse.operatorList.get(pos).getId(), connector.operatorListResponse.topupTypeList.get(pos).get(serviceType.getSelectedItemPosition()).getId(), Connector.userID, connector.countryListResponse.password + Connector.userID + Connector.password);

                                } else {
                                    Connector.dialog.dismiss();
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(MobileTopUpActivity.this, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                return null;
                            }
                        }.execute("");
                    } else {
                        Toast.makeText(MobileTopUpActivity.this, R.string.operator_not_loaded, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The picker callback takes the first returned number and adds a leading + if it is
        // missing, so "12345" becomes "+12345". An empty result shows a toast instead.
        binding.bPickContact.setOnClickListener(v -> ContactPickerActivity.startPicker(this, ContactType.ALL, null, 1, false, true , ((contacts, contactListItems) -> {
            String phoneNumber = contacts.size() > 0 ? contacts.get(0) : null;
            if (phoneNumber != null) {
                if (!phoneNumber.startsWith("+")) {
                    phoneNumber = "+" + phoneNumber;
                }
                mobileNumber.setText(phoneNumber);
            } else {
                Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
            }
        })));
        // Fills in the user's own number as the user name with a leading +.
        binding.bSelfNumber.setOnClickListener(v -> mobileNumber.setText("+" + UserDataManager.getUserName()));

        // The lower form is hidden until the first Next button reveals it.
        lowerLayout = (LinearLayout) findViewById(R.id.lower_layout);
        lowerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.mtu_main);

        ViewSetup.setUpToolbar(this , getString(R.string.mtu_button_new_topup),true);

        initViews();
        // The receiver below may call into connector, so it is obtained before registration and
        // before the country request is sent.
        connector = Connector.getInstance(this);
        // The receiver is registered before the country request goes out, so its answer is not
        // missed. It must stay paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
        intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
        intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
        intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
        registerReceiver(receiver, intentFilter);
        // The thread-pool executor lets this request run alongside other AsyncTasks instead of
        // queueing behind them on the serial executor.
        new AsyncTask<String, String, String>() {

            protected void onPreExecute() {
                Connector.dialog.dismiss();
                // Cancelling this first wait closes the whole screen, because nothing can be
                // chosen without the country list.
                Connector.dialog = ProgressDialog.show(MobileTopUpActivity.this, "", getString(R.string.please_wait), false, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                        Toast.makeText(getApplicationContext(), R.string.request_cancelled, Toast.LENGTH_SHORT).show();
                    }
                });
                Connector.dialog.setCancelable(true);
            }

            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(String... params) {
                // A new connection is always opened for this screen, and resetAllData runs before
                // the country request goes out.
                connector.createConnection();
                connector.resetAllData();
                if (connector.isConnected()) {
                    TopUpEngine.sendTopupCountryListRequest(connector.getSocket(), Connector.userID);
                } else {
                    Connector.dialog.dismiss();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(MobileTopUpActivity.this, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
                        }
                    });
                    // Without a connection the screen closes, because no country list will arrive.
                    finish();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        ApplicationState.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result clears the phone list used by onCreateDialog.
        phoneList = null;

        // Close this screen once the confirmation screen reports success
        if (requestCode == 12322 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // phoneList must be non-null and hold at least one entry. Entry 0 is the title and the
        // rest are the choices, so the tapped index is shifted by one. For example, with [title,
        // n1, n2], tapping the second item gives which 1 and sets phoneList.get(2), n2.
        return DialogFactory.getDialogBuilder(this).setTitle(phoneList.get(0)).setItems(phoneList.subList(1, phoneList.size()).toArray(new String[0]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                mobileNumber.setText(phoneList.get(which + 1));
            }
        }).create();
    }

    /**
     * Orders entries by name with String.compareTo, which is case-sensitive, so uppercase names
     * sort before lowercase ones.
     */
    Comparator<NameID> comp = new Comparator<NameID>() {

        @Override
        public int compare(NameID lhs, NameID rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    /**
     * Sorts countryList itself, so spinner positions equal list indexes. The operator request and
     * the country_index extra both rely on this.
     */
    private void loadCountryData() {
        int n = connector.countryListResponse.countryList.size();

        String country_list[] = new String[n];
        Collections.sort(connector.countryListResponse.countryList, comp);
        for (int i = 0; i < n; ++i) {
            country_list[i] = connector.countryListResponse.countryList.get(i).getName();
        }
        @SuppressWarnings({"unchecked", "rawtypes"})
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, country_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country.setAdapter(adapter);

    }

    /**
     * Sorts a copy and leaves operatorList in server order, which is why every caller maps the
     * selected operator back by name.
     */
    private void loadOperatorData() {
        int n = connector.operatorListResponse.operatorList.size();
        String operator_list[] = new String[n];
        ArrayList<NameID> temp = new ArrayList<NameID>();
        temp.addAll(connector.operatorListResponse.operatorList);

        Collections.sort(temp, comp);
        for (int i = 0; i < n; ++i) {
            operator_list[i] = temp.get(i).getName();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, operator_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operator.setAdapter(adapter);
    }

    /**
     * Sorts the given operator's type sublist in place, then fills the spinner in that order, so
     * spinner positions again match sublist indexes.
     */
    private void loadServiceTypeData(int pos) {
        int n = connector.operatorListResponse.topupTypeList.get(pos).size();
        String serviceTypeList[] = new String[n];
        Collections.sort(connector.operatorListResponse.topupTypeList.get(pos), comp);
        for (int i = 0; i < n; ++i) {
            serviceTypeList[i] = connector.operatorListResponse.topupTypeList.get(pos).get(i).getName();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, serviceTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceType.setAdapter(adapter);
    }

    /**
     * Finds the operator's index by name and expects the name to be present, because topupTypeList
     * is indexed in step with operatorList. The sublist is listed in stored order, unsorted.
     */
    private void loadServiceTypeData(String name) {

        int pos = 0;
        for (NameID s : connector.operatorListResponse.operatorList) {
            if (s.getName().equals(name)) {
                break;
            }
            pos++;
        }
        int n = connector.operatorListResponse.topupTypeList.get(pos).size();
        String serviceTypeList[] = new String[n];
        for (int i = 0; i < n; ++i) {
            serviceTypeList[i] = connector.operatorListResponse.topupTypeList.get(pos).get(i).getName();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, serviceTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceType.setAdapter(adapter);
    }

    /**
     * Each reply first dismisses the wait dialog, then is routed by action. These are the four
     * actions registered in onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MobileTopUpActivity", "BroadcastReceived for action  : " + intent.getAction());
            Connector.dialog.dismiss();
            if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST")) {
                loadCountryData();
            } else if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST")) {
                loadOperatorData();
            } else if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT")) {
                // A balanceStatus of "0" advances to confirmation. Any other value shows the
                // server's status message and leaves the form as it is.
                if (connector.amountResponse.balanceStatus.equals("0")) {
                    Intent in = new Intent(MobileTopUpActivity.this, ConfirmTopUpActivity.class);
                    in.putExtra("mobile", mobileNumber.getText().toString());
                    in.putExtra("country_index", country.getSelectedItemPosition());
                    // Recomputes the operator's index in the server-ordered list, as the send step
                    // did, so the confirmation screen receives the list index and not the spinner
                    // position.
                    int pos = 0;
                    for (NameID nI : connector.operatorListResponse.operatorList) {
                        if (nI.getName().equals(operator.getSelectedItem().toString())) {
                            break;
                        }
                        pos++;
                    }
                    in.putExtra("opeartor_index", pos);
                    in.putExtra("service_index", serviceType.getSelectedItemPosition());
                    // The request code lets onActivityResult recognise this screen's OK result and
                    // close.
                    startActivityForResult(in, 12322);
                } else {
                    Toast.makeText(MobileTopUpActivity.this, connector.amountResponse.statusMessage, Toast.LENGTH_LONG).show();
                }
            } else if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED")) {
                Log.v("Test123", "Login failed");
                Toast.makeText(context.getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
                // A failed login ends the screen after the toast is shown.
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Closes any open wait dialog before leaving, since it is held in a static field.
        Connector.dialog.dismiss();
        super.onBackPressed();
    }

    /**
     * Checks only for empty text, so whitespace passes. The number is checked first, so at most
     * one toast appears per call.
     */
    public boolean validate() {
        if (mobileNumber.getText().toString().equals("")) {
            Toast.makeText(MobileTopUpActivity.this, R.string.please_entery_mobile_number, Toast.LENGTH_LONG).show();
            return false;
        }
        if (topUpAmount.getText().toString().equals("")) {
            Toast.makeText(MobileTopUpActivity.this, R.string.please_enter_topup_amount, Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Copies the pressed button's label into the amount field. A view that is not a Button throws,
     * and the exception is only printed.
     */
    public void putQuickAmount(View view) {
        try {
            String amount = ((Button) view).getText().toString();
            topUpAmount.setText(amount);
            topUpAmount.invalidate();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
