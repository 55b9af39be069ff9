package com.elvalio.itelmobiledialer.chat.chatWindow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.details.AmberContactDetailsActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.AppContext;
import androidx.core.content.FileProvider;
import com.elvalio.material.R;

import java.io.File;

/**
 * Moves from one chat screen to another, or to an outside viewer app.
 */
public class Switcher {

    /**
     * Opens the chat with a number (or a group when isGroup). A chat with oneself is refused.
     */
    public static void switchToChatWindow(Context context, String number, boolean isGroup, boolean isBroadcast, boolean isSms, boolean isEncrypted) {
        if (!isGroup && UserDataManager.getUserName().equals(number)) {
            I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            return;
        }
        ChatWindowActivity.start(context, isGroup ? null : number, isGroup ? number : null, isSms, isBroadcast, isEncrypted, null);
    }

    public static void switchToContactDetails(Context context, String number) {
        Intent intent = new Intent(context, AmberContactDetailsActivity.class);
        intent.putExtra("keyNumber", number);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void switchToVideoPreview(String filePath) {
        view(filePath, "video/*");
    }

    public static void openDocument(Message message) {
        if (message.filePathLocal == null) return;
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(message.filePathLocal)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        view(message.filePathLocal, type == null ? "*/*" : type);
    }

    private static void view(String filePath, String type) {
        if (filePath == null) return;
        Context context = AppContext.getAccess().getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            I.toast(e.getMessage());
        }
    }
}
