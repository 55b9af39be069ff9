/*
 * Shows a full-screen entry screen with two cards: one opens the login screen and the other opens
 * sign-up. The start helper makes this screen the root of a new task and wipes whatever activities
 * were there before.
 */
package com.elvalio.itelmobiledialer.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.elvalio.itelmobiledialer.language.LanguageManager
import com.elvalio.itelmobiledialer.signup.SignUpActivity
import com.elvalio.material.R

class EntranceMethodSelectionActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context : Context) {
            val intent = Intent(context, EntranceMethodSelectionActivity::class.java).apply {
                // NEW_TASK lets a non-activity context start this screen. CLEAR_TASK empties the
                // existing task, so Back cannot return to screens that were open before.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The language manager is set up before the layout is inflated, so both card clicks run
        // with it already initialized.
        LanguageManager.initialize(applicationContext)
        setContentView(R.layout.activity_entrance_method_selection)
        findViewById<CardView>(R.id.cvLogin)
                .setOnClickListener { LoginActivity.start(this) }

        findViewById<CardView>(R.id.cvSignUp)
            .setOnClickListener { SignUpActivity.start(this) }
    }
}
