/*
 * Takes a user name and password, checks their lengths, and asks the dialer service to log in by
 * sending a local broadcast. A login-state listener registered with the dialer service reports the
 * outcome. On success, the password is kept as the user's own, the file API is initialized,
 * subscription and contact state are reset, a sign-up analytics event is logged, and the task is
 * replaced by the profile update screen. On failure, the progress indicator is hidden and the
 * button works again. While the user types, text watchers recolour the input backgrounds to show
 * whether each field is currently valid.
 */
package com.elvalio.itelmobiledialer.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.appApi.ApiUtil
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.language.LanguageManager
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.Answers
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.SignUpEvent
import com.elvalio.itelmobiledialer.service.DialerService
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivity
import com.elvalio.itelmobiledialer.util.KeyBoard
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class LoginActivity : AppCompatActivity(), GuiConfiguarable {

    private lateinit var bLogin: View
    var logger = TaggedLogger("loginLog")
    /**
     * Set once the post-login work starts and never cleared, so a repeated success callback does
     * nothing the second time.
     */
    private var isSignUpSuccessGetProcessing: Boolean = false

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewSetup.makeFullScreen(this)
        LanguageManager.initialize(applicationContext)
        setContentView(getLayout())
        initViews()
        handleInputValidation()
        handleLogin()
    }

    /**
     * The Army GUI type gets its own layout and every other value uses the base layout. Both
     * layouts need every view id this class looks up.
     */
    override fun getLayout(): Int {
        when (ViewConfig.getLogin()) {
            GuiType.Army -> return R.layout.activity_login_army
            else -> {}
        }
        return R.layout.activity_login_base
    }

    private fun initViews() {
        bLogin = findViewById(R.id.bLogin)
    }

    private fun handleLogin() {
        bLogin.setOnClickListener { v ->
            KeyBoard.hideKeyBoard(v)
            // The name is checked before the password, so when both are invalid only the user-name
            // message appears.
            if (!isValidNumber()) {
                Snackbar.make(findViewById(R.id.container),
                    getString(R.string.invalidUserName), Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!isValidPassword()) {
                Snackbar.make(findViewById(R.id.container),
                    getString(R.string.passwordLengthInvalid), Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener

            }
            // Disables the button until hideProgress runs on success or failure, so a second tap
            // cannot send another request while one is pending.
            showProgress()
            val etUserName: EditText = findViewById(R.id.etPhoneNumber)
            UserDataManager.setUserName(etUserName.text?.toString())
            val etPassword: EditText = findViewById(R.id.etPassword)
            // The password is held only as a temporary one here. processPostLoginSuccessTasks
            // stores it as the user password once login succeeds.
            UserDataManager.setTempPassword(etPassword.text?.toString())
            // The listener is registered before the broadcast goes out, so a reply cannot arrive
            // while no listener is in place. Each tap registers a new listener object.
            handleLoginResponse()
            requestLoginToDialerService()
        }
    }

    private fun handleLoginResponse() {
        val loginResponseListener : LoginStateListener = object : LoginStateListener {
            override fun onLoginSuccess() {
                // The Snackbar and view changes are posted with runOnUiThread because the listener
                // can be called from a thread other than the UI thread.
                runOnUiThread {
                    Snackbar.make(findViewById(R.id.container),
                        getString(R.string.loginSuccessful),
                        Snackbar.LENGTH_LONG)
                        .show()
                    processPostLoginSuccessTasks()
                }
            }

            override fun onLoginFailed() {
                runOnUiThread {
                    Snackbar.make(findViewById(R.id.container),
                        getString(R.string.login_failed),
                        Snackbar.LENGTH_LONG)
                        .show()
                    hideProgress()
                }
            }
        }
        DialerService.listenForLoginState(loginResponseListener)
    }

    internal fun processPostLoginSuccessTasks() {
        if (isSignUpSuccessGetProcessing) {
            return
        }
        isSignUpSuccessGetProcessing = true
        val etPassword: EditText = findViewById(R.id.etPassword)
        // The field is read again at success time. The password is saved before the file API is
        // initialized, so the file API is configured with this password.
        UserDataManager.setUserPassword(etPassword.text?.toString())
        // the file API signs its requests with the credentials it was configured with
        ApiUtil.initiateFileApi()
        PreferenceDataManager.register(applicationContext)
        PreferenceDataManager.quickPut("KEY_FIRST_TIME_SIGN_UP_FLAG", true)
        // Marks the SIP subscription as not yet sent.
        SIPProvider.subsciptionSent = false
        if (DialerService.getLastContact() != null) {
            DialerService.getLastContact().clear()
        }
        // Asks the dialer to build the contact directory only when the contact map is null or
        // empty. A map that already has entries is kept as it is.
        if (DialerService.getContactMultiMap() == null
            || DialerService.getContactMultiMap().size() == 0
        ) {
            sendIntentMessageToDialer("create_contact_directory", "")
        }
        // The country code comes from the user name, and the analytics event below reads it back
        // from UserDataManager.
        val countryCode = Util.getUserCountryCode(UserDataManager.getUserName())
        UserDataManager.setUserCountryCode(countryCode)
        Answers.getInstance().logSignUp(
            SignUpEvent()
                .putMethod("iTelSignup")
                .putSuccess(true)
                .putCustomAttribute("User Identifier Hash", Util.getMD5Digest(UserDataManager.getUserName()))
                .putCustomAttribute("From CountryCode", "" + UserDataManager.getUserCountryCode())
        )

        hideProgress()
        processLoginSuccess()
    }

    private fun processLoginSuccess() {
        try {
            // Profile info update is marked as complete before the profile screen is launched.
            UserDataManager.setCompletedProfileInfoUpdate()

            val launchIntent = Intent(this, ProfileInfoUpdateActivity::class.java
            ).apply {
                // NEW_TASK together with CLEAR_TASK removes this screen and the entrance screen
                // from the back stack. NO_ANIMATION and overridePendingTransition(0, 0) suppress
                // the transition animation.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }

            startActivityForResult(launchIntent, 0)
            overridePendingTransition(0, 0)
            finish()
        }
        catch (exception: Exception) {
            logger.error(exception)
            exception.printStackTrace()
        }
    }

    private fun handleInputValidation() {

        val etPhoneNumber: EditText = findViewById(R.id.etPhoneNumber)

        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {} 

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {} 

            override fun afterTextChanged(editable: Editable?) {
                // Runs after every edit to the name field. The Boolean it returns is ignored here.
                handleUserNameValidity()
            }
        })

        val etPassword: EditText = findViewById(R.id.etPassword)

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                handlePasswordValidity()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {} 

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {} 
        })

    }

    fun handlePasswordValidity() {
        if (isValidPassword()) {
            findViewById<FrameLayout>(R.id.inputPasswordContainer).setBackgroundResource(R.drawable.input_area_background_design)
        } else {
            findViewById<FrameLayout>(R.id.inputPasswordContainer).setBackgroundResource(R.drawable.invalid_input_area_background_design)
        }
    }

    private fun isValidPassword(): Boolean {
        val etPassword: EditText = findViewById(R.id.etPassword)
        // A password counts as valid from 4 characters: "abc" fails and "abcd" passes.
        return if (etPassword.text.length >= 4) {
            true
        } else false
    }

    fun handleUserNameValidity(): Boolean {

        if (isValidNumber()) {
            findViewById<LinearLayout>(R.id.userNameContainer).setBackgroundResource(R.drawable.input_area_background_design)
        } else {
            findViewById<LinearLayout>(R.id.userNameContainer).setBackgroundResource(R.drawable.invalid_input_area_background_design)
        }
        return false
    }

    private fun isValidNumber(): Boolean {

        val etPhoneNumber: EditText = findViewById(R.id.etPhoneNumber)
        // The name counts as valid only when it has more than 3 characters, so it needs at least
        // 4, the same minimum as the password.
        return if (etPhoneNumber.text.length > 3) {
            true
        } else false
    }

    /**
     * Internal because the login listener's failure callback and the success path both call it.
     */
    internal fun hideProgress() {
        bLogin.isEnabled = true
        val progress: ProgressBar = findViewById(R.id.progress)
        progress.visibility = View.GONE
    }

    private fun showProgress() {
        bLogin.isEnabled = false
        val progress: ProgressBar = findViewById(R.id.progress)
        progress.visibility = View.VISIBLE
    }

    private fun requestLoginToDialerService() {

        // Both senders use this action string, and the receiver tells requests apart by the extra
        // key. Here the key is login_request with the value true.
        val intent = Intent("com.elvalio.itelmobiledialer.dialerguiintent")
        intent.putExtra("login_request", true)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(intent)
    }

    private fun sendIntentMessageToDialer(
        messageType: String,
        message: String
    ) {
        val intent = Intent("com.elvalio.itelmobiledialer.dialerguiintent")
        // The message type is used as the extra key and the message as its value. For example,
        // create_contact_directory is sent with an empty string.
        intent.putExtra(messageType, message)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(intent)
    }

}
