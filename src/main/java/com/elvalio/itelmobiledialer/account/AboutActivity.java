package com.elvalio.itelmobiledialer.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.BuildConfig;
import com.elvalio.material.R;

/**
 * About the app: its name, version and the account it is signed in with.
 */
public class AboutActivity extends AppCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nav_about);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        addText(root, R.id.tvName, getString(R.string.app_name));
        addText(root, R.id.tvVersion, getString(R.string.aboutVersion, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
        addText(root, R.id.tvNumber, getString(R.string.aboutAccount, UserDataManager.getUserName()));
        setContentView(root);
    }

    private void addText(LinearLayout root, int id, String text) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(text);
        root.addView(tv);
    }
}
