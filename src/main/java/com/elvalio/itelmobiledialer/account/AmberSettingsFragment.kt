/*
 * Builds a settings screen whose rows open pick-lists for language and video quality, an optional
 * push-notification help popup and the chat backup screen. onCreateView inflates the layout,
 * caches the two label views, wires the row clicks and only then starts observing
 * SettingsViewModel, because those observers write into the cached labels. Choices are handed to
 * Languages.setLanguage and VideoQuality.save, while the labels change only when the view model's
 * live data emits. Picking a language leads to a dialog whose positive button ends the whole
 * process.
 */
package com.elvalio.itelmobiledialer.account

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.elvalio.itelmobiledialer.backup.ChatBackupSettingsActivity
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.language.Languages
import com.elvalio.itelmobiledialer.pushhelper.PushStaticData
import com.elvalio.itelmobiledialer.util.I
import com.elvalio.material.R

import kotlin.jvm.JvmStatic

class AmberSettingsFragment : Fragment() {
    /**
     * Assigned in intiViews and written only by the observers added in loadData; being lateinit,
     * they must be set before the first emission arrives.
     */
    private lateinit var tvLanguage: TextView
    private lateinit var tvVideoQuality: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_amber_settings, container, false)
        intiViews(view)
        handleButtonClicks(view)
        // Runs last because LiveData can deliver its current value as soon as observe is called,
        // and the observers need the label views already cached.
        loadData()
        return view
    }

    private fun intiViews(view: View) {
        tvLanguage = view.findViewById(R.id.tvLanguage)
        tvVideoQuality = view.findViewById(R.id.tvVideoQuality)
    }

    /**
     * Every lookup uses safe calls, so a row that is missing from the layout just gets no listener
     * instead of failing.
     */
    private fun handleButtonClicks(view: View?) {
        val vLanguage = view?.findViewById<View>(R.id.vLanguage)
        val vVideoQuality = view?.findViewById<View>(R.id.vVideoQuality)
        val vEnablePushNotification = view?.findViewById<View>(R.id.vEnablePushNotification)
        val vChatBackupRestore = view?.findViewById<View>(R.id.vChatBackupRestore)

        vLanguage?.setOnClickListener { handleLanguage() }
        vVideoQuality?.setOnClickListener { handleVideoQuality() }

        // The push row is visible and clickable only when PushStaticData allows it for this
        // context, so handleEnablePushNotification can be reached only through this branch;
        // otherwise the row is GONE and gets no listener.
        if (PushStaticData.shouldShowPushNotificationPopup(context)) {
            vEnablePushNotification?.visibility = View.VISIBLE
            vEnablePushNotification?.setOnClickListener { handleEnablePushNotification() }
        } else {
            vEnablePushNotification?.visibility = View.GONE
        }

        vChatBackupRestore?.setOnClickListener { ChatBackupSettingsActivity.start(context) }
    }

    private fun loadData() {
        // ViewModelProviders.of(this) scopes the view model to the fragment, so one instance
        // outlives view recreation while new observers are added for each new view.
        val viewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        // Observers are bound to the view's lifecycle, so label updates stop once the view is
        // destroyed.
        viewModel.language.observe(viewLifecycleOwner, Observer<String> { tvLanguage.text = it })
        viewModel.videoQuality.observe(viewLifecycleOwner, Observer<String> { tvVideoQuality.text = it })
    }

    private fun handleLanguage() {
        val builder = DialogFactory.getDialogBuilder(context)
        // which is the index into Languages.getLanguages(); the index equal to Languages.AZERBIZAN
        // only calls I.toast and closes the list, so nothing is saved and no restart is offered.
        builder.setItems(Languages.getLanguages()) { dialog, which ->
            // the third language is not available yet
            if (which == Languages.AZERBIZAN) {
                I.toast(getString(R.string.wip))
                dialog.dismiss()
            } else {
                // The choice is handed over before the restart dialog opens, so it has already
                // been passed on whichever restart button is pressed next.
                Languages.setLanguage(which)
                dialog.dismiss()

                showAppRestartDialog()
            }
        }
        builder.create().show()
    }

    private fun handleVideoQuality() {
        val builder = DialogFactory.getDialogBuilder(context)
        val videoQuality = resources.getStringArray(R.array.videoQuality)
        // which is the index into the videoQuality array, e.g. tapping the second entry saves 1;
        // the label changes only if the view model's videoQuality then emits.
        builder.setItems(videoQuality) { dialog, which ->
            VideoQuality.save(which)
            dialog.dismiss()
        }
        builder.create().show()
    }

    @SuppressLint("DefaultLocale")
    private fun handleEnablePushNotification() {
        // The brand is upper-cased to form the lookup key for PushStaticData.mapDeviceMessages,
        // e.g. "abc" becomes "ABC"; the DefaultLocale lint is suppressed because toUpperCase()
        // uses the device locale.
        val brand = Build.BRAND.toUpperCase()
        showPopUpToEnablePushNotification(brand)
    }

    private fun showPopUpToEnablePushNotification(handsetType: String) {
        // The brand's entry supplies the title, a format string for the body, the button label,
        // and the package and activity names of the screen to open.
        val deviceMessages = PushStaticData.mapDeviceMessages[handsetType]!!
        DialogFactory.getDialogBuilder(context)
                .setTitle(deviceMessages.deviceHeader)
                .setMessage(String.format(deviceMessages.messagebody, getString(R.string.app_name)))
                .setPositiveButton(deviceMessages.appTypeName) { dialog, _ ->
                    PreferenceDataManager.quickPut("key_is_first_run_protected", false)
                    // The preference is written before the launch attempt, so it is set to false
                    // even when the target activity cannot be started.
                    try {
                        startActivity(Intent().apply {
                            component = ComponentName(deviceMessages.packageName,
                                    deviceMessages.actvityName)
                        })
                    } catch (e: ActivityNotFoundException) {
                        // A missing component is only logged, and the dialog is still dismissed
                        // afterwards.
                        e.printStackTrace()
                    }

                    dialog.dismiss()
                }.show()
    }

    private fun showAppRestartDialog() {
        val builder = DialogFactory.getDialogBuilder(context)
        builder.apply {
            setTitle(getString(R.string.areYouSure))
            setMessage(getString(R.string.appRestartRequireToChangeLanguage))
            setPositiveButton(getString(R.string.restart_now)) { dialog, _ ->
                dialog.dismiss()
                // Ends the whole process rather than just this screen; the negative button only
                // closes the dialog and leaves the app running.
                System.exit(0)
            }
            setNegativeButton(getString(R.string.restart_later)) { dialog, _ -> dialog.dismiss() }
        }
        builder.create().show()
    }

    companion object {
        /** A new fragment on each call, so a recreated host never gets one bound to another. */
        @JvmStatic
        fun getInstance(): Fragment {
            return AmberSettingsFragment()
        }
    }
}
