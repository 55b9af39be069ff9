/*
 * Shows the call rates for one country, named in the starting intent. onCreate reads the name,
 * sets it as the toolbar title and requests the rates through API.getAccess().getRate. The reply
 * is a single string holding rows separated by "</br>", with comma-separated fields in each row.
 * The rows fill the rates list, which the nested adapter then displays. The progress bar is hidden
 * when the request succeeds and when it fails; on failure a snackbar offers to close the screen.
 */
package com.elvalio.itelmobiledialer.rates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.android.material.snackbar.Snackbar
import com.elvalio.api.fileApi.API
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.arch.Supplier
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R
import com.elvalio.material.databinding.RateDetailsListSingleItemBinding
import java.util.HashMap

class RateDetailsActivity : AppCompatActivity() {
    var logger = TaggedLogger("RateDetailsLog")

    /**
     * Stays as this default when the intent has no "countryName" extra, so a request is still made
     * under this text.
     */
    var countryName = "No country given"
    /**
     * Filled once inside the API success callback, then passed by reference to the adapter built
     * in populateRateList.
     */
    var rates = ArrayList<String>()

    /**
     * readData must run before setUpToolbar and loadRateData, because both use the country name
     * from the intent.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_details)
        readData()
        ViewSetup.setUpToolbar(this, countryName, true)
        loadRateData()
    }

    private fun readData() {
        if (intent.hasExtra("countryName")) {
            countryName = intent.getStringExtra("countryName")
        }
    }

    /**
     * Resource 0 is passed because getView inflates its own row layout, and the ArrayAdapter
     * default view is never used.
     */
    internal fun populateRateList() {
        val adapter = RateDetailsListAdapter(this, 0, rates)

        val view = findViewById<ListView>(R.id.rateList)
        view.adapter = adapter
    }

    private fun loadRateData() {

        // An empty name sends no request, so the progress bar stays visible and the list stays
        // unset.
        if (!TextUtils.isEmpty(countryName)) {

            val params = HashMap<String, String>()
            params["country"] = countryName
            API.getAccess().getRate(params, object : ApiResponseListener {
                override fun onSuccess(response: String) {
                    if (!TextUtils.isEmpty(response)) {
                        // A non-empty reply with no "</br>" adds no rows, so the list is shown
                        // empty. For example, "1,Zone A,0.05</br>2,Zone B,0.07</br>" splits to two
                        // rows plus a trailing empty piece, which dropLastWhile removes.
                        if (response.contains("</br>")) {
                            logger.log(response)
                            val temp = response.split("</br>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (rate in temp) {
                                rates.add(rate.replace("</br>", ""))
                            }
                        }
                    }
                    // The reply can arrive off the main thread, so the view changes are posted to
                    // the UI thread. The list is bound here even when no rows were added.
                    runOnUiThread {
                        val bar = findViewById<ProgressBar>(R.id.progress)
                        bar.visibility = View.GONE
                        populateRateList()
                    }
                }

                override fun onFailed(reason: String) {
                    runOnUiThread {
                        val snackbarContainer = findViewById<LinearLayout>(R.id.container)
                        // LENGTH_INDEFINITE keeps the message on screen until OK is pressed, and
                        // OK closes the activity.
                        Snackbar.make(snackbarContainer, reason, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.ok) { finish() }
                                .show()
                        val bar = findViewById<ProgressBar>(R.id.progress)
                        bar.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * The toolbar home arrow closes the screen. Every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    /**
     * Rows are recycled: the Holder holding each row's binding is stored in the view tag and
     * reused when convertView is passed back.
     */
    class RateDetailsListAdapter(context: Context, resource: Int, data: List<String>) : ArrayAdapter<String>(context, resource, data) {
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        class Holder(var binding: RateDetailsListSingleItemBinding)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view:View
            val holder:Holder
            if (convertView == null) {
                val binding: RateDetailsListSingleItemBinding = DataBindingUtil.inflate(inflater, R.layout.rate_details_list_single_item, parent, false)
                holder = Holder(binding)
                view = holder.binding.root;
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as Holder
            }

            /**
             * Field 0 of each comma-separated row is ignored, field 1 is the destination and field
             * 2 is the rate. For example, "1,Zone A,0.05" shows "Zone A" and "0.05".
             */
            val data = getItem(position)?.split(",")
            if (data!!.size >= 3) {
                val destination = data[1]
                val rate = data[2]
                holder.binding.tvDestination.text = destination
                holder.binding.tvRate.text = rate
            } else {
                // A row with fewer than three fields shows an error text in the destination and
                // leaves tvRate unchanged.
                holder.binding.tvDestination.text = Supplier.getString(R.string.wrongResponseFromServer);
            }
            return view
        }

    }
    companion object {

        /**
         * The extra key must match the "countryName" key that readData looks up.
         */
        @JvmStatic
        fun start(context: Context, countryName:String) {
            val starter = Intent(context, RateDetailsActivity::class.java)
            starter.putExtra("countryName", countryName)
            context.startActivity(starter)
        }
    }
}
