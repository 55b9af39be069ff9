/*
 * Swaps a sign-up page's action button for its progress layout while work is running, on whichever
 * page is showing: number entry or waiting-for-password. The constructor looks up all six views
 * once, so it must be built after the activity's layout is set. Any id that is not found stays
 * null, and the visibility changes for it are skipped. showProgress reads the pages' visibility
 * when it is called, so it must run after any page switch.
 */
package com.elvalio.itelmobiledialer.signup

import android.app.Activity
import android.view.View

import com.elvalio.material.R

class SignUpProgressManager(activity: Activity) {

    private var buttonLayoutSignUpPage: View? = null
    private var buttonLayoutPasswordPage: View? = null
    private var progressLayoutSignUpPage: View? = null
    private var progressLayoutPasswordPage: View? = null

    private var numberPage: View? = null
    private var passwordPage: View? = null

    init {
        initProgressViews(activity)
    }

    private fun initProgressViews(activity: Activity) {
        buttonLayoutSignUpPage = activity.findViewById<View>(R.id.confirmButton)
        buttonLayoutPasswordPage = activity.findViewById<View>(R.id.buttonLayoutPasswordPage)
        progressLayoutSignUpPage = activity.findViewById<View>(R.id.progressLayoutNumberPage)
        progressLayoutPasswordPage = activity.findViewById<View>(R.id.progressLayoutPasswordPage)

        numberPage = activity.findViewById<View>(R.id.signup_page)
        passwordPage = activity.findViewById<View>(R.id.waiting_for_password)
    }

    fun hideProgress() {
        hidePasswordPageProgress()
        hideSignUpPageProgress()
    }

    fun showProgress() {
        // The number page wins if both are visible. If neither is visible, both buttons are
        // restored, the same as hideProgress.
        if (numberPage != null && numberPage!!.visibility == View.VISIBLE) {
            hidePasswordPageProgress()
            showSignUpPageProgress()
        } else if (passwordPage != null && passwordPage!!.visibility == View.VISIBLE) {
            hideSignUpPageProgress()
            showPasswordPageProgress()
        } else {
            hidePasswordPageProgress()
            hideSignUpPageProgress()
        }
    }

    /**
     * Each show/hide pair sets the button and its progress layout to opposite states, so these
     * methods never show both at once.
     */
    private fun showSignUpPageProgress() {
        buttonLayoutSignUpPage?.visibility = View.GONE
        progressLayoutSignUpPage?.visibility = View.VISIBLE
    }

    private fun hideSignUpPageProgress() {
        buttonLayoutSignUpPage?.visibility = View.VISIBLE
        progressLayoutSignUpPage?.visibility = View.GONE
    }

    private fun showPasswordPageProgress() {
        buttonLayoutPasswordPage?.visibility = View.GONE
        progressLayoutPasswordPage?.visibility = View.VISIBLE
    }

    private fun hidePasswordPageProgress() {
        buttonLayoutPasswordPage?.visibility = View.VISIBLE
        progressLayoutPasswordPage?.visibility = View.GONE
    }
}
