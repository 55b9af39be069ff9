/*
 * Gives the "more" screen, where each of six tiles opens a different screen: recharge options,
 * balance transfer, recharge report, packages, rates and about. All the wiring happens in
 * onCreateView, and the fragment keeps no state of its own. Balance transfer and rates are started
 * only when the fragment has a context, while the other four starters are handed the context as it
 * is, possibly null.
 */
package com.elvalio.itelmobiledialer.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.elvalio.itelmobiledialer.account.AboutActivity
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity
import com.elvalio.itelmobiledialer.rates.RateShowActivity
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity
import com.elvalio.itelmobiledialer.recharge.RechargeReportActivity
import com.elvalio.material.R
import com.elvalio.material.databinding.FragmentMoreBinding

class MoreFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        val binding = DataBindingUtil.inflate<FragmentMoreBinding>(inflater, R.layout.fragment_more, container, false)

        binding.sivRecharge.setOnClickListener {
            RechargeOptionsActivity.start(context)
        }
        binding.sivBalanceTransfer.setOnClickListener {
            // BalanceTransferActivity.start takes a non-null Context, so the click does nothing
            // while the fragment is detached.
            context?.let { BalanceTransferActivity.start(it) }
        }
        binding.sivRechargeReport.setOnClickListener {
            RechargeReportActivity.start(context)
        }
        binding.sivPackage.setOnClickListener {
            PackageHomeActivity.start(context)
        }
        binding.sivRates.setOnClickListener {
            context?.let { RateShowActivity.start(it) }
        }
        binding.sivAbout.setOnClickListener {
            AboutActivity.start(context)
        }
        return binding.root
    }

    companion object {

        /**
         * Builds a fresh fragment on every call, unlike the cached instance in RateSearchFragment.
         */
        fun getInstance(): MoreFragment {
            return MoreFragment()
        }
    }
}
