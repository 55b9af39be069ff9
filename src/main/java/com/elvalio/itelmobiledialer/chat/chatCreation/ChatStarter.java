package com.elvalio.itelmobiledialer.chat.chatCreation;

import android.app.Activity;
import android.content.Intent;

import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a chat with contacts picked by the user: one contact opens the one-to-one chat, more
 * contacts open group creation with them selected.
 */
public class ChatStarter {
    public static void createGroupChat(Activity activity, List<String> contacts) {
        if (activity == null || contacts == null || contacts.isEmpty()) return;
        if (contacts.size() == 1) {
            Switcher.switchToChatWindow(activity, contacts.get(0), false, false, false, false);
            return;
        }
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra("SELECTED_LIST", new ArrayList<>(contacts));
        intent.putExtra("CREATE", 1);
        activity.startActivity(intent);
    }
}
