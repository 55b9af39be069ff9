/*
 * A fragment that steps through a tree of levels fetched from AdvancedContactSearchApi, either to
 * browse contacts or to update a designation. levelParameter is the path sent with each request,
 * and selectedLevels is the breadcrumb the user sees; entries at the same index in the two lists
 * correspond. Tapping a next level adds to both lists and calls loadData. loadData stores the
 * response in lastResult, then refreshes the next-level list, the header text, the last-level
 * handling and the contacts. In designation-update mode no contact list is attached, a "create
 * new" entry may be offered, and reaching the last level reports the outcome in a snackbar whose
 * OK button closes the activity.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvanceSearchResult
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvancedContactSearchApi
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvancedSearchListener
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Level
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.material.R
import com.elvalio.material.databinding.FragmentAdvancedSearchBinding

class AdvancedSearchAndUpdateDesignationFragment : Fragment() {
    /**
     * Breadcrumb of chosen levels shown in rvSelectedLevels; goUpToLevel assumes entry i here
     * matches levelParameter[i].
     */
    private val selectedLevels = ArrayList<Level>()
    private lateinit var contactListFragment: AdvanceSearchContactListFragment
    private lateinit var nextLevelAdapter: AdvancedSearchLevelAdapter
    lateinit var binding: FragmentAdvancedSearchBinding
    private lateinit var selectedLevelAdapter: AdvancedSearchLevelAdapter
    private var isForDesignationUpdate: Boolean = false
    val logger = TaggedLogger("advancedSearch")
    /**
     * Each path entry has id set to the levelID of the result it was picked from and value set to
     * the picked level's id as a string.
     */
    var levelParameter = ArrayList<Level>()
    private val nextLevelClickListener = object : LevelClickListener {
        override fun onLevelClick(clicked: Level?) {
            // id -1 marks the "create new" entry appended to the next levels
            if (clicked!!.id!!.toInt() == -1) {
                // The dialog asks for a name; on confirm, createLevel sends the current path plus
                // the new name.
                val alertDialog = DialogFactory.getDialogBuilder(context)
                alertDialog.setTitle(clicked.value)
                val newLevelEditText = EditText(context)
                alertDialog.setView(newLevelEditText)
                newLevelEditText.requestFocus()
                alertDialog.setPositiveButton(getString(R.string.create)) { dialog, which ->
                    val levelName = newLevelEditText.text.toString()
                    // An empty name only shows a message and closes the dialog, so no request is
                    // made.
                    if (TextUtils.isEmpty(levelName)) {
                        showMessage(getString(R.string.invalid_name))
                        dialog.dismiss()
                    } else {
                        val pathLevel = Level()
                        // Temporary entry: value holds the marker id of the tapped entry and name
                        // holds the typed text; createLevel swaps it for the server's entry when
                        // the call succeeds.
                        pathLevel.id = lastResult?.levelID?.toLong()
                        pathLevel.value = clicked.id!!.toString()
                        pathLevel.name = levelName
                        dialog.dismiss()
                        createLevel(pathLevel)
                    }
                }
                alertDialog.setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
                alertDialog.show()
            } else if (lastResult != null &&
                    lastResult?.isLastLevel?.let { 0 == it.toInt() } == true) {
                // Only reached when the last result has isLastLevel 0; a null lastResult or
                // isLastLevel 1 falls through to the reachedLastLevel message.
                val pathLevel = Level()
                pathLevel.id = lastResult?.levelID?.toLong()
                pathLevel.value = clicked.id!!.toString()
                levelParameter.add(pathLevel)
                addLevelToSelectedLevel(clicked)
                // Reloading with the longer path fetches the children of the tapped level.
                loadData()
            } else {
                showMessage(getString(R.string.reachedLastLevel))
            }
        }
    }
    /**
     * Most recent successful response; it is null before the first load and after
     * startInitialDataLoading.
     */
    var lastResult: AdvanceSearchResult? = null
    private val selectedLevelClickListener = object : LevelClickListener {
        override fun onLevelClick(clicked: Level?) {
            // The breadcrumb and path are trimmed back to the tapped entry, so the reload shows
            // that level's children again.
            goUpToLevel(clicked!!)
            loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            // With no arguments the default false stays, which means browse mode with a contact
            // list.
            isForDesignationUpdate = arguments.getBoolean("isForDesignationUpdate")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_advanced_search, container, false)

        // Created in both modes, but added to contactHolder only when not updating a designation.
        contactListFragment = AdvanceSearchContactListFragment.newInstance()

        setupSelectedLevelRecyclerView()
        setupNextLevelRecyclerView()

        if (!isForDesignationUpdate) {
            fragmentManager?.beginTransaction()?.add(
                    R.id.contactHolder,
                    contactListFragment,
                    "ContactPickerListFragment")?.commit()
        }

        // Every view creation resets the path and starts again from the root level.
        startInitialDataLoading()

        return binding.root
    }

    /**
     * Clears the path, the breadcrumb and the last result, then loads with an empty
     * levelParameter.
     */
    private fun startInitialDataLoading() {
        levelParameter.clear()
        lastResult = null
        selectedLevels.clear()
        loadData()
    }

    internal fun loadData() {
        // Both lists are disabled while a request runs and enabled again as soon as the callback
        // arrives, whatever the outcome.
        binding.rvSelectedLevels.isEnabled = false
        binding.rvNextLevels.isEnabled = false

        showProgress()
        AdvancedContactSearchApi.getInstance().get(levelParameter, isForDesignationUpdate, object : AdvancedSearchListener {
            override fun onResultReceived(e: Exception?, result: AdvanceSearchResult?) {
                binding.rvSelectedLevels.isEnabled = true
                binding.rvNextLevels.isEnabled = true
                hideProgress()

                if (e == null) {
                    if (result != null) {
                        lastResult = result
                        // In update mode, when showOthers is "1", a Level with id -1 is added to
                        // the result's levels. Its label is create_new_level on the last level;
                        // otherwise it is create_new followed by a word taken from levelName.
                        if ("1" == result.showOthers && isForDesignationUpdate) {
                            val level = Level()
                            level.id = -1
                            if (lastResult?.isLastLevel?.let { 1 == it.toInt() } == true) {
                                level.value = getString(R.string.create_new_level)
                            } else {
                                // Takes the second space-separated word of levelName, so "Select
                                // Department" gives "Department". A single-word levelName is used
                                // whole.
                                val levelName = lastResult?.levelName?.split(" ")?.getOrNull(1) ?: lastResult?.levelName
                                level.value = String.format("%s %s", getString(R.string.create_new), levelName)
                            }

                            lastResult?.level?.add(level)
                        }

                        // The order matters here: handleLastLevelLogic runs after
                        // setNextLevelAction and can hide the list or replace the header text.
                        setLevelsInNextLevelRecyclerView()
                        setNextLevelAction()
                        handleLastLevelLogic()
                        setContacts()
                    } else {
                        showMessage(getString(R.string.ccp_no_result_found))
                    }
                } else {
                    // errors containing "114" are retried
                    if (e.localizedMessage.contains("114")) {
                        // The retry reuses the same levelParameter and calls loadData again right
                        // away.
                        loadData()
                    } else {
                        showMessage(e.localizedMessage)
                    }
                }
            }
        })
    }

    /**
     * Contacts reach the list fragment through AdvancedSearchContactsDeposit, and then the list is
     * told to reload.
     */
    private fun setContacts() {
        if (lastResult != null) {
            AdvancedSearchContactsDeposit.set(lastResult?.contact)
        } else {
            AdvancedSearchContactsDeposit.set(null)
        }

        contactListFragment.loadData()
    }

    private fun handleLastLevelLogic() {
        // isLastLevel 1 has two meanings. In browse mode it hides the next levels and shows a
        // message. In update mode it marks the request as finished: status 0 reports success, and
        // any other or null status reports failure.
        if (lastResult?.isLastLevel?.let { 1 == it.toInt() } == true) {
            if (!isForDesignationUpdate) {
                binding.rvNextLevels.visibility = View.GONE
                binding.tvNextAction.text = getString(R.string.reachedLastLevel)
            } else {
                if (lastResult?.status?.toInt() == 0) {
                    showMessageWithActivityCloseAction(getString(R.string.designationUpdated))
                } else {
                    showMessageWithActivityCloseAction(getString(R.string.designationUpdateFailed))
                }
                binding.rvNextLevels.visibility = View.GONE
            }
        } else {
            binding.rvNextLevels.visibility = View.VISIBLE
            setNextLevelAction()
        }
    }

    private fun setNextLevelAction() {
        // A null lastResult or levelName sets the header to empty text.
        binding.tvNextAction.text = lastResult?.levelName
    }

    internal fun showMessage(message: String) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
    }

    private fun showMessageWithActivityCloseAction(message: String) {
        // An indefinite snackbar stays until OK is tapped, and OK finishes the host activity.
        Snackbar.make(binding.root, message, Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.ok)) { activity?.finish() }.show()
    }

    private fun setLevelsInNextLevelRecyclerView() {
        // If the level list is null, the adapter keeps showing its previous items.
        if (lastResult?.level != null) {
            val level = lastResult?.level
            nextLevelAdapter.swapData(level!!)
        }
    }

    private fun setupNextLevelRecyclerView() {
        nextLevelAdapter = AdvancedSearchLevelAdapter(R.layout.advanced_search_next_level_single_item)
        nextLevelAdapter.attachListener(nextLevelClickListener)

        binding.rvNextLevels.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvNextLevels.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvNextLevels.isNestedScrollingEnabled = false
        binding.rvNextLevels.adapter = nextLevelAdapter
    }

    private fun setupSelectedLevelRecyclerView() {
        selectedLevelAdapter = AdvancedSearchLevelAdapter(R.layout.advanced_search_selected_level_single_item)
        selectedLevelAdapter.attachListener(selectedLevelClickListener)

        binding.rvSelectedLevels.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvSelectedLevels.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvSelectedLevels.isNestedScrollingEnabled = false
        binding.rvSelectedLevels.adapter = selectedLevelAdapter
    }

    internal fun addLevelToSelectedLevel(level: Level) {
        selectedLevels.add(level)
        selectedLevelAdapter.swapData(selectedLevels)
    }

    private fun goUpToLevel(level: Level) {
        // Walks the breadcrumb from its end and removes entries until one matches the tapped level
        // by both id and value; the matching entry is kept. Example: with [A, B, C], tapping B
        // removes C, leaving [A, B], and levelParameter loses index 2 as well. If nothing matches,
        // both lists are emptied.
        var i = selectedLevels.size - 1
        while (i >= 0) {
            if (!(selectedLevels[i].id == level.id && selectedLevels[i].value == level.value)) {
                selectedLevels.removeAt(i)
                levelParameter.removeAt(i)
            } else {
                break
            }
            i--
        }

        selectedLevelAdapter.swapData(selectedLevels)
    }

    private fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    private fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    internal fun createLevel(newLevel: Level) {
        // The temporary entry is added so that addLevel receives the full path ending with the new
        // name.
        levelParameter.add(newLevel)

        showProgress()

        AdvancedContactSearchApi.getInstance().addLevel(levelParameter, object : AdvancedSearchListener {
            override fun onResultReceived(e: Exception?, result: AdvanceSearchResult?) {
                hideProgress()

                if (e == null) {
                    // Success needs exactly one returned level. The temporary entry is then
                    // replaced by a real path entry (id = levelID, value = the new level's id),
                    // the new level joins the breadcrumb, and its children are loaded. Any other
                    // result drops the temporary entry without a message.
                    if (result != null && result.level != null && result.level?.size == 1) {
                        levelParameter.remove(newLevel)
                        val pathLevel = Level()
                        pathLevel.id = result.levelID?.toLong()
                        pathLevel.value = result.level?.get(0)?.id!!.toString()
                        levelParameter.add(pathLevel)
                        addLevelToSelectedLevel(result.level?.get(0)!!)
                        loadData()
                    } else {
                        levelParameter.remove(newLevel)
                    }
                } else {
                    // errors containing "114" are retried
                    if (e.localizedMessage.contains("114")) {
                        // Removed before the recursive call because createLevel adds newLevel
                        // again, which keeps it from appearing twice.
                        levelParameter.remove(newLevel)
                        createLevel(newLevel)
                    } else {
                        showMessage(e.localizedMessage)
                        levelParameter.remove(newLevel)
                    }
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun getInstance(isForDesignationUpdate: Boolean): AdvancedSearchAndUpdateDesignationFragment {
            val advancedSearchFragment = AdvancedSearchAndUpdateDesignationFragment()
            val bundle = Bundle()
            bundle.putBoolean("isForDesignationUpdate", isForDesignationUpdate)
            advancedSearchFragment.arguments = bundle
            return advancedSearchFragment
        }
    }
}
