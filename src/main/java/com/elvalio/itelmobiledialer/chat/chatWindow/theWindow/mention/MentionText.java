/*
 * Turns stored message text with mentions written as @(digits) into display text, putting the
 * contact name found for those digits in place of each mention. getMentionSpannable,
 * getMentionText and getNameString scan with the same regex, copy the text between matches into a
 * builder and append the resolved name for each match. The spannable variant also records each
 * name's range in a shared static list, then makes those ranges red and clickable so they open
 * contact details. getRemovedMentionNumber maps a text position back to the mention that covers
 * it.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.data.NameResolver;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionText {

    /**
     * Range of one resolved name in the built text, with an exclusive end, plus the digits taken
     * from inside the mention's parentheses.
     */
    private static class MentionSpanItem {
        int start, end;
        String userName;
    }

    /**
     * Scratch list shared by all calls of getMentionSpannable and cleared at the start of each
     * call whose text has an @, so it only describes the latest message built.
     */
    private static ArrayList<MentionSpanItem> mentionSpanItems = new ArrayList<>();

    //returns the message with mentions replaced by clickable, colored contact names
    public static SpannableString getMentionSpannable(String mentionMessage) {

        // Text without an @ cannot hold a mention, so it is returned unstyled and the shared list
        // is left as it is.
        if (!mentionMessage.contains("@")) {
            return new SpannableString(mentionMessage);
        }

        mentionSpanItems.clear();

        Pattern searchPattern = Pattern.compile("@\\([0-9]*\\)");
        Matcher matcher = searchPattern.matcher(mentionMessage);

        int startIndex = 0;
        StringBuilder builder = new StringBuilder();
        // This first find only tests for a match; reset rewinds the matcher so the loop sees that
        // match again. With no match, startIndex stays 0 and the whole message is appended below.
        if (matcher.find()) {
            matcher.reset();
            while (matcher.find()) {
                // Copies the plain text between the previous mention (or the start) and this one;
                // a mention at index 0 has nothing before it.
                if (matcher.start() != 0) {
                    String nonMentionText = mentionMessage.substring(startIndex, matcher.start());
                    builder.append(nonMentionText);
                }

                MentionSpanItem item = new MentionSpanItem();

                String mention = mentionMessage.substring(matcher.start(), matcher.end());
                // Strips "@(" and ")": "@(123)" gives "123", and "@()" gives an empty string.
                item.userName = mention.substring(2, mention.length() - 1);
                // Ranges are taken in the built text, because a name can be longer or shorter than
                // its mention: "hi @(123) ok" gives start 3 and end 3 plus the name's length.
                item.start = builder.length();
                builder.append(getNameFromMention(mention));
                item.end = builder.length();
                mentionSpanItems.add(item);

                startIndex = matcher.end();
            }
        }
        if (startIndex < mentionMessage.length())
            builder.append(mentionMessage.substring(startIndex));


        SpannableString result = new SpannableString(builder.toString());
        for (final MentionSpanItem item : mentionSpanItems) {

             // Each span keeps its own item, so clearing the shared list on a later call leaves
             // spans that are already set unchanged.
             ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Switcher.switchToContactDetails(widget.getContext(), item.userName);
                }
            };

            result.setSpan(clickableSpan, item.start, item.end, 0);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            result.setSpan(colorSpan, item.start, item.end, 0);

        }

        return result;
    }

    //returns the message with each mention number replaced with the contact name.
    public static String getMentionText(String mentionMessage) {

        if (!mentionMessage.contains("@")) {
            return mentionMessage;
        }

        Pattern searchPattern = Pattern.compile("@\\([0-9]*\\)");
        Matcher matcher = searchPattern.matcher(mentionMessage);

        int startIndex = 0;
        StringBuilder builder = new StringBuilder();
        if (matcher.find()) {
            matcher.reset();
            while (matcher.find()) {
                if (matcher.start() != 0) {
                    String nonMentionText = mentionMessage.substring(startIndex, matcher.start());
                    builder.append(nonMentionText);
                }

                String mention = mentionMessage.substring(matcher.start(), matcher.end());
                builder.append(getNameFromMention(mention));


                startIndex = matcher.end();
            }
        }
        if (startIndex < mentionMessage.length())
            builder.append(mentionMessage.substring(startIndex));


        return builder.toString();
    }

    /**
     * Returns the digits of the mention that covers the position, or null. Both bounds are
     * inclusive: in "a @(12) b" the mention spans 2 to 7, and positions 2 through 7 all give "12".
     */
    public static String getRemovedMentionNumber(int positionOfRemoval, String text) {
        Pattern searchPattern = Pattern.compile("@\\([0-9]*\\)");
        Matcher matcher = searchPattern.matcher(text);
        while (matcher.find()) {
            if (positionOfRemoval >= matcher.start() && positionOfRemoval <= matcher.end()) {
                String mention = text.substring(matcher.start(), matcher.end());
                return mention.substring(2, mention.length() - 1);
            }
        }

        return null;
    }

    public static String getCoreText(SpannableString message) {
        ClickableSpan clickableSpans[] = message.getSpans(0, message.length(), ClickableSpan.class);
        for (ClickableSpan span: clickableSpans) {
        }
        return "";
    }

    public static String getNameString(String mentionMessage) {
        ArrayList<Integer> spanPositions = new ArrayList<>();
        if (!mentionMessage.contains("@")) {
            return mentionMessage;
        }

        Pattern searchPattern = Pattern.compile("@\\([0-9]*\\)");
        Matcher matcher = searchPattern.matcher(mentionMessage);

        int startIndex = 0;
        StringBuilder builder = new StringBuilder();
        if (matcher.find()) {
            matcher.reset();
            while (matcher.find()) {
                if (matcher.start() != 0) {
                    String nonMentionText = mentionMessage.substring(startIndex, matcher.start());
                    builder.append(nonMentionText);

                }

                String mention = mentionMessage.substring(matcher.start(), matcher.end());
                // Stores each name's start and its inclusive end index in the built text as
                // consecutive pairs, which are printed below as <start, end>.
                spanPositions.add(builder.length());
                builder.append(getNameFromMention(mention));
                spanPositions.add(builder.length() - 1);
                startIndex = matcher.end();
            }

        }
        if (startIndex < mentionMessage.length()) {
            builder.append(mentionMessage.substring(startIndex));
        }

        for(int i=0;i<spanPositions.size()-1;i+=2) System.out.println("<"+spanPositions.get(i) + ", " + spanPositions.get(i+1)+">");

        return builder.toString();
    }

    /**
     * Takes the digits between "@(" and ")" and returns what NameResolver gives for them.
     */
    private static String getNameFromMention(String mention) {
        String number = mention.substring(2, mention.length() - 1);
        String name = NameResolver.getContactNameFromNumberOrEmail(number);

        return name;
    }

    public static void main(String args[]) {
        String mentionMessage = "@(15550100001) hi @(15550100002), good to see you @(15550100001) ok?";
        String test = "hello all, give thanks to Allah.";
        SpannableString message = getMentionSpannable(mentionMessage);
        getCoreText(message);
    }
}
