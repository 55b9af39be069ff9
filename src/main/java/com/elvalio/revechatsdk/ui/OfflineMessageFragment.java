/*
 * Lets the visitor leave a message when chat is offline: the form shows a title from the arguments
 * and prefills name and email from ReveChat's visitor info. On send, when hosted in
 * ReveChatActivity, it refuses if there is no internet or a socket failure has been counted. It
 * then requires subject, message and name to be non-blank and the email to match Android's address
 * pattern. A valid form is built into an OfflineMessageForm and handed to ChatApi. Success clears
 * subject and message, shows a toast and stores the text locally as a sending chat entry; failure
 * only shows a toast.
 */
package com.elvalio.revechatsdk.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.form.OfflineMessageForm;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

public class OfflineMessageFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "OfflineMessageSendingDialog";

    EditText editTextName;
    EditText editTextEmail;
    EditText editTextMsg;
    EditText editTextSubject;
    TextView textTitleContent;
    private Button buttonSend;
    public static final String TITLE_MESSAGE = "title_message";


    /**
     * The host activity must be an AppCompatActivity with a support action bar, since onCreate
     * casts to it and sets the offline window title there.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.revechatsdk_title_offline_window));

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.revechatsdk_fragment_offline_msg, container,false);
        editTextName = (EditText) view.findViewById(R.id.editTextName);
        editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);
        editTextMsg = (EditText) view.findViewById(R.id.editTextMessage);
        editTextSubject = (EditText) view.findViewById(R.id.editTextSubject);
        textTitleContent = (TextView) view.findViewById(R.id.textTitleContent);
        Bundle bundle = getArguments();
        // Without arguments the title view keeps its layout text; a bundle lacking TITLE_MESSAGE
        // passes null to setText, which shows an empty title.
        if (bundle != null) {
            String titleMessage = bundle.getString(TITLE_MESSAGE);
            Logger.logDebug(TAG, "titleMessage:" + titleMessage);
            textTitleContent.setText(titleMessage);
        }
        buttonSend = (Button) view.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);

        // Name and email are prefilled from the visitor info each time the view is created.
        VisitorInfo visitorInfo = ReveChat.getVisitorInfo();
        editTextName.setText(visitorInfo.getName());
        editTextEmail.setText(visitorInfo.getEmail());
        return view;
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();

        if (vID == R.id.buttonSend) {
            // The connectivity and socket checks run only when the host is ReveChatActivity; any
            // other host goes straight to field validation. A positive socketFailureCounter blocks
            // sending even when internet is available.
            if (getActivity() instanceof ReveChatActivity) {
                ReveChatActivity reveChatActivity = (ReveChatActivity) getActivity();
                if (!Utils.isInternetAvailable(getActivity())) {
                    reveChatActivity.displaySnackBar(getString(R.string.revechatsdk_no_internet));
                    return;
                } else if (reveChatActivity.socketFailureCounter > 0) {
                    reveChatActivity.displaySnackBar(getString(R.string.revechatsdk_connection_problem));
                    return;
                }

            }
            String subject = editTextSubject.getText().toString().trim();
            Logger.logDebug(TAG, "subject:" + subject);

            String msg = editTextMsg.getText().toString().trim();
            Logger.logDebug(TAG, "Message:" + msg);

            String name = editTextName.getText().toString().trim();
            Logger.logDebug(TAG, "Name:" + name);

            String eMail = editTextEmail.getText().toString().trim();
            Logger.logDebug(TAG, "Email:" + eMail);

            // Values are trimmed first, so a field holding only spaces counts as blank; the email
            // is left out here because isValidEmail already rejects an empty value.
            if (subject.isEmpty() || msg.isEmpty() || name.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_field_blank), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isValidEmail(eMail)) {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_field_email), Toast.LENGTH_SHORT).show();
                return;
            }
            // now you can send content to the server
            OfflineMessageForm offlineMessageForm = new OfflineMessageForm();
            // Name and email go into the form as typed, without the trim applied to the validated
            // copies; the contact has no field on this screen and comes from the visitor info.
            offlineMessageForm.setVisitorName(editTextName.getText().toString());
            offlineMessageForm.setVisitorEmail(editTextEmail.getText().toString());
            offlineMessageForm.setContact(ReveChat.getVisitorInfo().getContact());
            offlineMessageForm.setSubject(subject);
            offlineMessageForm.setMessage(msg);

            boolean isSent = ChatApi.proceedToSendOfflineMessage(offlineMessageForm);

            if (isSent) {

                // Only subject and message are cleared; name and email stay filled for the next
                // message.
                editTextSubject.setText("");
                editTextMsg.setText("");

                Toast toast = Toast.makeText(getActivity(), getString(R.string.revechatsdk_msg_sent), Toast.LENGTH_SHORT);
                toast.show();
                // Only the trimmed message body is stored locally, stamped with the current time
                // as a sending-type entry; the subject is not kept.
                ChatModel chatModel = new ChatModel(msg, System.currentTimeMillis(), ChatModel.TYPE_SENDING);
                ChatUtils.insertMessage(getContext(), chatModel);

            } else {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.revechatsdk_msg_not_sent), Toast.LENGTH_SHORT);
                toast.show();

            }
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
