package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.util.Constants;

/**
 * Shared location "location:{{lat,lng}}"; a tap opens it in a map app.
 */
public class LocationMessageViewHolder extends TextMessageViewHolder {

    public LocationMessageViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The "lat,lng" part of a location content, or null when it is not one.
     */
    public static String coordinates(String content) {
        if (content == null || !content.startsWith(Constants.LOCATION_PREFIX) || !content.endsWith(Constants.LS_SUFIX))
            return null;
        return content.substring(Constants.LOCATION_PREFIX.length(), content.length() - Constants.LS_SUFIX.length()).trim();
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null) return;
        String latLng = coordinates(message.content);
        if (tvMessage != null) tvMessage.setText(latLng == null ? "" : latLng);
        if (tvMessage != null && latLng != null)
            tvMessage.setOnClickListener(v -> {
                try {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng)));
                } catch (ActivityNotFoundException ignored) {
                }
            });
    }
}
