package com.elvalio.itelmobiledialer.chat.mimeType;

/**
 * Kind of a chat message. The name of each constant is what the mime_type column stores, so
 * renaming one leaves older rows unreadable (they fall back to Text in MimeTypeUtil).
 */
public enum MimeType {
    Text, Link, Dummy, Contact, Call, System, Sticker, CallRejectSticker, StaticSticker, Audio,
    Location, Image, Video, GIF, Document, Deleted, LocationRequest, Event, Poll, PollVote, Reaction
}
