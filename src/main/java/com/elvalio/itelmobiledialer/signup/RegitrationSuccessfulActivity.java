/*
 * Confirms a finished registration. If the virtual number is already activated, it shows a
 * congratulation and the locally formatted number; otherwise it only says the request was
 * submitted. The Next button closes the screen.
 */
package com.elvalio.itelmobiledialer.signup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

public class RegitrationSuccessfulActivity extends AppCompatActivity {

    TextView tvCongrat;
    TextView tvText;
    TextView tvVirtualNumber;
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regitration_successful);

        tvCongrat = findViewById(R.id.congrat);
        tvText = findViewById(R.id.text);
        tvVirtualNumber = findViewById(R.id.virtual_number);
        btNext = findViewById(R.id.next);

        // In the submitted branch the congratulation and number views are set to GONE, so they
        // take no layout space.
        if (UserDataManager.getSalamNumberActivated()){
            tvCongrat.setVisibility(View.VISIBLE);
            tvVirtualNumber.setText(Util.formatNumberInLocal(UserDataManager.getSalamNumber()));
            tvText.setText(getString(R.string.now_you_become_o_user));
            tvVirtualNumber.setVisibility(View.VISIBLE);
        }
        else {
            tvCongrat.setVisibility(View.GONE);
            tvText.setText(getString(R.string.your_request_for_salam_number_is_submitted));
            tvVirtualNumber.setVisibility(View.GONE);
        }

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity is below this one in the back stack;
                // this screen starts nothing itself.
                finish();
            }
        });
    }
}
