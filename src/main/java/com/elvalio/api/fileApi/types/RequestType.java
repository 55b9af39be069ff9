package com.elvalio.api.fileApi.types;

public enum RequestType {
    UPLOAD,
    DOWNLOAD
}
