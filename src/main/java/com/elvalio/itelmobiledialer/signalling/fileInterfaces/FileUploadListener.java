package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

import com.elvalio.itelmobiledialer.signalling.message.IMInfo;

public interface FileUploadListener 
{	
	/**
	 * Called on success and failure alike; check isFileUploadSuccessful before using fileName.
	 */
	void OnUploadFinished(String user, String gID, String fileName, String filePath, String caption,
			String callerID, boolean isFileUploadSuccessful, int e2e, IMInfo iminfo);

}
