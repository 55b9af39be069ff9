/*
 * Controls the navigation drawer menu in two steps: setNavigationItemVisibility shows or hides
 * each item from NavigatorConfigurator flags, most of them combined with a matching Features flag,
 * and onNavigationClick turns a selected item id into a screen launch. Both methods use the same
 * R.id.nav_* ids, so a new drawer entry needs a visibility line and a branch in the click chain.
 * Both methods are static and keep no state. Visibility is read from the flags only when the
 * method runs, so it has to be called again after those flags change.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.NavigatorConfigurator;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettings;
import com.elvalio.itelmobiledialer.account.AboutActivity;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.did.CallerIDSelectionActivity;
import com.elvalio.itelmobiledialer.did.DIDNumbersActivity;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.rates.RateShowActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.referral.ReferralActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.material.R;
import com.elvalio.revechatsdk.ui.ReveChatActivity;

/**
 * Has no fields; both methods are static helpers.
 */
public class NavigationItemControl {

    /**
     * Changes the given menu in place and returns nothing. Every item looked up here is expected
     * to exist in the menu, except nav_invite, which is null-checked below.
     */
    public static void setNavigationItemVisibility(Menu menu) {

        // These core entries depend on the navigator configuration alone.
        menu.findItem(R.id.nav_account).setVisible(NavigatorConfigurator.hasAccount());
        menu.findItem(R.id.nav_contacts).setVisible(NavigatorConfigurator.hasContacts());
        menu.findItem(R.id.nav_calls).setVisible(NavigatorConfigurator.hasCalls());
        menu.findItem(R.id.nav_chats).setVisible(NavigatorConfigurator.hasChats());
        menu.findItem(R.id.nav_settings).setVisible(NavigatorConfigurator.hasSettings());


        // Most entries from here on are shown only when both the navigator configuration and the
        // matching feature flag are true. For example, hasDid() true with Features.hasDid() false
        // hides nav_did.
        menu.findItem(R.id.nav_caller_id).setVisible(NavigatorConfigurator.hasCallerId() && Features.hasCallerId());
        menu.findItem(R.id.nav_did).setVisible(NavigatorConfigurator.hasDid() && Features.hasDid());
        menu.findItem(R.id.nav_access_number).setVisible(NavigatorConfigurator.hasAccessNumber() && Features.hasAccessNumber());
        menu.findItem(R.id.nav_recharge).setVisible(NavigatorConfigurator.hasRecharge() && Features.hasRecharge());
        menu.findItem(R.id.nav_topup).setVisible(NavigatorConfigurator.hasTopup() && Features.hasTopUp());
        menu.findItem(R.id.nav_packages).setVisible(NavigatorConfigurator.hasPackages() && Features.hasPackages());
        menu.findItem(R.id.nav_rates).setVisible(NavigatorConfigurator.hasRates() && Features.hasRates());
        menu.findItem(R.id.nav_support).setVisible(NavigatorConfigurator.hasSupport() && Features.hasSupport());
        menu.findItem(R.id.nav_about).setVisible(NavigatorConfigurator.hasAccount());
        menu.findItem(R.id.nav_refer).setVisible(Features.hasReferral() && NavigatorConfigurator.hasReferral());
        menu.findItem(R.id.nav_about).setVisible(NavigatorConfigurator.hasAbout());
        menu.findItem(R.id.nav_balance_transfer).setVisible(Features.hasBalanceTransfer() && NavigatorConfigurator.hasBalanceTransfer());

        // The invite item is fetched and null-checked before use, so menus that lack it are
        // tolerated.
        MenuItem menuItemInvite = menu.findItem(R.id.nav_invite);
        if (menuItemInvite != null) {
            menuItemInvite.setVisible(NavigatorConfigurator.hasInvite());
        }

    }

    /**
     * Dispatches on the clicked item id through an if/else chain, and an id with no branch does
     * nothing. Most branches start a screen from the given context, either with an explicit Intent
     * or through the target's own start helper, as with rates, access number, balance transfer and
     * invite.
     */
    public static void onNavigationClick(int id, Context context) {
        if (id == R.id.nav_caller_id) {
            context.startActivity(new Intent(context, CallerIDSelectionActivity.class));
        } else if (id == R.id.nav_did) {
            context.startActivity(new Intent(context, DIDNumbersActivity.class));
        } else if (id == R.id.nav_recharge) {
            context.startActivity(new Intent(context, RechargeOptionsActivity.class));
        } else if (id == R.id.nav_topup) {
            context.startActivity(new Intent(context, TopUpLogReportActivity.class));
        } else if (id == R.id.nav_packages) {
            context.startActivity(new Intent(context, PackageHomeActivity.class));
        } else if (id == R.id.nav_rates) {
            RateShowActivity.start(context);
        } else if (id == R.id.nav_account) {
            context.startActivity(new Intent(context, AccountActivity.class));
        } else if (id == R.id.nav_support) { //support
            // Support opens an in-app chat with the support extension from SIPProvider's stun info
            // when one is set. Otherwise it falls back to ReveChatActivity.
            if (SIPProvider.getStunInfo().SUPPORT_EXTENSION != null) {
                String supportNumber = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
                // The extension is converted to a string to serve as the chat number, and the
                // mandatory end-to-end setting is passed through from NatureTypeConfig.
                ChatWindowActivity.start(context, supportNumber, null, false, false, NatureTypeConfig.isMandatoryE2E(), null);
            } else {
                context.startActivity(new Intent(context, ReveChatActivity.class));
            }
        } else if (id == R.id.nav_about) {//about
            context.startActivity(new Intent(context, AboutActivity.class));
        } else if (id == R.id.nav_contacts) {//contact
            context.startActivity(new Intent(context, ContactListActivity.class));
        } else if (id == R.id.nav_calls) {
            Toast.makeText(context, "Not Implemented yet", Toast.LENGTH_LONG).show();
        } else if (id == R.id.nav_chats) {
            Toast.makeText(context, "Not Implemented yet", Toast.LENGTH_LONG).show();
        } else if (id == R.id.nav_settings) {
            context.startActivity(new Intent(context, SettingsActivity.class));
        } else if (id == R.id.nav_access_number) {
            AccessNumberSettings.start(context);
        } else if (id == R.id.nav_balance_transfer) {
            BalanceTransferActivity.start(context);
        }else if (id == R.id.nav_refer) {
            context.startActivity(new Intent(context, ReferralActivity.class));
        }else if (id == R.id.nav_invite){
            InviteFriendActivity.startActivity(context);
        }
    }
}
