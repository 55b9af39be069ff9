/*
 * Lets the user transfer balance to another account. The receiver number can come from a "number"
 * intent extra, from the contact picker or from typing. The amount can be typed or filled in by
 * requestAmount. Tapping transfer checks both values, swaps the button for a progress bar and
 * calls BalanceTransferApi. Its callback clears both fields, brings the button back and shows the
 * returned message in a snackbar whose action closes the screen. The layout depends on the
 * configured GUI type.
 */
package com.elvalio.itelmobiledialer.balanceTransfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.balanceTransfer.api.BalanceTransferApi
import com.elvalio.itelmobiledialer.balanceTransfer.api.BalanceTransferResponseListener
import com.elvalio.itelmobiledialer.contact.list.ContactListItem
import com.elvalio.itelmobiledialer.contact.list.ContactType
import com.elvalio.itelmobiledialer.contact.picker.ContactPickedListener
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.IntentUtil
import com.elvalio.itelmobiledialer.util.KeyBoard
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class BalanceTransferActivity : BaseActivity(), GuiConfiguarable, QuickAmountListener {
    private lateinit var root: View
    private lateinit var etReceiver: EditText
    private lateinit var etAmount: EditText
    private lateinit var bPickFromContact: View
    private lateinit var bTransfer: View
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout has to be inflated before initViews, because findViewById only finds views in
        // the current layout. If an id is missing from the chosen layout, the assignment to a
        // non-null field throws.
        setContentView(getLayout())
        initViews()
        ViewSetup.setUpToolbar(this, getString(R.string.balanceTransfer), true)
        handleButtons()

        // start(context, number) sets this extra. start(context) leaves it out, so the receiver
        // field starts empty.
        val number = intent.getStringExtra("number")
        if (number != null) etReceiver!!.setText(number)
    }

    private fun initViews() {
        root = findViewById(R.id.root)
        etReceiver = findViewById(R.id.etReceiver)
        etAmount = findViewById(R.id.etAmount)
        bPickFromContact = findViewById(R.id.bPickFromContact)
        bTransfer = findViewById(R.id.bTransfer)
        progress = findViewById(R.id.progress)
    }

    private fun handleButtons() {
        bPickFromContact!!.setOnClickListener {
            ContactPickerActivity.startPicker(this, ContactType.APP, null, 1, false, false, object : ContactPickedListener {
                override fun onContactPicked(contacts: List<String>, contactItems: List<ContactListItem>) {
                    // The listener only acts when exactly one contact comes back. A result of zero
                    // or several contacts is ignored.
                    if (contacts.size == 1) {
                        val number = contacts[0]
                        // If the user picks their own number, the snackbar error is shown and the
                        // receiver field is left as it was.
                        if (UserDataManager.getUserName() == number) {
                            Snackbar.make(root!!, R.string.cannotTransferToOwnAccount, Snackbar.LENGTH_LONG)
                                    .show()
                        } else {
                            etReceiver!!.setText(number)
                            etReceiver!!.postDelayed({ etReceiver!!.setSelection(etReceiver!!.length()) }, 200)
                        }
                    }
                }
            })
        }

        bTransfer!!.setOnClickListener { view ->
            KeyBoard.hideKeyBoard(view)
            // The translated form is used both for the own-account check and for the number sent
            // to the API.
            val pinNoToRecharge = Util.translateNumber(etReceiver!!.text.toString())
            if (UserDataManager.getUserName() == pinNoToRecharge) {
                Snackbar.make(root!!, R.string.cannotTransferToOwnAccount, Snackbar.LENGTH_LONG)
                        .show()
                return@setOnClickListener
            }
            val transferAmount = etAmount!!.text.toString()
            // The amount must parse as a Double greater than zero. For example, "0", "" or "abc"
            // are rejected, while "2.5" passes.
            if (!isValidAmount(transferAmount)) {
                Snackbar.make(root!!, R.string.invalidAmount, Snackbar.LENGTH_LONG).show()
                return@setOnClickListener
            }
            showProgress()
            BalanceTransferApi.getInstance()
                    .transfer(pinNoToRecharge, transferAmount, object : BalanceTransferResponseListener {
                        // This code does not read e, so the fields are cleared and the message is
                        // shown whether the transfer succeeded or failed.
                        override fun onResponse(e: Exception?, message: String) {
                            IntentUtil.sendRegistrationMessage(applicationContext)
                            etAmount!!.setText("")
                            etReceiver!!.setText("")
                            hideProgress()
                            // An indefinite snackbar stays on screen until OK is tapped, and OK
                            // finishes the activity.
                            Snackbar.make(root!!, message, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.ok) { finish() }
                                    .show()
                        }
                    })
        }
    }

    fun hideProgress() {
        bTransfer!!.visibility = View.VISIBLE
        progress!!.visibility = View.GONE
    }

    fun showProgress() {
        // Hiding the button while the request is pending means it cannot be tapped to start a
        // second transfer. hideProgress restores it.
        bTransfer!!.visibility = View.GONE
        progress!!.visibility = View.VISIBLE
    }

    fun isValidAmount(amount: String): Boolean {
        return try {
            amount!!.toDouble() > 0
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            false
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    override fun getLayout(): Int {
            // Only GuiType.Amber selects the Amber layout. Any other value uses the base layout.
            when (ViewConfig.getBalanceTransfer()) {
                GuiType.Amber -> return R.layout.activity_balance_transfer_amber
                else -> {}
            }
            return R.layout.activity_balance_transfer_base
        }

    /**
     * For example, a TextView labelled "20" puts 20 into the amount field through
     * requestAmount(Int).
     */
    fun requestAmount(view: View) {
        // The view passed in must be a TextView showing a whole number, or this throws.
        requestAmount((view as TextView).text.toString().toInt())
    }

    /** A quick amount: the amount field shows it. */
    override fun requestAmount(amount: Int) {
        // This overwrites whatever amount was typed, then moves the cursor to the end of the new
        // text.
        etAmount!!.setText(amount.toString())
        etAmount!!.postDelayed({ etAmount!!.setSelection(etAmount!!.length()) }, 200)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen without a receiver number, so the user picks or types one.
            val intent = Intent(context, BalanceTransferActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, number: String) {
            val intent = Intent(context, BalanceTransferActivity::class.java)
            intent.putExtra("number", number)
            context.startActivity(intent)
        }
    }
}
