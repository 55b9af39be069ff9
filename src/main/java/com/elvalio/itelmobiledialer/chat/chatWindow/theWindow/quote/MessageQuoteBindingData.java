/*
 * Plain mutable holder of quote display values; both visibility fields start as View.GONE until
 * set.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote;

import android.view.View;

public class MessageQuoteBindingData {
    public String name;
    public String message;
    public String filePath;
    public int previewVisibility = View.GONE;
    public int videoIconVisibility = View.GONE;
}
