/*
 * Screen for composing a poll with a title and up to ten options, each option held by one of ten
 * fixed rows in the layout. pollOptions is the model. updateView shows one row per entry, writes
 * the entry text into it and hides the rest, and each row's watcher writes typed text back into
 * its entry. Adding appends an empty entry, and removing deletes the entry at that row, so later
 * options move up one row on redraw. Sending builds a JSON poll message from the title and
 * pollOptions with an empty vote list, sends it as a text message and closes the screen.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollVoteMessage;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityPollCreationBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PollCreationActivity extends BaseActivity {

    ActivityPollCreationBinding binding;

    /**
     * These three lists are filled in the same row order by doBruteForceAppend, so index i in each
     * refers to the same row.
     */
    List<EditText> editTexts = new ArrayList<>();
    List<ImageView> removeViews = new ArrayList<>();
    List<View> inputLayouts = new ArrayList<>();

    /**
     * Starts empty, so no option rows are shown until the add button is tapped.
     */
    List<String> pollOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_poll_creation);

        initView();
    }

    private void initView() {
        // The view lists must be filled first, because the watcher setup and the remove-button
        // loop below read all ten entries by index.
        doBruteForceAppend();
        initTextWatcher();
        updateView();

        binding.addNewOption.setOnClickListener(view -> {
            // The add button is hidden once ten options exist, so this never grows the list past
            // the ten rows.
            pollOptions.add("");
            updateView();
        });

        for (int i = 0; i < 10; i++) {
            int finalI = i;
            // Removes by row index. For example, with options A, B, C, tapping row 2's remove
            // leaves A, C, and the redraw puts C into row 2 and hides row 3.
            removeViews.get(i).setOnClickListener(view -> {
                pollOptions.remove(finalI);
                updateView();
            });
        }

        binding.ivClose.setOnClickListener(view -> {
            finish();
        });

        binding.fab.setOnClickListener(view -> {
            try {
                JsonPollMessage jsonPollMessage = new JsonPollMessage();
                jsonPollMessage.setPollTitle(binding.pollTitle.getText().toString());
                // Options are sent as typed, with no trimming and no removal of empty entries. The
                // title may also be empty.
                jsonPollMessage.setOptions(pollOptions);
                List<JsonPollVoteMessage> jsonPollVoteMessages = new ArrayList<>();
                jsonPollMessage.setVotes(jsonPollVoteMessages);
                String json = JsonMessageBuilder.getJsonPollMessage(jsonPollMessage);
                Sender.getAccess().sendTextMessage(json);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

    }

    private void doBruteForceAppend() {
        editTexts.add(binding.text1);
        editTexts.add(binding.text2);
        editTexts.add(binding.text3);
        editTexts.add(binding.text4);
        editTexts.add(binding.text5);
        editTexts.add(binding.text6);
        editTexts.add(binding.text7);
        editTexts.add(binding.text8);
        editTexts.add(binding.text9);
        editTexts.add(binding.text10);


        removeViews.add(binding.ivRemove1);
        removeViews.add(binding.ivRemove2);
        removeViews.add(binding.ivRemove3);
        removeViews.add(binding.ivRemove4);
        removeViews.add(binding.ivRemove5);
        removeViews.add(binding.ivRemove6);
        removeViews.add(binding.ivRemove7);
        removeViews.add(binding.ivRemove8);
        removeViews.add(binding.ivRemove9);
        removeViews.add(binding.ivRemove10);


        inputLayouts.add(binding.layout1);
        inputLayouts.add(binding.layout2);
        inputLayouts.add(binding.layout3);
        inputLayouts.add(binding.layout4);
        inputLayouts.add(binding.layout5);
        inputLayouts.add(binding.layout6);
        inputLayouts.add(binding.layout7);
        inputLayouts.add(binding.layout8);
        inputLayouts.add(binding.layout9);
        inputLayouts.add(binding.layout10);

    }

    private void initTextWatcher() {
        for (int i = 0; i < 10; i++) {
            editTexts.get(i).addTextChangedListener(new EditTextChangeListener(i));
        }


    }

    /**
     * Visible rows get their text set here, and each set fires that row's watcher, which writes
     * the same text back into pollOptions. Hidden rows keep their old text, but their watchers
     * cannot write because their index is at or past the list size.
     */
    private void updateView() {
        for (int i = 0; i < pollOptions.size(); i++) {
            inputLayouts.get(i).setVisibility(View.VISIBLE);
            editTexts.get(i).setText(pollOptions.get(i));
        }
        for (int i = pollOptions.size(); i < 10; i++) {
            inputLayouts.get(i).setVisibility(View.GONE);
        }

        if (pollOptions.size() >= 10) {
            binding.addNewOption.setVisibility(android.view.View.GONE);
        } else {
            binding.addNewOption.setVisibility(android.view.View.VISIBLE);
        }

        // The counter appears only above six options. For example, seven options show "(7/10)",
        // and six or fewer show the plain label.
        if (pollOptions.size() > 6) {
            binding.addNewOption.setText("+ Add New Option (" + pollOptions.size() + "/10)");
        } else {
            binding.addNewOption.setText("+ Add New Option");
        }

    }

    /**
     * One instance per row, fixed to that row's index. It keeps the typed text in pollOptions so
     * the text survives the redraws that add and remove trigger.
     */
    class EditTextChangeListener implements TextWatcher {

        int position;

        public EditTextChangeListener(int i) {
            position = i;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Writes the typed text back at this row's index, only while position is below
            // pollOptions.size().
            if (position < pollOptions.size()) {
                pollOptions.set(position, editable.toString());
            }
        }
    }
}
