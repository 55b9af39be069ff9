/*
 * Shows the rate search layout, with no logic of its own. getInstance hands back one instance,
 * created lazily and shared by every caller.
 */
package com.elvalio.itelmobiledialer.rates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elvalio.material.R

class RateSearchFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_search, container, false)
    }

    companion object {

        /**
         * Created on first access and then reused for the life of the process.
         */
        val fragment by lazy { RateSearchFragment() }

        @JvmStatic
        fun getInstance(): Fragment{
            return fragment
        }
    }
}
