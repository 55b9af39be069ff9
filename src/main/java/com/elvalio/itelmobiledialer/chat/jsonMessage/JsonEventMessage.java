package com.elvalio.itelmobiledialer.chat.jsonMessage;

/**
 * Event payload. Gson uses the field names as JSON keys, so renaming one changes the sent format.
 */
public class JsonEventMessage extends JsonMessageData {
    private String title;
    private String description;
    private long time;
    private String location;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public static final class Builder {
        private final JsonEventMessage m = new JsonEventMessage();

        public Builder setTitle(String title) {
            m.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            m.description = description;
            return this;
        }

        public Builder setTime(long time) {
            m.time = time;
            return this;
        }

        public Builder setLocation(String location) {
            m.location = location;
            return this;
        }

        public JsonEventMessage build() {
            return m;
        }
    }
}
