/*
 * Shows a bottom sheet of group members who can be mentioned, and reports the tapped member to a
 * listener. On each resume, loadData checks that the chat is a group chat with a non-empty target
 * id; otherwise it finishes the host activity. It then reads the group's numbers inside
 * Executor.ex, builds a Member for each remaining number, and hands the list over through
 * Gui.get().run. There it replaces members and refreshes MemberAdapter, which keeps its own copy
 * of the list. Each row shows the member's name and picture, and a tap is sent to
 * memberClickListener.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.data.NameResolver
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.material.R
import kotlinx.android.synthetic.main.fragment_member_list_dialog.view.*

class GroupMemberMentionFragment : BottomSheetDialogFragment() {
    // When null, taps do nothing, because the call uses a safe call.
    var memberClickListener: Listener? = null
    // Each load replaces this list rather than appending to it, so it holds only the latest
    // filtered members.
    var members = arrayListOf<Member>()
    // Created once with the fragment, so the same adapter is attached every time the view is
    // created.
    private var adapter = MemberAdapter()

    companion object {
        @JvmStatic
        var fragment = GroupMemberMentionFragment()
        const val tag = "MentionFragment"
    }

    interface Listener {
        fun onMemberClicked(member: Member)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_member_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().list.layoutManager = LinearLayoutManager(context)
        requireView().list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        // Loading here rebuilds the list each time the sheet resumes, so members mentioned since
        // the last load drop out.
        loadData()
    }

    private fun loadData() {

        // A non-group chat closes the whole host activity, not just this sheet; if the fragment is
        // detached, activity is null and nothing is finished.
        if (!ChatProperties.isGroupChat) {
            activity?.finish()
            return
        }

        val groupId = Target.target
        if (TextUtils.isEmpty(groupId)) {
            activity?.finish()
            return
        }

        Executor.ex({
            val loaded = arrayListOf<Member>()

            val numbers =
                GroupRepo.get().getGroupNumbers(groupId)
            // skip the current user and members that are already mentioned
            numbers.forEach {
                val name = UserDataManager.getUserName()
                if (name != it && !MentionedMembers.contains(it)) {
                    loaded.add(Member(it))
                }
            }

            Gui.get().run {
                members = loaded
                // refresh copies the list, so later changes to members do not change the rows on
                // screen.
                adapter.refresh(loaded)
            }
        })
    }

    inner class ViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.fragment_member_list_dialog_item, parent, false
            )
        ) {
        internal val tvName = itemView.findViewById<TextView>(R.id.tvName)
        internal val ivProfilePicture = itemView.findViewById<RoundedImageView>(R.id.ivProfilePicture)

    }

    inner class MemberAdapter internal constructor() :
        RecyclerView.Adapter<ViewHolder>() {
        private var data = arrayListOf<Member>()

        /**
         * Clearing before copying means passing the same list twice leaves no duplicates;
         * notifyDataSetChanged then redraws every row.
         */
        fun refresh(newData: ArrayList<Member>) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val member = data[position]
            holder.tvName.text = member.name
            ImageUtil.setImage(holder.ivProfilePicture, member.imagePath,member.name)
            ImageUtil.setImageButTextImageOnException(member.imagePath, holder.ivProfilePicture, member.name)
            // The listener is read at click time, so a listener attached after binding still
            // receives taps.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    memberClickListener?.onMemberClicked(member)
                }
            })
        }

        override fun getItemCount() = data.size
    }

    class Member {
        var processedNumber: String = ""
        var name = ""
        var imagePath = ""
        /**
         * Leaves the number, name and image path as empty strings.
         */
        constructor()

        constructor(number: String?) {
            // The name and picture are looked up by the translated number, not the raw one.
            processedNumber = Util.translateNumber(number)
            name = NameResolver.getContactNameFromNumberOrEmail(processedNumber)
            val path = ProfilePictureDataProvider.getProfilePicturePath(processedNumber)
            // A null picture path leaves imagePath empty, and that empty path is what the row
            // binder receives.
            if (null != path)
                imagePath = path
        }
    }

    // Has the same effect as assigning memberClickListener directly; passing null stops clicks
    // from being delivered.
    fun attachListener(listener: Listener?){
        this.memberClickListener = listener
    }
}
