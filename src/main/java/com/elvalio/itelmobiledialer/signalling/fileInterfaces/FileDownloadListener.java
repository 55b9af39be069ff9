/*
 * Callback for a finished download, with success and cache flags.
 */
package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

public interface FileDownloadListener 
{	
	void OnDownloadFinished(String fullResUrl, Boolean isDownloadSuccessful, boolean isCached);
}
