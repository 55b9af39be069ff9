package com.elvalio.itelmobiledialer.chat.chatCreation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.data.NameResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a chat with contacts picked by the user: one contact opens the one-to-one chat, more
 * contacts open group creation with them selected, the group named after them.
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
        List<String> names = new ArrayList<>();
        for (String number : contacts) names.add(NameResolver.getContactNameFromNumberOrEmail(number));
        intent.putExtra("GROUP_NAME", TextUtils.join(", ", names));
        activity.startActivity(intent);
    }
}
