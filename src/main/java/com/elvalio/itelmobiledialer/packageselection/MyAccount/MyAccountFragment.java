/*
 * Shows the user's subscribed packages in a list and keeps them in step with the server and local
 * storage. On view creation it reads the stored credentials, binds an adapter to a static list
 * shared by every instance, and starts a fetch through ConnectionManager with this fragment as the
 * callback target. Results arrive through the callback methods. These refresh the adapter on the
 * main looper, replace the stored subscribed records on success, and show an error dialog on
 * failure or timeout. A completed purchase re-runs the same fetch through onPackageBought.
 */
package com.elvalio.itelmobiledialer.packageselection.MyAccount;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscribedPackageRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.Interfaces.OnPackagePurchageListener;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.ConnectionManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionInterface;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

import java.util.ArrayList;

public class MyAccountFragment extends Fragment implements PackageSelectionInterface, OnPackagePurchageListener {

    public static final String TAG = "MyAccountFragment";

    public static String getTAG() {
        return MyAccountFragment.TAG;
    }

    View rootView;
    private Handler handler;
    private String userName, pin;
    /**
     * Static, so one list is shared by all instances of this fragment and outlives view
     * recreation; the adapter holds this same reference rather than a copy.
     */
    static ArrayList<PackageSelectionObject> list = new ArrayList<>();
    SubscribedPackageListAdapter subscribedPackageListAdapter;
    RecyclerView rvPurchaseList;


    public MyAccountFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        // Created before the fetch below because ConnectionManager receives it; the no-argument
        // Handler binds to the thread running onCreateView.
        handler = new Handler();
        userName = UserDataManager.getUserName();
        pin = UserDataManager.getUserPassword();

        rvPurchaseList = rootView.findViewById(R.id.recycler_view_purchased_packages);
        // The adapter must exist before getSubscribedPackages runs, since that method sets its
        // loading flag and notifies it.
        subscribedPackageListAdapter = new SubscribedPackageListAdapter(getActivity(), list);
        rvPurchaseList.setAdapter(subscribedPackageListAdapter);
        getSubscribedPackages();
        return rootView;
    }

    public void getSubscribedPackages() {
        // Clearing the list and flagging loading makes the adapter show its single placeholder row
        // with loading text until callback resets the flag.
        list.clear();
        subscribedPackageListAdapter.setLoadingStatus(true);
        ConnectionManager cM = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this);
        cM.getSubscribedPackageList();
        subscribedPackageListAdapter.notifyDataSetChanged();
    }


    @Override
    public void callback(int returnCode) {
        // Every return code, including ones no case matches, reaches the final post that clears
        // the loading flag; UI work is posted to the main looper so it runs there whichever thread
        // calls back.
        switch (returnCode) {

            case 6: // second parse receive failure
                Log.e("PurchaseFragment", "Second Parse Receive Failure");
                break;
            case 33: // subscription failure
                Log.e("PurchaseFragment", "Subscription Failure");
                break;
            case 3: // validation failure
                Log.e("PurchaseFragment", "Validation Failure");
                break;
            case 0: // successful
                Log.d("Abhi", "Package Size: " + list.size());
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    subscribedPackageListAdapter.notifyDataSetChanged();
                }, 50);
                // Only code 0 reaches this branch, so stored records are replaced only after a
                // successful fetch.
                updateSubscribedPackagesDatabase(list);
                IntentUtil.arrayLoaderDataChanged(getActivity());
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                }, 50);
                break;

            case 4: // timed out
                new Handler(Looper.getMainLooper()).post(this::showTimedOutDialog);
                break;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            subscribedPackageListAdapter.setLoadingStatus(false);
            subscribedPackageListAdapter.notifyDataSetChanged();
        }, 50);
    }

    private void showTimedOutDialog() {

        showErrorDialog("", "Retrieving subscribed packages list failed. Please check your internet connection");
    }

    private void updateSubscribedPackagesDatabase(ArrayList<PackageSelectionObject> list) {

        // The copy keeps the records written later unaffected if a refresh clears the shared list
        // in the meantime; delete runs before create, so the stored set is replaced rather than
        // appended to.
        final ArrayList<PackageSelectionObject> snapshot = new ArrayList<>(list);
        Executor.ex(() -> {
            SubscribedPackageRepo.get().deleteSubscribedLogs();
            SubscribedPackageRepo.get().createSubscribedLogs(snapshot);
        });
    }



    @Override
    public void callback(int returnCode, String value) {

        // Only code 33 is handled; its value is embedded in the dialog text, and other codes are
        // ignored.
        switch (returnCode) {

            case 33: // subscription failure
                //show dialog
                new Handler(Looper.getMainLooper()).post(() -> showErrorDialog("", "Retrieving purchased packages failed. Please contact support(" + value + ")"));
                break;
        }

    }

    private void showErrorDialog(String title, String networkError) {

        // Skipped when the fragment is no longer attached, since the builder needs an activity
        // context.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(networkError);
            builder.setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }
    }

    @Override
    public void onPackageBought() {
        // Reloads from scratch, so the list includes the new package once the purchase fragment
        // reports it.
        getSubscribedPackages();
    }

}
