package com.elvalio.itelmobiledialer.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.PrivacyStates;
import com.elvalio.itelmobiledialer.privacy.ProfilePicturePrivacyController;
import com.elvalio.itelmobiledialer.privacy.ProfileStatusPrivacyController;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

/**
 * Rows of the settings screens: each switch writes the preference the app reads.
 */
class SettingsRows {
    final LinearLayout root;
    private final Activity activity;

    SettingsRows(Activity activity, int title) {
        this.activity = activity;
        activity.setTitle(title);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(root);
        activity.setContentView(scroll);
    }

    /** A switch over a boolean of PreferenceDataManager. */
    SettingsRows toggle(String label, String key, boolean byDefault) {
        CheckBox box = new CheckBox(activity);
        box.setText(label);
        box.setChecked(PreferenceDataManager.quickGet(key, byDefault));
        box.setOnCheckedChangeListener((b, checked) -> PreferenceDataManager.quickPut(key, checked));
        root.addView(box);
        return this;
    }

    /** A switch over a choice the caller keeps. */
    SettingsRows toggle(String label, boolean on, java.util.function.Consumer<Boolean> onChange) {
        CheckBox box = new CheckBox(activity);
        box.setText(label);
        box.setChecked(on);
        box.setOnCheckedChangeListener((b, checked) -> onChange.accept(checked));
        root.addView(box);
        return this;
    }

    /** One of the choices; the picked one's index is handed on. */
    SettingsRows choice(String label, String[] choices, int checked, java.util.function.IntConsumer onPick) {
        TextView text = new TextView(activity);
        text.setText(label);
        root.addView(text);
        RadioGroup group = new RadioGroup(activity);
        for (String choice : choices) {
            RadioButton button = new RadioButton(activity);
            button.setId(android.view.View.generateViewId());
            button.setText(choice);
            group.addView(button);
        }
        if (checked >= 0 && checked < choices.length) group.check(group.getChildAt(checked).getId());
        group.setOnCheckedChangeListener((g, id) -> onPick.accept(g.indexOfChild(g.findViewById(id))));
        root.addView(group);
        return this;
    }

    /** Everyone / my contacts / nobody, stored as the index AccountPreference.getPrivacy reads. */
    SettingsRows privacy(String label, String key) {
        String[] states = new String[PrivacyStates.values().length];
        for (PrivacyStates state : PrivacyStates.values()) states[state.ordinal()] = state.name();
        return choice(label, states, AccountPreference.getPrivacy(key).ordinal(), index -> {
            AccountPreference.put(key, index);
            // the switch learns the choice: the answer to this request carries the nonce the setting is signed with
            boolean picture = AccountPreference.Keys.PROFILE_PICTURE_PRIVACY.equals(key);
            AccountPreference.put(AccountPreference.Keys.KEY_SENDING_CHANGE_REQUEST_FOR, picture
                    ? AccountPreference.Constants.PROFILE_PICTURE_PRIVACY_REQUEST_CODE : AccountPreference.Constants.PROFILE_STATUS_PRIVACY_REQUEST_CODE);
            if (picture) ProfilePicturePrivacyController.changePrivacy();
            else ProfileStatusPrivacyController.changePrivacy();
        });
    }

    SettingsRows link(String label, Class<? extends Activity> screen) {
        return link(label, () -> activity.startActivity(new Intent(activity, screen)));
    }

    SettingsRows link(String label, Runnable action) {
        TextView text = new TextView(activity);
        text.setText(label);
        text.setPadding(0, 24, 0, 24);
        text.setOnClickListener(v -> action.run());
        root.addView(text);
        return this;
    }
}
