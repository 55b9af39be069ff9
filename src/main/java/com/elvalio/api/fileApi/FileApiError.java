/*
 * Checked exception carrying only a message, passed to upload and download listeners when a
 * request fails.
 */
package com.elvalio.api.fileApi;

public class FileApiError extends Exception {
    public FileApiError(String message){
        super(message);
    }
}
