/*
 * Shows purchasable packages in a RecyclerView grouped by group ID, and runs the purchase flow for
 * them. Each request goes out through a new ConnectionManager that is handed this fragment and the
 * static list. Results come back as numeric codes through the two callback methods, which post UI
 * work to the main looper. A purchase runs in this order: requestForPaymentGatewayType, a gateway
 * reply that reaches initPromptForPurchase for the tax prompt, checkIfAllowedToPurchase, and
 * finally handlePayPalResponse when the payment result arrives. Each step reads the adapter's
 * currentPackageForTransaction, so it must stay set from selection until the PayPal result is
 * handled.
 */
package com.elvalio.itelmobiledialer.packageselection.Purchase;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.Interfaces.OnPackagePurchageListener;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.ConnectionManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.GlobalCallingCreditAmount;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageGroupSelectionObject;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionInterface;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelperForCreditAndPackage;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesFragment extends Fragment implements PackageSelectionInterface {
    /**
     * Request code that handlePayPalResponse matches; results with any other request code are
     * ignored there.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;
    private static final String TAG = "PurchaseFragment";
    public static final int REQUEST_CODE_SINGTEL_PURCHASE = 24;
    public static final int REQUEST_CODE_PURCHASE_CONFIRMATION = 34;
    /**
     * Compared against the result code, not the request code: when handlePayPalResponse sees it,
     * it sends the registration message instead of recharging.
     */
    public static final int WEB_PURCHASE_FOR_EXPRESS = 10;
    /**
     * Group ID reserved for global calling credits. Callback case 21 maps it to adapter group 0,
     * and handlePayPalResponse uses it to choose the credit recharge path over the package path.
     */
    public static final String GLOBAL_CALLING_CREDIT_GROUP_ID = "-1111";


    /**
     * Static, so every instance of this fragment shares it and it outlives view recreation. It is
     * handed to each ConnectionManager and read back in callback case 21 to build the adapter
     * groups.
     */
    static ArrayList<PackageSelectionObject> list = new ArrayList<>();
    /**
     * Read in callback case 61 and copied into the adapter; cleared before each full reload.
     */
    static ArrayList<PackageGroupSelectionObject> listGroup = new ArrayList<>();
    /**
     * Passed to the credit-amount request; callback case 251 hands it to the adapter as the
     * contents of group 0.
     */
    static ArrayList<GlobalCallingCreditAmount> listGlobalCallingCredits = new ArrayList<>();
    /**
     * Replaced on every request, so it only refers to the most recent one.
     */
    private ConnectionManager cM;
    RecyclerView mRecyclerViewPurchaseList;
    LinearLayoutManager mLayoutManager;
    PackageListAdapter packageListAdapter;
    private SharedPreferences pref;
    /**
     * Chooses the PayPal transaction type in handlePayPalResponse: 0 gives "paypal" and any other
     * value gives "paypalExpress".
     */
    int selected_transaction_type;
    private Handler handler;
    /**
     * Loaded in onCreateView and passed to every server request and recharge helper.
     */
    private String userName, pin;

    /**
     * Optional; callback case 31 checks it for null before use.
     */
    private OnPackagePurchageListener onPackagePurchageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Credentials are read before any request below, because each ConnectionManager and
        // recharge helper is built with them.
        userName = UserDataManager.getUserName();
        pin = UserDataManager.getUserPassword();
        View rootView = inflater.inflate(R.layout.fragment_purchases, container, false);
        mRecyclerViewPurchaseList = rootView.findViewById(R.id.recycler_view_purchased_packages);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewPurchaseList.setLayoutManager(mLayoutManager);
        mRecyclerViewPurchaseList.setItemAnimator(new DefaultItemAnimator());
        // Fills the shared list with fixed entries before the adapter exists;
        // getAvailablePackagesList clears that list again before it asks the server.
        createPurchasePackageList();

        // The adapter is built over listGroup, the same static list that callback case 61 reads.
        packageListAdapter = new PackageListAdapter(getActivity(), this, listGroup);
        mRecyclerViewPurchaseList.setAdapter(packageListAdapter);
        packageListAdapter.notifyDataSetChanged();
        // The load's results reach the adapter through callback codes 21 and 61, not through the
        // notify call that follows.
        getAvailablePackagesList();
        packageListAdapter.notifyDataSetChanged();

        return rootView;
    }

    /**
     * Every entry uses the current time for both activation and deactivation, and group IDs "1",
     * "2" and "4" with matching group names. Package IDs repeat across groups, so an ID alone does
     * not identify a package here.
     */
    private void createPurchasePackageList() {
        list.clear();
        PackageSelectionObject p = new PackageSelectionObject("1", "Azerbijan Minute Plan", " ", " 4.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "500", " ", " ", " ", "Calling package", "1", "Azerbijan");
        list.add(p);
        p = new PackageSelectionObject("2", "Azerbijan SMS Plan", " ", " 4.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "200", " ", " ", " ", "SMS package", "1", "Azerbijan");
        list.add(p);
        p = new PackageSelectionObject("3", "Azerbijan MMS Plan", " ", " 10.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "200", " ", " ", " ", "MMS package", "1", "Azerbijan");
        list.add(p);
        p = new PackageSelectionObject("1", "Russia SMS Plan", " ", " 2.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "100", " ", " ", " ", "SMS package", "2", "Russia");
        list.add(p);
        p = new PackageSelectionObject("2", "Russia Call Plan", " ", " 5.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "200", " ", " ", " ", "Call package", "2", "Russia");
        list.add(p);
        p = new PackageSelectionObject("1", "Kazakhastan SMS Plan", " ", " 3.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "200", " ", " ", " ", "SMS package", "4", "Kazakhastan");
        list.add(p);
        p = new PackageSelectionObject("2", "Kazakhastan Calling Plan", " ", " 6.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "270", " ", " ", " ", "Call", "4", "Kazakhastan");
        list.add(p);
        p = new PackageSelectionObject("3", "Kazakhastan MMS Plan", " ", " 7.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "200", " ", " ", " ", "MMS package", "4", "Kazakhastan");
        list.add(p);
        p = new PackageSelectionObject("4", "Kazakhastan Net Plan", " ", " 10.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "1", "70", " ", " ", " ", "Call", "4", "Kazakhastan");
        list.add(p);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refreshes the rows first, then places the row at position flush with the top edge (offset
     * 0).
     */
    public void scrollToPosition(int position) {
        packageListAdapter.notifyDataSetChanged();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Maps an adapter group position to that group's ID and converts it to a String for the
     * request.
     */
    public void getPackageForGroup(int groupPosition) {
        getAvailablePackagesListByGroup(String.valueOf(packageListAdapter.getGroup(groupPosition).getGroupID()));
    }

    private void getAvailablePackagesListByGroup(String groupID) {
        Log.d(TAG, "Getting Packages for group " + groupID);
        // Passes groupID where the full-list request passes null; that is the only difference
        // between the two requests.
        cM = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this, groupID);
        cM.getAvailablePackageListByGroup();
    }

    private void getAvailablePackagesList() {
        Log.d(TAG, "Getting Packages");
        // All three containers are cleared before the request, so results from an earlier load do
        // not pile up with the new ones; callback case 21 rebuilds the groups from list.
        list.clear();
        listGroup.clear();
        packageListAdapter.clear();

        cM = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this, null);
        cM.getAvailablePackageList();
    }

    private void getAGlobalCallingCreditsAmounts() {
        Log.d(TAG, "Getting global calling credit amounts");
        // Uses the constructor variant that also takes listGlobalCallingCredits; callback case 251
        // hands that list to the adapter and case 261 reports failure.
        cM = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this, null, listGlobalCallingCredits);
        cM.getGlobalCallingCreditAmounts();
    }

    public void setIsGlobalCallingCreditMenuOpened() {
        packageListAdapter.setGlobalCallingCreditMenuItemsVisible();
    }

    /**
     * First step of a purchase. Integer.parseInt throws NumberFormatException when packageID is
     * not a plain integer, for example "12a".
     */
    public void requestForPaymentGatewayType(String packageID) {
        Log.d(TAG, "Requesting for gatewayType for package subscription" + packageID);

        cM = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this, null);
        cM.subscribePackage(Integer.parseInt(packageID));
    }

    private void requestForSubscribePackageByPayPal(String packageID, String transactionID) {
        Log.d(TAG, "Requesting for package subscription for package with packageID: " + packageID);

        cM = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this, null);
        // The transaction ID travels inside a description text, e.g. "payment by Paypal with
        // transaction id:X1".
        cM.requestForSubscribePackageByPayPal(packageID, "payment by Paypal with transaction id:" + transactionID);

    }

    /**
     * The currency is fixed to USD. The amount is passed unchanged, so any currency text in the
     * package value reaches the helper as it is.
     */
    private void requestForSubscribePackageByPayPalByRechargeByAPI(String packageID, String transactionID, String amount, String packageName, String transactionType, String groupName, String packageType) {
        // Packages of type 4 get the group name as a prefix of the package name.
        if (packageType.trim().equalsIgnoreCase("4")) {
            // Example: groupName "Russia" and packageName "SMS Plan" give "Russia- SMS Plan".
            packageName = groupName + "- " + packageName;
        }
        new RechargeHelperForCreditAndPackage(getActivity(), PackageSelectionConstants.rechargeServerUri,
                userName, pin, amount, transactionID, "USD", packageID, packageName, transactionType, groupName, packageType)
                .rechargeAccountWithPaypalForPackage();
    }

    /**
     * Credits use a different helper method than packages and send no package ID. The name gets a
     * prefix, so "10" becomes "Global Calling Credits- 10".
     */
    private void requestForGlobalCallingCreditRechargeByPayPal(String transactionID, String amount, String packageName, String transactionType) {
        Log.d(TAG, PackageSelectionConstants.rechargeServerUri);
        new RechargeHelperForCreditAndPackage(getActivity(), PackageSelectionConstants.rechargeServerUri,
                userName, pin, amount, transactionID, "USD", "Global Calling Credits- " + packageName, transactionType)
                .rechargeAccountWithPaypal();
    }

    /**
     * Copies each group in listGroup into a new adapter group instead of sharing the objects,
     * passing false as the last argument where case 21 passes true. The refresh is posted to the
     * main looper 50 ms later, so it runs on the UI thread after all groups are added.
     */
    private void addToGroupList() {
        for (int i = 0; i < listGroup.size(); i++) {
            packageListAdapter.addGroup(new PackageGroupSelectionObject(listGroup.get(i).getGroupID(),
                    listGroup.get(i).getGroupName(), listGroup.get(i).getThumbnail(),
                    listGroup.get(i).getSubTitle(),
                    false));
        }
        // Update adapter after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> packageListAdapter.notifyDataSetChanged(), 50);

    }

    /**
     * Handles codes that carry no payload; codes not listed are ignored. UI work is posted to the
     * main looper, so dialogs and toasts run on the UI thread whatever thread calls this.
     */
    @Override
    public void callback(int returnCode) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> {
                    //do nothing
                }, 50);
        switch (returnCode) {
            case 3:
                // Validation Failure
                Log.e(TAG, "Validation Failure");
                break;
            case 4:
                // Connection Failed
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showTimedOutDialog("Retrieving available packages list failed. Request timed out.");
                    }
                });
                break;
            case 6:
                // Second Parse Receive Failure
                Log.e(TAG, "Second Parse Receive Failure");
                break;
            case 21:
                // Parsing available packages list was successful
                HashMap<String, Integer> groupIndexMap = new HashMap<String, Integer>();
                // Seeding "-1111" with index 0 sends every global calling credit package to
                // adapter group 0 instead of creating a new group for it.
                groupIndexMap.put("-1111", 0);

                // An empty list leaves the adapter untouched and skips the refresh.
                if (list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Groups are created in the order their IDs first appear in list. Example:
                        // group IDs "1", "1", "2" create a group for "1", add the second package
                        // to it through the map, then create a group for "2".
                        if (groupIndexMap.containsKey(list.get(i).getGroupID())) {
                            int groupIndexInGroupList = groupIndexMap.get(list.get(i).getGroupID());

                            // Each package is copied field by field, so the adapter holds its own
                            // object, separate from the entry in the shared list that the next
                            // load clears.
                            PackageSelectionObject temp = new PackageSelectionObject();
                            temp.setPackageID(list.get(i).getPackageID());
                            temp.setPackageName(list.get(i).getPackageName());
                            temp.setPackageValue(list.get(i).getPackageValue());
                            temp.setAutoRenew(list.get(i).getAutoRenew());
                            temp.setActivationTime(list.get(i).getActivationTime());
                            temp.setDeactivationTime(list.get(i).getDeactivationTime());
                            temp.setPeriod(list.get(i).getPeriod());
                            temp.setThumbnail(list.get(i).getThumbnail());
                            temp.setGroupID(list.get(i).getGroupID());
                            temp.setSubtitle(list.get(i).getSubtitle());
                            temp.setGroupName(list.get(i).getGroupName());
                            temp.setCurrencyType(list.get(i).getCurrencyType());
                            temp.setPackageType(list.get(i).getPackageType());
                            temp.setPackageValueInClientCurrency(list.get(i).getPackageValueInClientCurrency());

                            packageListAdapter.getGroup(groupIndexInGroupList).addPackageToGroup(temp);
                        } else {
                            // A new group goes at the end of the adapter, and its index is
                            // recorded before its first package is added. Later packages with the
                            // same ID then find it through the map.
                            packageListAdapter.addGroup(new PackageGroupSelectionObject(list.get(i).getGroupID(), list.get(i).getGroupName(), list.get(i).getThumbnail(), list.get(i).getSubtitle(), true));
                            groupIndexMap.put(list.get(i).getGroupID(), packageListAdapter.getGroupCount() - 1);

                            PackageSelectionObject temp = new PackageSelectionObject();
                            temp.setPackageID(list.get(i).getPackageID());
                            temp.setPackageName(list.get(i).getPackageName());
                            temp.setPackageValue(list.get(i).getPackageValue());
                            temp.setAutoRenew(list.get(i).getAutoRenew());
                            temp.setActivationTime(list.get(i).getActivationTime());
                            temp.setDeactivationTime(list.get(i).getDeactivationTime());
                            temp.setPeriod(list.get(i).getPeriod());
                            temp.setThumbnail(list.get(i).getThumbnail());
                            temp.setGroupID(list.get(i).getGroupID());
                            temp.setSubtitle(list.get(i).getSubtitle());
                            temp.setGroupName(list.get(i).getGroupName());
                            temp.setCurrencyType(list.get(i).getCurrencyType());
                            temp.setPackageValueInClientCurrency(list.get(i).getPackageValueInClientCurrency());
                            temp.setPackageType(list.get(i).getPackageType());

                            // getGroupCount() - 1 is the group added just above.
                            packageListAdapter.getGroup(packageListAdapter.getGroupCount() - 1).addPackageToGroup(temp);
                        }
                    }
                    // Update adapter after a short delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            packageListAdapter.notifyDataSetChanged();
                        }
                    }, 50);
                }
                break;
            case 31:
                // Subscribe Success
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (onPackagePurchageListener != null) {
                            onPackagePurchageListener.onPackageBought();
                        }
                        // Reloads the whole package list after a successful subscription.
                        // listGroup is cleared here, and getAvailablePackagesList clears it again
                        // along with list and the adapter.
                        listGroup.clear();
                        getAvailablePackagesList();
                        Toast.makeText(getActivity(), R.string.package_subscription_successful, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 33:
                // Subscription Failure
                Log.e(TAG, "Subscription Failure");
                break;
            case 51:
                // Set Auto Renewal successful
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Auto renew status changed", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 61:
                Log.d(TAG, "Group Size: " + listGroup.size());
                // Only a non-empty group list is copied into the adapter.
                if (listGroup.size() > 0) {
                    addToGroupList();
                }
                break;
            case 101:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog("Error", "Failed to initiate purchase. Retrieving gateway type failed.");
                    }
                });
                break;
            case 231:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case 241:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog("Error", "User not allowed to purchase now.");
                    }
                });
                break;
            case 251:
                /**
                 *  Calling Credits plans retrieved from the server.
                 *  insert all available calling credits into the zeroeth position in the
                 *  PackageGroupList in the adapter
                 *
                 */
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        packageListAdapter.addPackagesToGlobalCallingCreditsGroup(0, listGlobalCallingCredits);
                    }
                });
                break;

            case 261:
                /*
                 * Get available global calling credit code failed
                 */
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog("Error", "Failed to retrieve global calling credits amounts");
                        // Group 0 is the calling credit group, following the seeded index in case
                        // 21; it is marked as retrieved after the failure dialog is shown.
                        packageListAdapter.packageGroupList.get(0).setDataRetrieved(true);
                    }
                });
                break;

        }
    }

    /**
     * Untitled dialog whose single OK button only dismisses it; used for the timeout reported by
     * case 4.
     */
    private void showTimedOutDialog(String message) {
        DialogFactory.getDialogBuilder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok_button,
                        (dialog1, which) -> dialog1.dismiss()).create().show();
    }

    /**
     * Handles codes that carry a text payload. Each code is checked separately, and a matching
     * code posts its UI work to the main looper.
     */
    @Override
    public void callback(final int returnCode, String value) {

        // If payment type was retrieved
        if (returnCode == 91) {

            Log.d(TAG, "Retrieved PaymentGateway: " + value);
            // Example: "gatewayType=pro,taxType=1,taxAmount=10" splits into three parts, which
            // become "pro", "1" and "10" once the labels are removed below.
            final String values[] = value.split(",");
            // With fewer than three parts, no prompt and no error are shown.
            if (values.length > 2) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Argument order is gateway type, then tax type, then tax amount, matching
                        // the order of parts in the reply.
                        initPromptForPurchase(values[0].replaceAll("gatewayType=", "").trim()
                                , values[1].replaceAll("taxType=", "").trim(), values[2].replaceAll("taxAmount=", "").trim());
                    }
                });

            }

        }
        if (returnCode == 271) {
            Log.d(TAG, "Retrieved PaymentGateway: " + value);
            try {
                // A missing key makes getString throw JSONException, which is only printed, so no
                // prompt appears.
                JSONObject responseObject = new JSONObject(value);
                final String taxAmount = responseObject.getString("taxAmount");
                final String gatewayType = responseObject.getString("gatewayType");
                final String taxType = responseObject.getString("taxType");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // All three values must be non-empty, otherwise the purchase stops here
                        // silently.
                        if (!TextUtils.isEmpty(taxAmount) && !TextUtils.isEmpty(gatewayType) && !TextUtils.isEmpty(taxType)) {
                            initPromptForPurchase(gatewayType.trim(), taxType.trim(), taxAmount.trim());
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (returnCode == 32) {
            // Subscription refused, with the server's reason (e.g. the payment did not complete)
            new Handler(Looper.getMainLooper()).post(() -> showErrorDialog("Error", value));
        }

        // Codes 6 and 3 are also handled without a payload in callback(int); here the server text
        // is shown inside the support message.
        if (returnCode == 6) {
            // Retrieving available packages failed
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog("Retrieving available packages failed", "Please contact support(" + value + ")");
                }
            });
        }

        if (returnCode == 3) {
            // Retrieving available packages failed
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog("Retrieving available packages failed", "Please contact support(" + value + ")");
                }
            });
        }

    }

    /**
     * Decides whether the user must confirm the taxed price before the purchase check.
     * Double.parseDouble throws NumberFormatException for a non-numeric taxAmount such as "".
     */
    private void initPromptForPurchase(String paymentType, String taxType, String taxAmount) {
        Double taxAmountDouble = Double.parseDouble(taxAmount);
        Log.d(TAG, "Tax amount in double: " + taxAmount);
        // With zero tax the purchase check starts at once, with no confirmation dialog.
        if (taxAmountDouble == 0) {
            if (paymentType.equalsIgnoreCase("pro")) {
                Log.d(TAG, "Starting purchase with  Pro");
                checkIfAllowedToPurchase("pro");

            } else {
                Log.d(TAG, "Starting purchase with  Express");
                checkIfAllowedToPurchase("express");
            }
            return;
        }
        // getPackageValue() must hold a plain number here, because it is parsed directly without
        // removing any other characters.
        Double amount = Double.valueOf(packageListAdapter.currentPackageForTransaction.getPackageValue());
        // Tax type "1" means a percentage and any other value means a flat amount. Example: value
        // 4.99 with tax 10 gives 4.99 + 0.499 = 5.489 as a percentage, or 14.99 as a flat amount.
        if (taxType.equalsIgnoreCase("1")) {
            amount = (double) (amount + (amount * taxAmountDouble / 100));
        } else {
            amount = (double) (amount + taxAmountDouble);
        }
        Log.d(TAG, "Amount needs to be paid after adding tax: " + amount);

        // The pattern ##.## keeps at most two decimals, so 5.489 prints as "5.49" and 5.5 prints
        // as "5.5".
        String amountUpToTwoDigit = new DecimalFormat("##.##").format(amount);

        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage("It will cost US $ " + amountUpToTwoDigit + " including tax.");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirming leads to the same pro/express branch as the zero-tax path; declining
                // only closes the dialog and ends the purchase.
                if (paymentType.equalsIgnoreCase("pro")) {
                    Log.d(TAG, "Starting purchase with  Pro");
                    checkIfAllowedToPurchase("pro");

                } else {
                    Log.d(TAG, "Starting purchase with  Express");
                    checkIfAllowedToPurchase("express");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    // gatewayType -> pro or express selected.
    private void checkIfAllowedToPurchase(String gatewayType) {

        // Removes every character except digits, '?', '!' and '.', so " 4.99 USD" becomes "4.99".
        String amountToBuy = packageListAdapter.currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]", "");

        String type;
        // The server type code is "17" for pro and "1" for any other gateway.
        if (gatewayType.equalsIgnoreCase("pro")) {
            type = "17";
        } else {
            type = "1";
        }

        // Stored on the selected package before the request, so later steps can read which gateway
        // was chosen.
        packageListAdapter.currentPackageForTransaction.setGatewayType(gatewayType);
        cM = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this, null);
        cM.isAllowedToRecharge(amountToBuy, type);

    }

    /**
     * Takes activity-result arguments and processes only REQUEST_CODE_PAYMENT. On success it reads
     * the PayPal confirmation, takes the transaction ID from response.id, and routes to either the
     * credit recharge or the package recharge.
     */
    public void handlePayPalResponse(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                // When the confirmation extra is missing, an OK result does nothing.
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));

                        JSONObject confirmJsonObject = confirm.toJSONObject();
                        // A missing response or id key throws JSONException, which is logged and
                        // stops the recharge.
                        Log.d(TAG, confirmJsonObject.getJSONObject("response").getString("id"));

                        String transactionType;
                        if (selected_transaction_type == 0) {
                            transactionType = "paypal";
                        } else {
                            transactionType = "paypalExpress";
                        }

                        //  -1111 is Global Calling Credit ID
                        if (packageListAdapter.currentPackageForTransaction.getGroupID().equalsIgnoreCase(GLOBAL_CALLING_CREDIT_GROUP_ID)) {
                            Log.d(TAG, "Starting Procedure for Global calling Credits Recharge Account with" + transactionType);
                            requestForGlobalCallingCreditRechargeByPayPal(confirmJsonObject.getJSONObject("response").getString("id"),
                                    packageListAdapter.currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]", ""),
                                    packageListAdapter.currentPackageForTransaction.getPackageName(), transactionType);
                        } else {

                            Log.d(TAG, "Starting Procedure for Packages Recharge Account PackageID: " + packageListAdapter.currentPackageForTransaction.getPackageID() + "PackageValue: "
                                    + packageListAdapter.currentPackageForTransaction.getPackageValue() + " filtered:: " + packageListAdapter.currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]", "") + " Type: " + transactionType);
                            requestForSubscribePackageByPayPalByRechargeByAPI(packageListAdapter.currentPackageForTransaction.getPackageID(),
                                    confirmJsonObject.getJSONObject("response").getString("id"),
                                    packageListAdapter.currentPackageForTransaction.getPackageValue(),
                                    packageListAdapter.currentPackageForTransaction.getPackageName(),
                                    transactionType,
                                    packageListAdapter.currentPackageForTransaction.getGroupName(),
                                    packageListAdapter.currentPackageForTransaction.getPackageType());
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
                Toast.makeText(getActivity(), "Payment procedure canceled", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 2) {
                // Invalid payment extras
                Log.i(
                        TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            } else if (resultCode == WEB_PURCHASE_FOR_EXPRESS) {
                IntentUtil.sendRegistrationMessage(getActivity());
            }
        }
    }

    /**
     * Skips the dialog when the fragment has no attached activity, because getActivity() then
     * returns null and the builder has no context.
     */
    private void showErrorDialog(String title, String message) {
        if (getActivity() != null) {
            DialogFactory.getDialogBuilder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok_button,
                            (dialog1, which) -> dialog1.dismiss()).create().show();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notification in callback case 31.
     */
    public void setOnPackagePurchaseListener(OnPackagePurchageListener onPackagePurchaseListener) {
        this.onPackagePurchageListener = onPackagePurchaseListener;
    }
}
