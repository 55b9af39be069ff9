/*
 * Shows one contact's details and lets the user call, video call, chat, email, text or mark the
 * contact as a favorite. The contact arrives in one of two ways: as a key number that onCreate
 * looks up in ContactRepo inside Executor.ex, or as a Parcelable contact placed directly in the
 * intent. After loading, the toolbar, the detail views and the favorite icon are filled inside
 * Gui.get().run. The favorite flag is shared by the load, toggleFavorite and the options menu. The
 * menu can be created before or after the load, so both paths call setFavoriteIcon, which does
 * nothing until the menu item exists.
 */
package com.elvalio.itelmobiledialer.contact.details

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.util.AttributeReader
import com.elvalio.itelmobiledialer.util.CallMaker
import com.elvalio.itelmobiledialer.util.NativeActions
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class PbxContactDetailsActivity : AppCompatActivity() {

    /**
     * Key number used to load the contact from the database.
     */
    lateinit var keyNumber: String
    /**
     * Assigned either by readData from the parcel or by the database lookup in onCreate, and every
     * detail and click method reads it after that.
     */
    lateinit var contactDetails: Contact
    /**
     * Set to true only when the contact came in the intent, so onCreate skips the database lookup
     * and isFavorite stays at its false default.
     */
    var loadedFromServer = false

    /**
     * One listener is shared by the six action views and picks the action by view id. Email uses
     * contactDetails.email, and every other action uses processedNumber.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view?.id) {
            R.id.vCall -> CallMaker.makeAudioCall(this, contactDetails.processedNumber);
            R.id.vVideoCall -> CallMaker.makeVideoCall(this, contactDetails.processedNumber);
            R.id.vChat -> ChatWindowActivity.start(this, contactDetails.processedNumber, null, false, false, false, null);
            R.id.vEmail -> NativeActions.sendEmail(this, contactDetails.email);
            R.id.vGsmCall -> NativeActions.startGsmCall(this, contactDetails.processedNumber)
            R.id.vSMS -> NativeActions.sendSMS(this, contactDetails.processedNumber)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // readData must run before the Executor block, because that block reads loadedFromServer
        // and keyNumber.
        readData()
        setContentView(R.layout.activity_pbx_contact_details)




        Executor.ex {
            if (!loadedFromServer) {
                contactDetails = ContactRepo.get().getByProcessedNumber(keyNumber)
                isFavorite = contactDetails.isFavorite
            }

            Gui.get().run {
                // Falls back to the processed number only when name is null, so an empty name
                // still becomes the title.
                val toolbarTitle = if(contactDetails.name != null) contactDetails.name else contactDetails.processedNumber
                ViewSetup.setUpToolbar(this, toolbarTitle!!, true)
                setDetails()
                setFavoriteIcon()
            }
        }
    }

    /**
     * Text setters run before visibility, which then hides whole rows. Listeners are attached even
     * to views that visibility has hidden.
     */
    fun setDetails() {
        name()
        lastOnline()
        image()
        phoneNumber()
        email()
        designationAndOfficeInfo()
        visibility()
        clicks()
    }

    /**
     * Hides the action buttons and rows whose data is unusable. For example, an email of "null"
     * hides both vEmail and vEmailAddress.
     */
    private fun visibility() {
        if (!isValidInfo(contactDetails!!.processedNumber)) {
            findViewById<LinearLayout>(R.id.vCall).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.vVideoCall).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.vGsmCall).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.vSMS).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.vChat).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.vPhoneNo).visibility = View.GONE;
        }
        if (!isValidInfo(contactDetails!!.email)) {
            findViewById<LinearLayout>(R.id.vEmail).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.vEmailAddress).visibility = View.GONE;
        }
        // The section is hidden only when both fields are invalid, while designationAndOfficeInfo
        // hides each text view on its own.
        if (!isValidInfo(contactDetails!!.designation) && !isValidInfo(contactDetails!!.officeName)){
            findViewById<LinearLayout>(R.id.vDesgnationAndOffice).visibility = View.GONE;
        }
        // When the contact's number equals the signed-in user name, the whole option panel is
        // hidden, so users cannot call or message themselves.
        if(UserDataManager.getUserName() == contactDetails.processedNumber) {
            findViewById<LinearLayout>(R.id.contact_option_panel).visibility = View.GONE;
        }
    }

    private fun clicks() {
        findViewById<LinearLayout>(R.id.vCall).setOnClickListener(clickListener);
        findViewById<LinearLayout>(R.id.vVideoCall).setOnClickListener(clickListener);
        findViewById<LinearLayout>(R.id.vChat).setOnClickListener(clickListener);
        findViewById<LinearLayout>(R.id.vEmail).setOnClickListener(clickListener);
        findViewById<LinearLayout>(R.id.vGsmCall).setOnClickListener(clickListener);
        findViewById<LinearLayout>(R.id.vSMS).setOnClickListener(clickListener);
    }

    private fun designationAndOfficeInfo() {
        setValidTextOrRemove(findViewById<TextView>(R.id.tvDesignation), contactDetails!!.designation);
        setValidTextOrRemove(findViewById<TextView>(R.id.tvOffice), contactDetails!!.officeName);
    }

    private fun email() {
        setValidTextOrRemove(findViewById<TextView>(R.id.tvEmailAddress), contactDetails!!.email);
    }

    private fun phoneNumber() {
        setValidTextOrRemove(findViewById<TextView>(R.id.tvPhoneNo), contactDetails!!.processedNumber);
    }

    /**
     * The same picture path feeds the sharp avatar and a low-quality blurred copy behind it, and
     * both fall back to a text image built from the name.
     */
    private fun image() {
        ImageUtil.setImageButTextImageOnException(ProfilePictureDataProvider.getProfilePictureAsFilePath(this, contactDetails.processedNumber),
            findViewById<RoundedImageView>(R.id.ivProfilePicture), contactDetails.name);

        ImageUtil.setBlurredImageButTextImageOnException(
            this, ProfilePictureDataProvider.getProfilePictureAsFilePath(this, contactDetails.processedNumber),
            contactDetails.name,
            findViewById<ImageView>(R.id.ivProfilePictureBlur),
            ImageUtil.Quality.LOW
        );
    }

    /**
     * The online status view is always hidden, whatever the contact's data.
     */
    private fun lastOnline() {

        findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.GONE;
    }

    private fun name() {
        setValidTextOrRemove(findViewById<TextView?>(R.id.tvName), contactDetails!!.name);
    }

    /**
     * When both extras are present, "keyNumber" wins and the parcel is ignored.
     */
    private fun readData() {
        if (intent.hasExtra("keyNumber")) {
            keyNumber = intent.getStringExtra("keyNumber");
        } else if (intent.hasExtra("contactFromServer")) {
            contactDetails = intent.getParcelableExtra("contactFromServer")
            loadedFromServer = true
        } else {
            finish()
        }
    }

    /**
     * Rejects null, empty and the literal text "null". For example, "" gives false, "null" gives
     * false and " " gives true, because TextUtils.isEmpty only checks length.
     */
    private fun isValidInfo(info: String?): Boolean {
        return info != null && "null" != info && !TextUtils.isEmpty(info)
    }

    /**
     * A null view is tolerated: both branches then do nothing.
     */
    private fun setValidTextOrRemove(textView: TextView?, text: String?) {
        if (isValidInfo(text)) {
            textView?.text = text
        } else {
            textView?.visibility = View.GONE
        }
    }

    /**
     * itemActionFavorite is null until onCreateOptionsMenu runs, so a call made earlier changes
     * nothing. That menu callback calls this again later. The icon is tinted with colorOnPrimaryId
     * using SRC_ATOP.
     */
    fun setFavoriteIcon() {
        if (isFavorite) {
            itemActionFavorite?.setIcon(R.drawable.ic_star_filled)
        } else {
            itemActionFavorite?.setIcon(R.drawable.ic_star_outline)
        }
        itemActionFavorite?.icon?.setColorFilter(
            this.colorOnPrimaryId, PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * The local flag flips at once, while the repository write and the icon refresh follow inside
     * the Executor block. The icon therefore changes only after the write call returns.
     */
    private fun toggleFavorite() {
        isFavorite = !isFavorite
        Executor.ex {
            if (isFavorite)
                ContactRepo.get().addToFavoriteByProcessedNumber(contactDetails!!.processedNumber)
            else
                ContactRepo.get()
                    .removeFromFavoriteByProcessedNumber(contactDetails!!.processedNumber)
            Gui.get().run {
                setFavoriteIcon()
            }
        }
    }

    /**
     * Returns true for every item, so any selection counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        } else if (item?.itemId == R.id.actionFavorite) {
            toggleFavorite()
        }
        return true
    }

    /**
     * Stays 0 until onCreateOptionsMenu reads the theme's colorOnPrimary attribute.
     */
    @ColorInt
    private var colorOnPrimaryId: Int = 0
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pbx_contact_details_menu, menu)
        // The colour is read before setFavoriteIcon so that the favorite star gets the right tint.
        colorOnPrimaryId =
            AttributeReader.getAttributeColor(this, R.attr.colorOnPrimary)

        itemActionFavorite = menu?.findItem(R.id.actionFavorite)
        setFavoriteIcon()

        // The first menu item's icon is mutated before tinting, so the colour filter does not
        // alter a drawable shared with other users of that resource.
        val icon = menu?.getItem(0)?.getIcon()
        if (icon != null) {
            icon.mutate()
            icon.setColorFilter(colorOnPrimaryId, PorterDuff.Mode.SRC_ATOP);
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Filled from the database record in onCreate, and flipped by toggleFavorite.
     */
    var isFavorite = false
    private var itemActionFavorite: MenuItem? = null


    /**
     * Each starter writes exactly one of the two extras that readData checks.
     */
    companion object {
        /**
         * Starts the ContactDetails screen with given contact key number.
         */
        @JvmStatic
        fun start(context: Context, keyNumber: String)
        {
            val intent = Intent(context, PbxContactDetailsActivity::class.java)
            intent.putExtra("keyNumber", keyNumber)
            context.startActivity(intent)
        }

        /**
         * Starts the ContactDetails screen with given server contact.
         */
        @JvmStatic
        fun start(context: Context, contactFromServer: Contact) {
            val intent = Intent(context, PbxContactDetailsActivity::class.java)
            // The cast selects the Parcelable overload of putExtra, which is the form that
            // getParcelableExtra reads back.
            intent.putExtra("contactFromServer", contactFromServer as Parcelable)
            context.startActivity(intent)
        }
    }
}
