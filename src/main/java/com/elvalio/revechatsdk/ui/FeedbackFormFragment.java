package com.elvalio.revechatsdk.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elvalio.revechatsdk.R;

/**
 * Shown when a chat has ended: the visitor rates it with stars, or starts a new chat.
 */
public class FeedbackFormFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.revechatsdk_title_chat_window);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final TextView title = new TextView(getContext());
        title.setText(R.string.revechatsdk_feedback_title);
        layout.addView(title);

        final RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Button submit = new Button(getContext());
        submit.setText(R.string.revechatsdk_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatApi.proceedToSendFeedback(String.valueOf((int) ratingBar.getRating()));
                title.setText(R.string.revechatsdk_feedback_thanks);
                submit.setEnabled(false);
            }
        });
        layout.addView(submit);

        Button newChat = new Button(getContext());
        newChat.setText(R.string.revechatsdk_start_new_chat);
        newChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment mainFragment = new MainFragment();
                Bundle args = new Bundle();
                args.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_SHOW_LOADER);
                mainFragment.setArguments(args);
                getParentFragmentManager().beginTransaction().replace(R.id.container, mainFragment).commit();
            }
        });
        layout.addView(newChat);
        return layout;
    }
}
