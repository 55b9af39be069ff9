/*
 * Builds the reaction picker for one chat message as a dialog placed at given screen coordinates.
 * It copies every reaction from ChatReactionList into unselected ReactionInput items, marks those
 * the current user has already sent on this message, and hands the list to
 * ChatReactionInputAdapter, which sends the choice and dismisses the dialog.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class ReactionInputDialog extends Dialog {
    /**
     * Pixel offsets of the dialog window, applied with top-left gravity in onCreate.
     */
    private int x, y;
    private Message message;

    public ReactionInputDialog(@NonNull Context context, int x, int y, Message message) {
        super(context);
        this.x=x;
        this.y=y;
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_reaction_common);
        List<ReactionRaw> reactions = ChatReactionList.getInstance().getReactionList();
        // New items are made on each creation, so the selected flags never touch the shared list.
        List<ReactionInput> reactionInputs = new ArrayList<>();
        for (ReactionRaw reactionRaw : reactions) {
            ReactionInput reactionInput = new ReactionInput(reactionRaw, false);
            reactionInputs.add(reactionInput);
        }
        // A reaction counts only when its sender equals the current user name; null entries are
        // skipped. If that user has two reactions stored, e.g. indexes 101 and 104, both items end
        // up selected.
        if(message.reactions!=null){
            for(Reaction reaction:message.reactions){
                if(reaction!=null){
                    if(reaction.sender.equals(UserDataManager.getUserName())){
                        for(ReactionInput reactionInput:reactionInputs){
                            if(reactionInput.getReactionIndex()==reaction.reactionIndex){
                                reactionInput.setSelected(true);
                            }
                        }
                    }
                }

            }
        }

        ChatReactionInputAdapter adapter = new ChatReactionInputAdapter(reactionInputs,this,message);
        RecyclerView recyclerView = findViewById(R.id.inputList);
        recyclerView.setAdapter(adapter);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With TOP and LEFT gravity, x and y are offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;

    }
}
