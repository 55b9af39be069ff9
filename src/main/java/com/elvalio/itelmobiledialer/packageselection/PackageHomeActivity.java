/*
 * Opens the packages screen and places the subscribed-packages fragment and the purchase fragment
 * in two containers of a layout chosen by configuration. The purchase fragment is given the
 * account fragment as its purchase listener before either is added, so a completed purchase
 * triggers a reload of the subscribed list. Both are added through the framework FragmentManager,
 * matching the android.app.Fragment base of MyAccountFragment.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.packageselection.MyAccount.MyAccountFragment;
import com.elvalio.itelmobiledialer.packageselection.Purchase.PurchasesFragment;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

public class PackageHomeActivity extends AppCompatActivity implements GuiConfiguarable {

    public static void start(Context context) {
        Intent mIntent = new Intent(context, PackageHomeActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getLayout());
        ViewSetup.setUpToolbar(this, getString(R.string.packages), true);

        MyAccountFragment myPurche = new MyAccountFragment();
        PurchasesFragment purchesFregment = new PurchasesFragment();

        // Wired before the transactions commit, so the listener is in place as soon as the
        // purchase fragment is active.
        purchesFregment.setOnPackagePurchaseListener(myPurche);

        getFragmentManager().beginTransaction().add(R.id.containerOne, myPurche, "global_number_fragment").commit();
        getFragmentManager().beginTransaction().add(R.id.containerTwo, purchesFregment, "global_number_fragment_Two").commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to the previous one
        }

        // Returns true for every item, so no menu selection is passed on to other handlers.
        return true;
    }

    @Override
    public int getLayout() {
        // Amber plans get their own layout and every other value uses the base one; whichever is
        // returned must contain containerOne and containerTwo, which onCreate fills.
        switch (ViewConfig.getPackagePlans()) {
            case Amber:
                return R.layout.activity_package_home_amber;

            default:
                return R.layout.activity_package_home_base;
        }
    }
}
