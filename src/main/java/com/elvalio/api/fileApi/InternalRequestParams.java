/*
 * Carries one upload or download request through the worker queues: its type, URL, form data,
 * original and compressed file maps, download target, response client and profile-picture flag.
 * Values are set once through Builder and read through package-private getters; the only later
 * change is cloneUploadingFilesToCompressedUploadingFiles, which CompressorThread calls before
 * replacing entries with compressed files. Maps are held by reference, so changes the caller or
 * FileApi makes to them stay visible through this object. toString renders a multi-line text dump.
 */
package com.elvalio.api.fileApi;

import com.elvalio.api.fileApi.types.RequestType;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

class InternalRequestParams {
    private RequestType requestType;
    private String url;
    private Map<String,String> formDatas;
    private Map<String,File> uploadingFiles;
    /**
     * Null until cloneUploadingFilesToCompressedUploadingFiles runs, which CompressorThread does
     * only when compression is enabled and a temp directory is set.
     */
    private Map<String,File> compressedUploadingFiles;
    private File downloadDestFile;
    private InternalResponseClient responseClient;
    private boolean isProfilePicture;

    RequestType getRequestType() {
        return requestType;
    }

    String getUrl() {
        return url;
    }

    File getDownloadDestFile() {
        return downloadDestFile;
    }

    Map<String, File> getUploadingFiles() {
        return uploadingFiles;
    }

    Map<String, String> getFormDatas() {
        return formDatas;
    }

    Map<String, File> getCompressedUploadingFiles() {
        return compressedUploadingFiles;
    }

    InternalResponseClient getResponseClient() {
        return responseClient;
    }

    boolean isProfilePicture() {
        return isProfilePicture;
    }

    /**
     * Copies into a new Hashtable so that compressed files can replace entries without altering
     * uploadingFiles; uploadingFiles must be non-null, and a null key or value makes Hashtable.put
     * throw.
     */
    void cloneUploadingFilesToCompressedUploadingFiles()
    {
        compressedUploadingFiles = new Hashtable<>();
        for (String key : uploadingFiles.keySet())
        {
            compressedUploadingFiles.put(key, uploadingFiles.get(key));
        }
    }

    static final class Builder {
        private RequestType requestType;
        private String url;
        private Map<String, String> formDatas;
        private Map<String, File> uploadingFiles;
        private File downloadDestFile;
        private InternalResponseClient responseClient;
        private boolean isProfilePicture;

        public Builder() {
        }

        Builder withRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        Builder withFormDatas(Map<String, String> formDatas) {
            this.formDatas = formDatas;
            return this;
        }

        Builder withUploadingFiles(Map<String, File> uploadingFiles) {
            this.uploadingFiles = uploadingFiles;
            return this;
        }

        Builder withDownloadDestFile(File downloadDestFile) {
            this.downloadDestFile = downloadDestFile;
            return this;
        }

        Builder withResponseClient(InternalResponseClient responseClient) {
            this.responseClient = responseClient;
            return this;
        }

        Builder withIsProfilePicture(boolean isProfilePicture)
        {
            this.isProfilePicture = isProfilePicture;
            return this;
        }

        /**
         * Fields left unset stay null or false, and compressedUploadingFiles is never set here.
         */
        InternalRequestParams build() {
            InternalRequestParams internalRequestParams = new InternalRequestParams();
            internalRequestParams.requestType = this.requestType;
            internalRequestParams.formDatas = this.formDatas;
            internalRequestParams.downloadDestFile = this.downloadDestFile;
            internalRequestParams.uploadingFiles = this.uploadingFiles;
            internalRequestParams.url = this.url;
            internalRequestParams.responseClient = this.responseClient;
            internalRequestParams.isProfilePicture = this.isProfilePicture;

            return internalRequestParams;
        }
    }

    @Override
    public String toString() {
        String toString = url + "\nrequestType=" + requestType+"\n";
        // Each section is printed only for a non-null map, one entry per line as key, three
        // spaces, value.
        if(formDatas != null)
        {
            toString += "*******************form Data******************************\n";
            for (String key : formDatas.keySet())
            {
                toString += key + "   " + formDatas.get(key)+"\n";
            }
            toString += "*********************************************************\n";
        }
        if(uploadingFiles != null)
        {
            toString += "********************uploading files*******************************\n";
            for (String key : uploadingFiles.keySet())
            {
                toString += key + "   " + uploadingFiles.get(key)+"\n";
            }
            toString += "**********************************************************\n";
        }

        if(downloadDestFile != null)
        {
            toString += "Download dest file :"+downloadDestFile.getAbsolutePath();
        }

        return toString;
    }
}
