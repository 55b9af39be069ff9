package com.elvalio.itelmobiledialer.referral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;

/**
 * Invites a friend: the invitation text names the app and the user's number and goes out through
 * any app that can send text.
 */
public class InviteFriendActivity extends AppCompatActivity {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, InviteFriendActivity.class));
    }

    static String inviteText(Context context) {
        return context.getString(R.string.inviteFriendText, context.getString(R.string.app_name), UserDataManager.getUserName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.inviteFriend);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvText = new TextView(this);
        tvText.setText(inviteText(this));
        root.addView(tvText);
        Button bInvite = new Button(this);
        bInvite.setId(R.id.bInvite);
        bInvite.setText(R.string.inviteFriend);
        bInvite.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, inviteText(this));
            startActivity(Intent.createChooser(send, getString(R.string.inviteFriend)));
        });
        root.addView(bInvite);
        setContentView(root);
    }
}
