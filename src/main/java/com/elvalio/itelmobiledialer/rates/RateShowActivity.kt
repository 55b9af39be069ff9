/*
 * Hosts the rates screen: it sets up a toolbar titled with the rates string and places a rate
 * fragment into rateHolder. getFragment picks that fragment based on the GuiType value from
 * ViewConfig.
 */
package com.elvalio.itelmobiledialer.rates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class RateShowActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_show)
        ViewSetup.setUpToolbar(this, getString(R.string.rates), true)
        // replace, rather than add, ensures the holder ends up with the chosen fragment even if
        // one was restored there already.
        supportFragmentManager.beginTransaction()
                .replace(R.id.rateHolder, getFragment())
                .commit()
    }


    /**
     * Both branches return RateListFragment.getInstance(), so the configured GuiType does not
     * change which fragment is shown.
     */
    private fun getFragment(): Fragment{
        return when(ViewConfig.getCallRate()){
            GuiType.Amber -> RateListFragment.getInstance()
            else->{
                RateListFragment.getInstance()
            }
        }
    }
    /**
     * The toolbar home arrow closes the screen, and true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, RateShowActivity::class.java)
            context.startActivity(starter)
        }
    }
}
