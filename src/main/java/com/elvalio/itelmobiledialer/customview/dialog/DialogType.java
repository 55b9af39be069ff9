/*
 * Dialog styles the factory can build: plain default or the Amber layout.
 */
package com.elvalio.itelmobiledialer.customview.dialog;

public enum DialogType{Default, Amber}
