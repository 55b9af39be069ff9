/*
 * Builds the main settings list from a data-bound layout with eight rows, each shown or hidden by
 * its own SettingsPageConfiguration flag and each opening its own activity. onCreateView inflates
 * the binding, applies visibility, attaches click listeners and returns the binding root. The
 * fragment holds no state of its own, so every new view is set up again from the configuration
 * flags. Hidden rows still get listeners, but a GONE view cannot receive taps.
 */
package com.elvalio.itelmobiledialer.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.elvalio.itelmobiledialer.Config.SettingsPageConfiguration
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity
import com.elvalio.itelmobiledialer.block.BlockedContactActivity
import com.elvalio.itelmobiledialer.chat.chatStorage.ChatStorageListActivity
import com.elvalio.material.R
import com.elvalio.material.databinding.FragmentSettingsLayoutBinding

import kotlin.jvm.JvmStatic

class BaseSettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, so the fragment manager attaches binding.root, which
        // is returned below.
        val binding = DataBindingUtil.inflate<FragmentSettingsLayoutBinding>(inflater,
                R.layout.fragment_settings_layout, container, false)

        handleVisibility(binding)
        handleClicks(binding)

        return binding.root
    }

    /**
     * Each flag maps to VISIBLE or GONE, e.g. hasChats() returning false makes the chats row GONE,
     * so it takes no space and the rows below it move up.
     */
    private fun handleVisibility(binding: FragmentSettingsLayoutBinding) {
        binding.profileSetting.visibility =
                if (SettingsPageConfiguration.hasProfile()) View.VISIBLE else View.GONE
        binding.accountPrivacySettings.visibility =
                if (SettingsPageConfiguration.hasAccountPrivacy()) View.VISIBLE else View.GONE
        binding.chatsSettings.visibility =
                if (SettingsPageConfiguration.hasChats()) View.VISIBLE else View.GONE
        binding.notificationSettings.visibility =
                if (SettingsPageConfiguration.hasNotifications()) View.VISIBLE else View.GONE
        binding.dataUsageSettings.visibility =
                if (SettingsPageConfiguration.hasDataUsages()) View.VISIBLE else View.GONE
        binding.aboutSettings.visibility =
                if (SettingsPageConfiguration.hasAbout()) View.VISIBLE else View.GONE
        binding.blockContacts.visibility =
                if (SettingsPageConfiguration.hasBlockedContacts()) View.VISIBLE else View.GONE
        binding.chatStorageSettings.visibility =
                if (SettingsPageConfiguration.hasChatStorage()) View.VISIBLE else View.GONE
    }

    /**
     * Every listener goes through the private startActivity(Class) overload below, so each row
     * opens its screen with an explicit intent built from the host activity.
     */
    private fun handleClicks(binding: FragmentSettingsLayoutBinding) {
        binding.profileSetting.setOnClickListener { startActivity(EditProfileActivity::class.java) }
        binding.accountPrivacySettings.setOnClickListener {
            startActivity(
                    AccountPrivacyActivity::class.java)
        }
        binding.chatsSettings.setOnClickListener {
            startActivity(
                    ChatSettingsActivity::class.java)
        }
        binding.notificationSettings.setOnClickListener {
            startActivity(
                    NotificationSettingsActivity::class.java)
        }
        binding.dataUsageSettings.setOnClickListener {
            startActivity(
                    DataUsageSettingsActivity::class.java)
        }
        binding.aboutSettings.setOnClickListener { startActivity(AboutActivity::class.java) }
        binding.blockContacts.setOnClickListener {
            startActivity(
                    BlockedContactActivity::class.java)
        }
        binding.chatStorageSettings.setOnClickListener {
            startActivity(
                    ChatStorageListActivity::class.java)
        }
    }

    /**
     * Turns a class into an explicit Intent with the host activity as context; the call on the
     * next line passes an Intent, so it resolves to Fragment.startActivity(Intent) and does not
     * call back into this overload.
     */
    private fun startActivity(targetClass: Class<*>) {
        val intent = Intent(activity, targetClass)
        startActivity(intent)
    }

    companion object {
        /** A new fragment on each call, so a recreated host never gets one bound to another. */
        @JvmStatic
        fun getInstance(): Fragment {
            return BaseSettingsFragment()
        }
    }
}
