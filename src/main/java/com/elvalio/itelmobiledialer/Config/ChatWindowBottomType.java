/*
 * Selects the chat window bottom layout: Mini gives the mini view, and anything else gives the
 * details view.
 */
package com.elvalio.itelmobiledialer.Config;

public enum ChatWindowBottomType {
    Mini, Maxi
}
