/*
 * Keeps one static, app-wide list of mentioned numbers that callers add to, check and rebuild from
 * message text.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionedMembers
{
   private static ArrayList<String> mentionedMembers = new ArrayList<>();

   public static void add(String processedNumber) {
       mentionedMembers.add(processedNumber);
   }

   public static void clear() {
       mentionedMembers.clear();
   }

   /**
    * Returns the live list itself, so changes made through it change the shared state.
    */
   public static ArrayList<String> getMentionedMembers() {
       return mentionedMembers;
   }

   public static boolean contains(String number) {
       return mentionedMembers.contains(number);
   }

   /**
    * Replaces the list with the digits of each @(digits) mention in the text, in order; a number
    * mentioned twice is added twice.
    */
   public static void refresh(String text) {
       mentionedMembers.clear();

       Pattern searchPattern = Pattern.compile("@\\([0-9]*\\)");
       Matcher matcher = searchPattern.matcher(text);
       while(matcher.find()) {
           String mention = text.substring(matcher.start(), matcher.end());
           String number = mention.substring(2,mention.length()-1);
           add(number);
       }
   }
}
