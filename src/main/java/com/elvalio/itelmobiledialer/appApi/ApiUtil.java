/*
 * Builds one shared configuration from the temp media directory path, the file-compression feature
 * flag, the billing URL and the stored user name and password, then hands that same config to both
 * FileApi and API.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileCompressionConfig;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;

public class ApiUtil
{
    /**
     * Values are read once, when this method is called, so later credential changes reach the
     * clients only when it runs again.
     */
    public static void initiateFileApi() {

        String tempFileMediaDirectory = ProfilePicUploadDownloadHelper.getTempFileMediaDirectory().getAbsolutePath();

        // The compression config is built first because it must be nested inside the ApiConfig
        // below.
        FileCompressionConfig compressionConfig = new FileCompressionConfig.FileCompressionConfigBuilder()
                .withFileCompressionEnabled(Features.hasFileCompression())
                .withTempFileDirectory(tempFileMediaDirectory)
                .build();

        ApiConfig apiConfig = ApiConfig.newBuilder()
                .withUrl(DialerService.BILLING_URL)
                .withUserName(UserDataManager.getUserName())
                .withPassword(UserDataManager.getUserPassword())
                .withFileCompressionConfig(compressionConfig)
                .withPrintResponse(true)
                .build();

        // Both clients get the same config object, so they share URL, credentials and compression
        // settings.
        FileApi.configureWith(apiConfig);
        API.configureWith(apiConfig);
    }
}
