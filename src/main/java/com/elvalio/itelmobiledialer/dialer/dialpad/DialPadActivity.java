package com.elvalio.itelmobiledialer.dialer.dialpad;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.Config.DialPadConfiguration;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.DTMFTones;
import com.elvalio.material.R;

/**
 * The dial pad opened from the dashboard's calls tab: keys type a number, which is called as an
 * app call, a video call or a paid (out) call. A tel: number in the intent is filled in.
 */
public class DialPadActivity extends AppCompatActivity {
    private static final int[] KEYS = {R.id.bKey0, R.id.bKey1, R.id.bKey2, R.id.bKey3, R.id.bKey4, R.id.bKey5,
            R.id.bKey6, R.id.bKey7, R.id.bKey8, R.id.bKey9, R.id.bKeyStar, R.id.bKeyHash};
    private EditText etNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.call);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etNumber = new EditText(this);
        etNumber.setId(R.id.etPhoneNumber);
        etNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(etNumber);
        View keypad = LayoutInflater.from(this).inflate(DialPadConfiguration.getKeypadLayout(), root, false);
        root.addView(keypad);
        DTMFTones tones = new DTMFTones();
        for (int i = 0; i < KEYS.length; i++) {
            Button key = keypad.findViewById(KEYS[i]);
            int tone = i; // KEYS follow the DTMF tone order: 0-9, *, #
            key.setOnClickListener(v -> {
                tones.playTone(tone);
                etNumber.append(((Button) v).getText());
            });
        }
        LinearLayout actions = new LinearLayout(this);
        addAction(actions, R.id.bAudioCall, R.string.call, number -> CallMaker.makeAudioCall(this, number));
        addAction(actions, R.id.bVideoCall, R.string.video_call, number -> CallMaker.makeVideoCall(this, number));
        addAction(actions, R.id.bOutCall, R.string.dialPadOutCall, number -> CallMaker.makePaidCall(this, number));
        Button bDelete = new Button(this);
        bDelete.setId(R.id.bDelete);
        bDelete.setText("\u232B");
        bDelete.setOnClickListener(v -> deleteLast());
        bDelete.setOnLongClickListener(v -> {
            etNumber.setText("");
            return true;
        });
        actions.addView(bDelete);
        root.addView(actions);
        setContentView(root);
        if (getIntent().getData() != null && "tel".equals(getIntent().getData().getScheme())) {
            etNumber.setText(getIntent().getData().getSchemeSpecificPart());
        }
    }

    private interface Call {
        void make(String number);
    }

    private void addAction(LinearLayout actions, int id, int text, Call call) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            String number = etNumber.getText().toString().replaceAll("[^0-9+*#]", "");
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, R.string.dialPadEnterNumber, Toast.LENGTH_SHORT).show();
                return;
            }
            call.make(number);
        });
        actions.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void deleteLast() {
        int length = etNumber.length();
        if (length > 0) etNumber.getText().delete(length - 1, length);
    }
}
