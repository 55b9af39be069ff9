/*
 * Keeps every registered balance label and registration-status icon showing the current account
 * state. Views register through the one shared instance, are shown the current value at once, and
 * are held only weakly. Balance and registration callbacks then push the new value to each view
 * still alive, and drop collected ones first. The balance is read fresh from UserDataManager on
 * each update. The registration status is cached in a static field, so a view registered after a
 * status change still shows the last reported state.
 */
package com.elvalio.itelmobiledialer.dialer.balanceAndRegister;

import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BalanceAndRegisterViewManager implements BalanceObserver, RegisterObserver {

    /**
     * Created eagerly when the class loads, so getAccess never returns null.
     */
    private static volatile BalanceAndRegisterViewManager manager = new BalanceAndRegisterViewManager();


    public static BalanceAndRegisterViewManager getAccess() {
        return manager;
    }

    /**
     * Starts false, so views registered before any status callback show the unregistered icon.
     */
    private static boolean lastRegistrationStatus = false;


    /**
     * Weak references let registered views be collected. Cleared entries are removed when views
     * register or notifications run. Registering one view twice adds two entries, because references
     * compare by identity.
     */
    private static final Set<WeakReference<TextView>> balanceViews = new HashSet<>();

    /**
     * Follows the same weak-reference rules as balanceViews.
     */
    private static final Set<WeakReference<ImageView>> registerViews = new HashSet<>();


    public void registerBalanceViews(TextView tvBalance) {

        if (tvBalance != null) {
            removeCleared(balanceViews);
            balanceViews.add(new WeakReference<>(tvBalance));
            setBalance(tvBalance);
        }
    }

    private void setBalance(TextView tvBalance) {
        // The balance and the currency are joined with a single space between them.
        String balance = String.format("%s %s", UserDataManager.getBalance(), Util.getCurrency());
        tvBalance.setText(balance);
    }

    public void registerRegisterView(ImageView ivRegisterStatus) {
        if (ivRegisterStatus != null) {
            removeCleared(registerViews);
            registerViews.add(new WeakReference<>(ivRegisterStatus));
            setRegistrationStatus(ivRegisterStatus);
        }
    }

    /**
     * Refuses to copy, so the shared instance stays the only one.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public void onBalanceChange() {

        // Formatted once here and reused for every live view.
        String balance = String.format("%s %s", UserDataManager.getBalance(), Util.getCurrency());

        removeCleared(balanceViews);
        for (WeakReference<TextView> textViewWeakReference : balanceViews) {
            TextView tvBalance = textViewWeakReference.get();
            if (tvBalance != null)
                tvBalance.setText(balance);
        }
    }


    @Override
    public void onRegistrationStatusChange(boolean isRegistered) {
        // Stored before views update, because setRegistrationStatus reads this field rather than
        // the argument.
        lastRegistrationStatus = isRegistered;
        removeCleared(registerViews);
        for (WeakReference<ImageView> imageViewWeakReference : registerViews) {
            ImageView ivRegisterStatus = imageViewWeakReference.get();
            if (ivRegisterStatus != null)
                setRegistrationStatus(ivRegisterStatus);
        }
    }

    /**
     * Removes through the iterator, since removing from the set while looping over it would throw
     * ConcurrentModificationException.
     */
    private static void removeCleared(Set<? extends WeakReference<?>> refs) {
        for (Iterator<? extends WeakReference<?>> it = refs.iterator(); it.hasNext(); ) {
            if (it.next().get() == null)
                it.remove();
        }
    }

    private static void setRegistrationStatus(ImageView ivRegisterStatus) {
        if (lastRegistrationStatus)
            ivRegisterStatus.setImageResource(R.drawable.ic_registered);
        else
            ivRegisterStatus.setImageResource(R.drawable.ic_unregisterred);
    }
}
