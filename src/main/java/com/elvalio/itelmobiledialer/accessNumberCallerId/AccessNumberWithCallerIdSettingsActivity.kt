/*
 * Lets the user choose which access number to dial through and manage a server-side list of caller
 * IDs. Access numbers come from `SIPProvider.getStunInfo().rawAccessNumber` or can be typed by
 * hand, and the choice is saved under the "access" preference key. Caller IDs are fetched, added
 * and removed through `CallerIdApi` callbacks. `currentAccessNumber` is read by the list adapter,
 * the input box and its text watcher, so all three must be refreshed whenever it changes.
 * `onResume` rebuilds both lists, and `showProgress`/`hideProgress` bracket every caller-ID
 * request.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.Config.KhuchraConfig
import com.elvalio.itelmobiledialer.accessNumberCallerId.api.CallerIdAddRemoveRequestListener
import com.elvalio.itelmobiledialer.accessNumberCallerId.api.CallerIdApi
import com.elvalio.itelmobiledialer.accessNumberCallerId.api.CallerIdFetchListener
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.I
import com.elvalio.itelmobiledialer.util.KeyBoard
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R
import com.elvalio.material.databinding.AccessNumberListSingleItemBinding
import com.elvalio.material.databinding.CallerIdListSingleItemBinding

import kotlinx.android.synthetic.main.activity_fixed_access_number_with_caller_id_settings.*

import java.util.Locale

class AccessNumberWithCallerIdSettingsActivity : BaseActivity() {
    /**
     * Local copy of the server's caller IDs. It is replaced on each successful fetch and shrunk on
     * remove, and its size is checked against the allowed maximum before an add.
     */
    private val callerIds: ArrayList<String> = ArrayList()
    /**
     * Selected access number as stored under "access". Each list row and the input box compare
     * against it by exact string equality.
     */
    private var currentAccessNumber = ""
    private val accessNumbers = ArrayList<AccessNumber>()
    lateinit var accessNumberAdapter: AccessNumberListAdapter;
    /**
     * Used only to delay the caller-ID reload after a successful add.
     */
    val handler = Handler()
    /**
     * Kept so that `setupAccessNumberInputBox`, which runs on every resume and every selection,
     * can detach the previous watcher before attaching a new one; otherwise watchers would pile up
     * on the same field.
     */
    private var accessNumberTextWatcher: TextWatcher? = null

    companion object{
        /**
         * Static start function to start the activity.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccessNumberWithCallerIdSettingsActivity::class.java))
        }

    }

    /**
     * Only click listeners are wired here, once; all data-dependent setup lives in `onResume` so
     * it is refreshed when the screen is shown again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fixed_access_number_with_caller_id_settings)
        ViewSetup.setUpToolbar(this, getString(R.string.zipDial),true)

        handleCallerIdAdd()
        handleUserInputAccessNumberAdd()
    }

    override fun onResume() {
        super.onResume()

        // Order matters: the saved number and the access number list must be loaded before the
        // adapter and the input box are set up, because both compare against them.
        loadCurrentAccessNumber()
        loadAllAccessNumbers()
        setupAccessNumberList()
        setupAccessNumberInputBox()
        loadCallerIds()
    }

    /**
     * Shows progress, then fetches asynchronously. On error it shows an indefinite snackbar and
     * leaves the list untouched. On success the local list is replaced only when a non-null list
     * arrives, but the adapter is set either way, which is what lets the add button stop showing
     * its waiting message.
     */
    internal fun loadCallerIds(){
        showProgress()
        CallerIdApi.getInstance().get(object : CallerIdFetchListener{
            override fun onFetchCallerId(e: Exception?, callerIds: ArrayList<String>?) {
                hideProgress()
                if(e != null){
                    Snackbar.make(root, e.localizedMessage, Snackbar.LENGTH_INDEFINITE).show()
                }else{
                    if(callerIds != null) {
                        this@AccessNumberWithCallerIdSettingsActivity.callerIds.clear()
                        this@AccessNumberWithCallerIdSettingsActivity.callerIds.addAll(callerIds)
                    }
                    setupCallerIdList(this@AccessNumberWithCallerIdSettingsActivity.callerIds)
                }
            }
        })
    }

    private fun loadCurrentAccessNumber(){
        currentAccessNumber = PreferenceDataManager.quickGet("access", "")
    }

    /**
     * Clearing first keeps repeated resumes from appending duplicate entries.
     */
    private fun loadAllAccessNumbers(){
        accessNumbers.clear()
        val accessNumberStrings = SIPProvider.getStunInfo().rawAccessNumber
        for(accessNumberStr in accessNumberStrings){
            I.log(accessNumberStr)
            // Each raw string is passed to `AccessNumber.get`, and the results keep the source
            // order, which sets the row numbering.
            val an = AccessNumber.get(accessNumberStr)
            accessNumbers.add(an)
        }
    }

    /**
     *  Populate access number list
     */
    private fun setupAccessNumberList(){
        // A fresh adapter is built over the same `accessNumbers` list on each resume. Resource 0
        // is never used because `getView` inflates its own layout.
        accessNumberAdapter = AccessNumberListAdapter(this, 0, accessNumbers);
        this.lvAccessNumber.adapter = accessNumberAdapter
    }

    /**
     * If the saved number is not one of the list entries, it is treated as typed and shown in the
     * box with the cursor at the end and a check icon. Otherwise the box is emptied and shows the
     * add icon.
     */
    internal fun setupAccessNumberInputBox(){
        val isCurrentAccessNumberIsFromUserInput = isCurrentAccessNumberIsFromUserInput()

        if(isCurrentAccessNumberIsFromUserInput){
            etUserEnteredAccessNumber.setText(currentAccessNumber)
            etUserEnteredAccessNumber.setSelection(currentAccessNumber.length)

            ivAddUserEnteredAccessNumber.setImageResource(R.drawable.ic_check)
        }else{
            etUserEnteredAccessNumber.setText("")
            etUserEnteredAccessNumber.setSelection(0)

            ivAddUserEnteredAccessNumber.setImageResource(R.drawable.ic_add)
        }

        accessNumberTextWatcher?.let { etUserEnteredAccessNumber.removeTextChangedListener(it) }
        val watcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only the icon changes while typing. For example, with "555" saved, typing "55" shows
            // add and "555" shows check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(currentAccessNumber == s?.toString()){
                    ivAddUserEnteredAccessNumber.setImageResource(R.drawable.ic_check)
                }else{
                    ivAddUserEnteredAccessNumber.setImageResource(R.drawable.ic_add)
                }
            }

        }
        accessNumberTextWatcher = watcher
        etUserEnteredAccessNumber.addTextChangedListener(watcher)
    }

    /**
     * Returns true when `currentAccessNumber` matches no entry, which also holds when the list is
     * empty.
     */
    private fun isCurrentAccessNumberIsFromUserInput(): Boolean{
        var isUserInputAccessNumberInSelectList = false
        for(ans in accessNumbers){
            if(currentAccessNumber == ans.number){
                isUserInputAccessNumberInSelectList = true
                break
            }
        }

        if(!isUserInputAccessNumberInSelectList){
            return true
        }

        return false
    }

    private fun handleUserInputAccessNumberAdd(){
        // Hides the keyboard, rejects empty input, and otherwise saves the typed text as the
        // current number at once, with no further format check.
        ivAddUserEnteredAccessNumber.setOnClickListener {
            KeyBoard.hideKeyBoard(it)

            val input = etUserEnteredAccessNumber.text.toString()

            if(TextUtils.isEmpty(input)){
                showInfo(getString(R.string.invalidAccessNumber))
            }else{
                currentAccessNumber = input
                PreferenceDataManager.quickPut("access", input)

                // The refresh is posted 200 ms later on the clicked view. If the typed number
                // equals a list entry, a hint is shown, and `setupAccessNumberInputBox` then
                // treats it as a list selection: it clears the box and the matching row gets the
                // indicator.
                it.postDelayed({
                    if(foundInList(input)){
                        showInfo(getString(R.string.youEnteredOneOfTheNumberFromListAbove))
                    }
                    accessNumberAdapter.notifyDataSetChanged()
                    setupAccessNumberInputBox()
                }, 200)
            }
        }

        ivClearAccessNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Setting the text fires the watcher, so the icon is re-evaluated against the
                // saved number.
                etUserEnteredAccessNumber.setText("")
                etUserEnteredAccessNumber.setSelection(etUserEnteredAccessNumber.length())
            }
        })
    }

    /**
     * Linear scan using exact string equality, the same test used for row indicators.
     */
    internal fun foundInList(input: String): Boolean{
        for(an in accessNumbers){
            if(input == an.number){
                return true
            }
        }

        return false
    }

    /**
     * Stored in each row's tag so recycled rows reuse their binding instead of inflating again.
     */
    class AccessNumberItemHolder(var binding: AccessNumberListSingleItemBinding )

    inner class AccessNumberListAdapter(context: Context, resource: Int, objects: List<AccessNumber>)
        : ArrayAdapter<AccessNumber>(context, resource, objects) {
        val handler = Handler()
        /**
         * Rows display a label plus their one-based position, for example position 0 reads as that
         * label followed by "1"; the number itself is not shown.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView

            val holder: AccessNumberItemHolder
            if (v == null) {
                var itemBinding = DataBindingUtil.inflate<AccessNumberListSingleItemBinding>(
                    LayoutInflater.from(context),
                    R.layout.access_number_list_single_item,
                    parent, false) as AccessNumberListSingleItemBinding

                holder = AccessNumberItemHolder(itemBinding)
                v = itemBinding.root
                v.tag = holder

            } else {
                holder = v.tag as AccessNumberItemHolder
            }

            val accessNumber = getItem(position)
            holder.binding.tvAccessNumber.text = getString(R.string.accessNumber) + " " + (position + 1)

            // `INVISIBLE` rather than `GONE` keeps the indicator's space, so rows stay aligned.
            if(currentAccessNumber == accessNumber?.number){
                holder.binding.ivSelectedIndicator.visibility = View.VISIBLE
            }else{
                holder.binding.ivSelectedIndicator.visibility = View.INVISIBLE
            }

            // The listener is replaced on every bind so it captures the item now shown in this
            // possibly recycled row. A click saves the number, redraws all rows to move the
            // indicator and resets the input box.
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    val selectedNumber = accessNumber?.number

                    currentAccessNumber = selectedNumber.toString()
                    PreferenceDataManager.quickPut("access", selectedNumber)

                    this@AccessNumberListAdapter.notifyDataSetChanged()
                    setupAccessNumberInputBox()
                }

            })

            return v
        }
    }

    /**
     * A new adapter is created per fetch, over the list passed in.
     */
    private fun setupCallerIdList(callerIds: List<String>){
        lvCallerId.adapter = CallerListAdapter(this, 0, callerIds)
    }


    /**
     * Reverses `showProgress`: the add button returns and clear is enabled again.
     */
    internal fun hideProgress(){
        ivAdd.visibility = View.VISIBLE
        progress.visibility = View.GONE
        ivClear.isEnabled = true
    }

    /**
     * Hides the add button and disables clear while a request is running, which prevents starting
     * a second add before the first replies.
     */
    internal fun showProgress(){
        ivAdd.visibility = View.GONE
        progress.visibility = View.VISIBLE
        ivClear.isEnabled = false
    }

    private fun handleCallerIdAdd(){
        ivAdd.setOnClickListener(object : View.OnClickListener {
            // A null adapter means the first fetch has not finished, so the user is asked to wait.
            // After that, the limit is checked before the input: with a maximum of 3 and 3 IDs
            // held, a dialog blocks the add. Empty input does nothing.
            override fun onClick(it: View) {
                if(lvCallerId.adapter == null){
                    Snackbar.make(root, getString(R.string.waitingToLoadCurrentCallerIds), Snackbar.LENGTH_LONG).show()
                }else{
                    if(callerIds.size >= KhuchraConfig.getMaxAllowedUserCreatedCallerId()){
                        val builder = DialogFactory.getDialogBuilder(this@AccessNumberWithCallerIdSettingsActivity)
                        builder.setTitle(getString(R.string.voip))
                        builder.setMessage(getString(R.string.accountHasExceededTheMaxNumberOfPinLessSetup))
                        builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                        builder.create().show()
                        return
                    }

                    val callerId = etCallerId.text.toString()
                    if(!TextUtils.isEmpty(callerId)){
                        val builder = DialogFactory.getDialogBuilder(this@AccessNumberWithCallerIdSettingsActivity)
                        builder.setTitle(getString(R.string.addCallerId))
                        builder.setMessage(String.format(Locale.ENGLISH, getString(R.string.areYouSureToAddCallerId), callerId))
                        builder.setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // On confirm, the field is cleared before the request starts, so
                                // the typed text is gone even if the add fails.
                                KeyBoard.hideKeyBoard(it)
                                etCallerId.setText("");
                                etCallerId.setSelection(etCallerId.length())

                                showProgress()
                                CallerIdApi.getInstance().add(callerId, object : CallerIdAddRemoveRequestListener{
                                    override fun onDone(e: Exception?) {
                                        // On success, progress stays visible; the reload runs 1000
                                        // ms later, and its fetch callback hides progress. On
                                        // failure, progress is hidden here and the error is shown.
                                        if(e == null){
                                            Snackbar.make(root, getString(R.string.successful), Snackbar.LENGTH_LONG).show()
                                            handler.postDelayed(object : Runnable{
                                                override fun run() {
                                                    loadCallerIds()
                                                }
                                            }, 1000);
                                        }else{
                                            hideProgress()
                                            Snackbar.make(root, e.localizedMessage, Snackbar.LENGTH_LONG).show()
                                        }
                                    }

                                })
                                // The dialog closes right after the request is sent, without
                                // waiting for the reply.
                                dialog.dismiss()
                            }
                        })

                        builder.setNegativeButton(R.string.no, object : DialogInterface.OnClickListener {
                            override fun onClick(d: DialogInterface, which: Int) {
                                d.dismiss()
                            }
                        })
                        builder.create().show()
                    }
                }
            }

        })

        ivClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                etCallerId.setText("");
                etCallerId.setSelection(etCallerId.length())
            }
        })
    }

    /**
     * Remove callerId
     */
    internal fun removeCallerId(callerId: String, callerListAdapter: CallerListAdapter){
        // The confirmation message is the prompt string with the caller ID appended directly. On
        // success, the entry is removed from the adapter and from the local list, and no refetch
        // is done.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.delete))
        builder.setMessage(getString(R.string.areYouSureToRemoveCallerId) + callerId)
        builder.setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                showProgress()
                CallerIdApi.getInstance().remove(callerId, object : CallerIdAddRemoveRequestListener {
                    override fun onDone(e: Exception?) {
                        hideProgress()
                        if (e == null) {
                            Snackbar.make(root, getString(R.string.successful), Snackbar.LENGTH_LONG).show()
                            callerListAdapter.remove(callerId)
                            this@AccessNumberWithCallerIdSettingsActivity.callerIds.remove(callerId)
                        } else {
                            Snackbar.make(root, e.localizedMessage, Snackbar.LENGTH_LONG).show()
                        }
                    }

                })
                dialog.dismiss()
            }
        })

        builder.setNegativeButton(R.string.no, object : DialogInterface.OnClickListener {
            override fun onClick(d: DialogInterface, which: Int) {
                d.dismiss()
            }
        })
        builder.create().show()
    }

    /**
     * Same tag-based reuse as `AccessNumberItemHolder`, for caller-ID rows.
     */
    class CallerIdItemHolder(var binding: CallerIdListSingleItemBinding)

    inner class CallerListAdapter(context: Context, resource: Int, objects: List<String>)
        : ArrayAdapter<String>(context, resource, objects) {
        val handler = Handler()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView

            val holder: CallerIdItemHolder
            if (v == null) {
                var itemBinding = DataBindingUtil.inflate<CallerIdListSingleItemBinding>(
                    LayoutInflater.from(context),
                    R.layout.caller_id_list_single_item,
                    parent, false) as CallerIdListSingleItemBinding

                holder = CallerIdItemHolder(itemBinding)
                v = itemBinding.root
                v.tag = holder

            } else {
                holder = v.tag as CallerIdItemHolder
            }

            holder.binding.tvCallerId.text = getItem(position)
            // The item is looked up again when the click happens, and removal is offered only when
            // one exists at that position.
            holder.binding.ivRemove.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    val callerId = getItem(position);
                    if(callerId != null) {
                        removeCallerId(callerId, this@CallerListAdapter)
                    }
                }

            })

            return v
        }

    }

    /**
     * Up navigation closes the screen. Every item returns true, so each menu selection counts as
     * handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.getItemId()) {
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * Short snackbar anchored to the root view, used for input hints.
     */
    internal fun showInfo(info: String) {
        Snackbar.make(root, info, Snackbar.LENGTH_SHORT).show()
    }
}
