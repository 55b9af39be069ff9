/*
 * Shows the voice-call fragment layout as a plain activity; sendMessage has an empty body, so a
 * view wired to it does nothing.
 */
package com.elvalio.revechatsdk.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.elvalio.revechatsdk.R;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revechatsdk_fragment_voice_call);
    }

    public void sendMessage(View view) {
    }
}
