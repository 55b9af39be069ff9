/*
 * Callback giving upload progress per qcid, with the percentage passed as a String.
 */
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileUploadProgressListener
{
	void onUploadProgress(String qcid, String progressPercentage);
}
