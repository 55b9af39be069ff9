/*
 * Hosts a screen that either runs an advanced search or updates a designation, chosen by a boolean
 * intent extra that start sets. onCreate reads that extra into the companion flag, then uses the
 * flag to pick the toolbar title and to build the fragment placed in advancedSearchFragmentHolder.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class AdvancedSearchAndUpdateDesignationActivity : BaseActivity() {

    companion object {
        /**
         * Lives on the companion, so every instance shares it, and each onCreate overwrites it
         * through readData.
         */
        private var isForDesignationUpdate = false

        @JvmStatic
        fun start(context: Context, isForDesignationUpdate: Boolean) {
            val starter = Intent(context, AdvancedSearchAndUpdateDesignationActivity::class.java)
            starter.putExtra("isForDesignationUpdate", isForDesignationUpdate)
            context.startActivity(starter)
        }
    }

    val logger = TaggedLogger("advancedSearch")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fragment and title below are chosen, because both read the flag this
        // sets.
        readData()
        setContentView(R.layout.activity_advanced_search)
        val advancedSearchFragment = AdvancedSearchAndUpdateDesignationFragment.getInstance(isForDesignationUpdate)
        val toolBarTitle = if (isForDesignationUpdate) {
            getString(R.string.update_designation)
        } else {
            getString(R.string.advancedSearch)
        }
        ViewSetup.setUpToolbar(this, toolBarTitle, true)
        supportFragmentManager.beginTransaction().replace(R.id.advancedSearchFragmentHolder,
            advancedSearchFragment, "ASF").commit()
    }

    private fun readData() {
        intent?.apply {
            // If the extra is missing, this yields false, which selects advanced-search mode.
            isForDesignationUpdate = getBooleanExtra("isForDesignationUpdate", false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Returns true for every item, including ones not handled above.
        return true
    }
}
