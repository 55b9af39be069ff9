package com.elvalio.itelmobiledialer.account;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.profile.MyProfileActivity;

/**
 * The Account entry of the drawer and the chat list menu: the user's own page. The minimal
 * account view leaves out recharge and packages; the full one offers them where the features are
 * on.
 */
public class AccountActivity extends MyProfileActivity {
    @Override
    protected boolean showsMoneyEntries() {
        return ViewConfig.getAccountViewType() != AccountViewType.MINI && (Features.hasRecharge() || Features.hasPackages());
    }
}
