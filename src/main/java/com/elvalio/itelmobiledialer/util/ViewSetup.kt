/*
 * Static helpers that wire up common screen parts: the toolbar, a contact's profile image, a
 * fragment container, a view pager with tabs, and a full-screen window. setUpViewPager and
 * setUpTabLayout go together. The pager must get its adapter first, because the tab layout takes
 * its tabs from that adapter. Each helper looks up fixed view ids, so the activity's layout must
 * already contain them.
 */
package com.elvalio.itelmobiledialer.util

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.elvalio.itelmobiledialer.Config.KhuchraConfig
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter
import com.elvalio.itelmobiledialer.data.NameResolver
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.dialer.balanceAndRegister.BalanceAndRegisterViewManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.material.R

import kotlin.jvm.JvmStatic

object ViewSetup {

    @JvmStatic
    fun setUpToolbar(activity: AppCompatActivity, title: String, homeAsUp: Boolean): Toolbar? {
        // The layout must contain R.id.toolbar; otherwise !! throws.
        val toolBar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        // The custom group is used only when config enables it. Otherwise it is hidden, if
        // present, and customToolbar becomes null, so the title goes on the plain toolbar.
        val customToolbar = toolBar.findViewById<ViewGroup?>(R.id.customToolBar).takeIf { KhuchraConfig.isUseCustomToolbar() }
                ?: run {
                    toolBar.findViewById<ViewGroup>(R.id.customToolBar)?.visibility = View.GONE
                    null
                }
        if (customToolbar == null) {
            toolBar.title = title
        } else {
            val tvTitle = customToolbar.findViewById<TextView>(R.id.tvTitle)!!
            tvTitle.text = title
            // Passes the balance and registration-status views to the shared manager, which keeps
            // them updated.
            BalanceAndRegisterViewManager.getAccess().registerBalanceViews(customToolbar.findViewById(R.id.tvAppBalance))
            BalanceAndRegisterViewManager.getAccess().registerRegisterView(customToolbar.findViewById(R.id.ivAppRegisterStatus))
        }

        // supportActionBar is only set after this call, so the flags below must follow it.
        activity.setSupportActionBar(toolBar)
        val actionBar = activity.supportActionBar
        actionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            if (homeAsUp) {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)

                // Only the custom toolbar gets the tinted back icon; the plain toolbar keeps the
                // default indicator.
                customToolbar?.let {
                    val backIndicatorPrecise: Drawable? =
                        ContextCompat.getDrawable(activity, R.drawable.ic_back)
                    backIndicatorPrecise?.let { backIndicatorPrecise ->
                        val wrapped: Drawable = DrawableCompat.wrap(backIndicatorPrecise)
                        DrawableCompat.setTint(wrapped, ContextCompat.getColor(activity, R.color.controlNormal))
                        actionBar.setHomeAsUpIndicator(wrapped)
                    }
                }
            }
        }
        return toolBar
    }

    @JvmStatic
    fun setupImage(context: Activity, number: String, imageView: ImageView) {
        // The contact name resolved from the number or email goes to ImageUtil along with the
        // stored picture path.
        val imagePath = ProfilePictureDataProvider.getProfilePicturePath(number)
        ImageUtil.setImageButTextImageOnException(context, imagePath, imageView, NameResolver.getContactNameFromNumberOrEmail(number))
    }

    @JvmStatic
    fun setUpFragment(activity: AppCompatActivity, fragment: Fragment, targetId: Int) {
        // replace removes any fragments already in targetId. commit runs asynchronously, so the
        // fragment is not attached when this returns.
        activity.supportFragmentManager.beginTransaction().replace(targetId, fragment).commit()
    }

    @JvmStatic
    fun setUpViewPager(activity: AppCompatActivity, fragments: List<Fragment>) : ViewPager{
        val viewPager: ViewPager = activity.findViewById<View>(R.id.viewPager) as ViewPager
        val adapter = ViewPagerAdapter(activity.supportFragmentManager)
        for (fragment in fragments) {
            adapter.addFragment(fragment)
        }
        viewPager.adapter = adapter

        // Caps retained off-screen pages at 4, so 6 fragments give 4 and 3 give 3. An empty list
        // gives 0, which ViewPager raises to its default of 1.
        viewPager.offscreenPageLimit = if (fragments.size > 4) 4 else fragments.size
        return viewPager
    }

    @JvmStatic
    fun setUpTabLayout(activity: AppCompatActivity, tabNames: List<String>, viewPager: ViewPager) : TabLayout {
        val tabLayout = activity.findViewById<View>(R.id.tabLayout) as TabLayout
        for (i in tabNames.indices) {
            // These tabs are discarded: setupWithViewPager rebuilds the tabs from the pager's
            // adapter, one tab per page.
            tabLayout.addTab(tabLayout.newTab())
        }
        tabLayout.setupWithViewPager(viewPager)
        // Labels match tabs by index, so tabNames must follow the fragment order. A name with no
        // tab at its index is skipped by the null checks.
        for (i in 0 until tabNames.size) {
            val tab = tabLayout.getTabAt(i)
            // The custom layout must contain a TextView with id text1, or the cast below throws.
            tab?.setCustomView(R.layout.tab_custom_view)
            if (tab?.customView != null) {
                val customView = tab.customView!!
                val textView = customView.findViewById<View>(R.id.text1) as TextView
                textView.text = tabNames[i]
            }
        }

        return tabLayout
    }

    @JvmStatic
    fun makeFullScreen(activity: Activity) {
        // requestWindowFeature must be called before the activity sets its content view, or
        // Android throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
