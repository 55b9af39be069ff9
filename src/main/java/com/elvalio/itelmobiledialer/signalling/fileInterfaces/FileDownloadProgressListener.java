/*
 * Callback giving download progress per qcid, with the percentage passed as a String.
 */
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileDownloadProgressListener
{
	void onDownloadProgress(String qcid, String progressPercentage);
}
