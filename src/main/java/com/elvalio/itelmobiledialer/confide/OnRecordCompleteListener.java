/*
 * Callback that asks for a finished recording to be handled and passes along its file path.
 */
package com.elvalio.itelmobiledialer.confide;

public interface OnRecordCompleteListener {
  void onRecordCompleteRequest(OnRecordCompleteListener.RequestType requestType);
  void setFilePath(String filePath);

  enum RequestType {
    ON_RECORD_COMPLETE
  }
}
