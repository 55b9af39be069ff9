/*
 * Shows the app's settings screen, with a toolbar that has a back button. It puts into
 * settingsHolder one of two settings fragments, chosen by the GUI type that
 * ViewConfig.getCallRate() returns.
 */
package com.elvalio.itelmobiledialer.account

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        ViewSetup.setUpToolbar(this, getString(R.string.settings), true)

        // Using replace means that when the activity is recreated, any fragment the manager
        // restored is swapped out. The holder then ends up with a single settings fragment.
        supportFragmentManager.
            beginTransaction().
                replace(R.id.settingsHolder, fragment).
            commit()
    }

    private val fragment: Fragment
        get() {
            // Only GuiType.Amber gets the Amber fragment. Every other value falls through to the
            // base fragment.
            when (ViewConfig.getCallRate()) {
                GuiType.Amber -> return AmberSettingsFragment.getInstance()
                else -> {}
            }
            return BaseSettingsFragment.getInstance()
        }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }
        // This returns true for every item, so any menu selection counts as handled. Only the home
        // item closes the screen.
        return true
    }
}
