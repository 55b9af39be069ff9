/*
 * Callback that receives the path of the file the user selected.
 */
package com.elvalio.itelmobiledialer.confide;

public interface ConfideFileSelectionListener {
  void onFileSelect(String filePath);
}
