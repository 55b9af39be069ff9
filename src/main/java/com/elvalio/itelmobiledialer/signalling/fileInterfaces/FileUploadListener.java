package com.elvalio.itelmobiledialer.signalling.fileInterfaces;

import com.elvalio.itelmobiledialer.signalling.message.IMInfo;

public interface FileUploadListener 
{	
	/**
	 * Called on success and failure alike; check isFileUploadSuccessful before using the URLs.
	 */
	void OnUploadFinished(String qcitstring,String file_url, String thumbnail_url, String qcid, 
			String qMIME_TYPE, boolean isFileUploadSuccessful, int error_code, IMInfo iminfo);

}
