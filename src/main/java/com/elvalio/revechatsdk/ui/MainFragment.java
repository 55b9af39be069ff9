/*
 * Shows one of two states for the chat start screen: a loading panel, or an error panel with an
 * optional action label, chosen by the int under MESSAGE_TYPE in a Bundle. onCreateView binds the
 * views and applies the fragment arguments through onNewData, which can be called again later to
 * switch state once the views are bound. Showing the loader also calls ChatApi.init. Clicking the
 * error action restarts only when its label equals the retry or reconnect string, and startChat
 * then picks the loader or the no-internet error from current connectivity.
 */
package com.elvalio.revechatsdk.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;

public class MainFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MainFragment";
    /**
     * Codes handled by initView; any other value leaves the views as they are, including the 0
     * that getInt returns when the key is missing.
     */
    public static final int MESSAGE_SHOW_LOADER = 1;

    public static final int MESSAGE_NO_INTERNET = 2;

    public static final int MESSAGE_QUEUE_INTERFACE = 3;

    public static final int MESSAGE_SOCKET_CLOSE = 4;

    public static final String MESSAGE_TYPE = "fragment_message";
    public static final String MESSAGE_QUEUE_NO = "queue_no";

    private LinearLayout progressLayout;
    private LinearLayout errorLayout;
    private TextView errorView;
    private TextView errorAction;
    private ProgressBar progressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.revechatsdk_fragment_start, container, false);

        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorView = (TextView) view.findViewById(R.id.error_message);
        errorAction = (TextView) view.findViewById(R.id.errorAction);
        errorAction.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressLoading);

        Bundle bundle = getArguments();
        onNewData(bundle);

        return view;
    }

    /**
     * A null bundle is ignored, so a fragment created without arguments keeps the layout's default
     * visibility.
     */
    public void onNewData(Bundle bundle) {
        if (bundle != null) {
            int messageType = bundle.getInt(MESSAGE_TYPE);
            Logger.logDebug(TAG, "message Type is :" + messageType);
            initView(messageType, bundle);

        }
    }

    private void initView(int messageType, Bundle bundle) {
        switch (messageType) {
            case MESSAGE_SHOW_LOADER:
                showProgressView();
                break;
            case MESSAGE_NO_INTERNET:
                showErrorView(getString(R.string.revechatsdk_no_internet), getString(R.string.revechatsdk_retry));
                break;
            case MESSAGE_SOCKET_CLOSE:
                showErrorView(getString(R.string.revechatsdk_connection_problem), getString(R.string.revechatsdk_reconnect));

                break;
            case MESSAGE_QUEUE_INTERFACE:
                // A missing queue number reads as 0, and a non-positive one changes nothing; a
                // positive one, say 3, shows the waiting text with "No.3" and a null action label,
                // which hides the action view.
                int queueNo = bundle.getInt(MESSAGE_QUEUE_NO);
                if (queueNo > 0) {
                    showErrorView("All our agent are busy.You are No." + queueNo + " in the row.Your approximate time for waiting period will be 5 minutes,Please stay connected until we assist you", null);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.errorAction) {
            Logger.logDebug(TAG, "error action");
            // The action is chosen by its visible label, compared case-insensitively with the two
            // resource strings, so the labels set in initView and startChat must stay equal to
            // those resources.
            String errorText = errorAction.getText().toString();
            if (errorText.equalsIgnoreCase(getString(R.string.revechatsdk_retry))||errorText.equalsIgnoreCase(getString(R.string.revechatsdk_reconnect))) {
                startChat();
            }
        }
    }

    private void startChat() {
        // When offline, the retry error is shown again instead of calling ChatApi.init.
        if (Utils.isInternetAvailable(getContext())) {
            showProgressView();
        } else {
            showErrorView(getString(R.string.revechatsdk_no_internet), getString(R.string.revechatsdk_retry));
        }
    }

    /**
     * Every switch to the loader calls ChatApi.init, so each retry or reconnect click that passes
     * the connectivity check calls it again.
     */
    private void showProgressView() {
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        ChatApi.init(getContext());
    }

    /**
     * A null action label hides the action view, so onClick cannot fire for that state.
     */
    private void showErrorView(String errorMsg, String errorActionMessage) {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorView.setText(errorMsg);
        if (errorActionMessage != null) {
            errorAction.setVisibility(View.VISIBLE);
            errorAction.setText(errorActionMessage);
        } else {
            errorAction.setVisibility(View.GONE);

        }
    }
}
