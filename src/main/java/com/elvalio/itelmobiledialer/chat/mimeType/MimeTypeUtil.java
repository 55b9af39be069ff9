package com.elvalio.itelmobiledialer.chat.mimeType;

import android.text.TextUtils;
import android.util.Patterns;

import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageKeyword;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;
import com.elvalio.itelmobiledialer.util.Constants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells the kind of a message from its stored name, its content markers or its file extension.
 */
public class MimeTypeUtil {
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "m4v"));
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList("mp3", "m4a", "aac", "amr", "wav", "ogg", "opus", "3ga", "flac"));

    /**
     * Reads a name stored by MimeType.toString(); null or an unknown name gives Text.
     */
    public static MimeType getMimeTypeByName(String name) {
        if (TextUtils.isEmpty(name)) return MimeType.Text;
        try {
            return MimeType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return MimeType.Text;
        }
    }

    /**
     * By extension: image, video and audio files get their own kind, any other file is a Document.
     */
    public static MimeType getMimeTypeFromFilePath(String filePath) {
        String ext = extension(filePath);
        if (IMAGE.contains(ext)) return MimeType.Image;
        if (VIDEO.contains(ext)) return MimeType.Video;
        if (AUDIO.contains(ext)) return MimeType.Audio;
        return MimeType.Document;
    }

    static String extension(String filePath) {
        if (filePath == null) return "";
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Kind of a message content: the marker prefixes of stickers, gifs, locations, location
     * requests, contacts, calls and files ("sendFILE:{{{path:::::caption}}}", by the path's extension); the JSON envelope of events, polls and reactions; a local file
     * path; a web link; otherwise plain text. The longer sticker prefix is tested first because
     * "static_sticker:{{" contains "sticker:{{".
     */
    public static MimeType getMimeType(String content) {
        if (TextUtils.isEmpty(content)) return MimeType.Text;
        if (content.startsWith(Constants.STATIC_STICKER_PREFIX)) return MimeType.StaticSticker;
        if (content.startsWith(Constants.STICKER_PREFIX)) return MimeType.Sticker;
        if (content.startsWith(Constants.CALL_REJECT_STICKER_PREFIX)) return MimeType.CallRejectSticker;
        if (content.startsWith(Constants.GIF_PREFIX)) return MimeType.GIF;
        if (content.startsWith(Constants.LOCATION_PREFIX)) return MimeType.Location;
        if (content.startsWith(Constants.ASK_LOCATION_MESSAGE_PREFIX)) return MimeType.LocationRequest;
        if (content.startsWith(Constants.CONTACT_MESSAGE_PREFIX)) return MimeType.Contact;
        if (content.startsWith(Constants.Call.CALL_MESSAGE_PREFIX)) return MimeType.Call;
        if (content.startsWith("{") && content.contains(JsonMessageKeyword.MESSAGE_TYPE)) {
            try {
                MimeType type = JsonMessageParser.getMessageMimeType(content);
                if (type != null) return type;
            } catch (Exception ignored) {
            }
        }
        for (String prefix : new String[]{Constants.SEND_FILE_PREFIX, Constants.SEND_FILE_PREFIX_SENDER, Constants.FILE_MESSAGE_PREFIX}) {
            if (content.startsWith(prefix)) {
                String path = content.substring(prefix.length());
                int cap = path.indexOf(Constants.SEND_FILE_URI_CAPTION_SEPARATOR);
                if (cap >= 0) path = path.substring(0, cap);
                else if (path.endsWith(Constants.SEND_FILE_SUFFIX)) path = path.substring(0, path.length() - Constants.SEND_FILE_SUFFIX.length());
                return getMimeTypeFromFilePath(path.trim());
            }
        }
        if (content.startsWith("/") || content.startsWith("file://")) {
            String path = content;
            int cap = path.indexOf(Constants.SEND_FILE_URI_CAPTION_SEPARATOR);
            if (cap >= 0) path = path.substring(0, cap);
            if (!path.contains("\n") && !extension(path).isEmpty()) return getMimeTypeFromFilePath(path);
        }
        if (Patterns.WEB_URL.matcher(content).find()) return MimeType.Link;
        return MimeType.Text;
    }
}
