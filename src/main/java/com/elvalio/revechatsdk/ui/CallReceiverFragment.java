package com.elvalio.revechatsdk.ui;

import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.webrtc.WebRTCHandler;

/**
 * Incoming call from the agent: rings, and either opens the voice or video call screen, which
 * answers the call, or rejects it. Back rejects.
 */
public class CallReceiverFragment extends Fragment {
    WebRTCHandler conversationInfo = WebRTCHandler.INSTANCE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView callerName = new TextView(getContext());
        callerName.setText(ChatAgent.INSTANCE.getAgentName());
        layout.addView(callerName);

        TextView callStatus = new TextView(getContext());
        callStatus.setText("video".equalsIgnoreCase(conversationInfo.getCallType())
                ? R.string.revechatsdk_incoming_video_call : R.string.revechatsdk_incoming_voice_call);
        layout.addView(callStatus);

        Button accept = new Button(getContext());
        accept.setText(R.string.revechatsdk_accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCall();
            }
        });
        layout.addView(accept);

        Button reject = new Button(getContext());
        reject.setText(R.string.revechatsdk_reject);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectCall();
            }
        });
        layout.addView(reject);

        if (conversationInfo.ringtone != null) {
            conversationInfo.ringtone.stop();
        }
        conversationInfo.ringtone = RingtoneManager.getRingtone(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (conversationInfo.ringtone != null) {
            conversationInfo.ringtone.play();
        }
        return layout;
    }

    /**
     * The call screens answer the stored offer themselves, since the call originator is the agent.
     */
    private void acceptCall() {
        conversationInfo.releaseMediaPlayer();
        if ("video".equalsIgnoreCase(conversationInfo.getCallType())) {
            UIManager.INSTANCE.showVideoCallWindow();
        } else {
            UIManager.INSTANCE.showVoiceCallWindow();
        }
    }

    private void rejectCall() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MessageSender.INSTANCE.send(MessageFactory.INSTANCE.createRejectMessage(
                        conversationInfo.getCaller(), conversationInfo.getConversationId()));
                conversationInfo.releaseResource();
                UIManager.INSTANCE.showChattingInterface();
                return null;
            }
        }.execute();
    }

    public void onBackPressed() {
        rejectCall();
    }
}
