/*
 * Launches system screens to email an address, dial a number or text a number. Calls and SMS add a
 * leading plus when it is missing, so "12345" becomes "+12345" and "+12345" is unchanged.
 */
package com.elvalio.itelmobiledialer.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony

import com.elvalio.itelmobiledialer.arch.Supplier
import com.elvalio.material.R

class NativeActions {
    companion object {
        fun sendEmail(context: Context, email: String?) {
            // A null email opens nothing.
            email?.let {
                val selectorIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", it, null))
                val intent = Intent.createChooser(selectorIntent, Supplier.getString(R.string.email))
                context.startActivity(intent)
            }
        }

        fun startGsmCall(context: Context, number: String) {
            val destinationNumber = if (number.startsWith("+")) number else "+$number"
            // ACTION_DIAL only opens the dialer with the number filled in; the user must still
            // place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$destinationNumber")
            context.startActivity(Intent.createChooser(intent, Supplier.getString(R.string.call)))
        }

        @SuppressLint("ObsoleteSdkInt")
        fun sendSMS(context: Context, number: String) {
            val destinationNumber = if (number.startsWith("+")) number else "+$number"
            // On KitKat and later, the intent is aimed at the default SMS app's package. If there
            // is no default, a toast is shown but the intent is still started without a package,
            // so the system picks the handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val uri = Uri.parse("smsto:%s".format(destinationNumber))
                val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context)
                val sendIntent = Intent(Intent.ACTION_SEND)

                sendIntent.setDataAndType(uri, "text/plain")
                sendIntent.putExtra("address", destinationNumber)
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName)
                } else {
                    I.toast(Supplier.getString(R.string.error_no_sms_service))
                }
                context.startActivity(sendIntent)
            }
            else {
                // Before KitKat there is no default SMS package API, so the shared SMS/MMS content
                // type is used to reach a messaging app.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.type = "vnd.android-dir/mms-sms"
                intent.putExtra("address", destinationNumber)
                context.startActivity(intent)
            }
        }
    }
}
