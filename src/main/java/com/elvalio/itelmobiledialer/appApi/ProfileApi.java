package com.elvalio.itelmobiledialer.appApi;

import android.content.Context;
import android.text.TextUtils;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The user's profile on the billing server's picture handler: read it into the local store, send
 * changed fields, upload the profile and NID pictures, and fetch a profile picture (the user's own
 * for a null number) into the picture directory.
 */
public class ProfileApi {
    private static final String ROUTE = "/profilePictureHandler.do";
    private static final String FILE_ROUTE = "/UploadDownloadFile.do";
    private static final TaggedLogger logger = new TaggedLogger("ProfileApi");

    private static HashMap<String, String> nonceParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", "getNonce");
        params.put("user", UserDataManager.getUserName());
        params.put("username", UserDataManager.getUserName());
        return params;
    }

    /** Fetches the profile and stores name, e-mail, NID, designation and office; the listener gets null on success. */
    public static void syncUserProfileInfo(ProfileInfoSyncListener listener) {
        HashMap<String, String> form = new HashMap<>();
        form.put("requesttype", "getProfileInfo");
        form.put("contentType", "json");
        API.getAccess().makeRequest(ROUTE, form, nonceParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    storeProfile(response);
                    listener.onDone(null);
                } catch (Exception e) {
                    logger.error(e);
                    listener.onDone(e);
                }
            }

            @Override
            public void onFailed(String error) {
                listener.onDone(new Exception(error));
            }
        });
    }

    static void storeProfile(String response) {
        JsonObject answer = new Gson().fromJson(response, JsonObject.class);
        JsonObject info = answer.has("profileInfo") && answer.get("profileInfo").isJsonObject()
                ? answer.getAsJsonObject("profileInfo") : answer;
        String name = text(info, "name"), email = text(info, "emailID"), nid = text(info, "nationalOrPassportID");
        if (name != null) UserDataManager.setFullName(name);
        if (email != null) UserDataManager.setEmail(email);
        if (nid != null) UserDataManager.setNid(nid);
        if (text(info, "designation") != null) UserDataManager.setDesignation(text(info, "designation"));
        if (text(info, "company") != null) UserDataManager.setOfficeName(text(info, "company"));
        if (text(info, "dateOfBirth") != null) PreferenceDataManager.quickPut("dateofbirth", text(info, "dateOfBirth"));
        if (text(info, "nationality") != null) PreferenceDataManager.quickPut("nationality", text(info, "nationality"));
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** Sends the given fields (null ones are left out) as the user's profile. */
    public static void updateUserProfileInfo(String name, String email, String nationality, String dateOfBirth, String nid,
                                             ApiResponseListener listener) {
        HashMap<String, String> form = new HashMap<>();
        form.put("requesttype", "updateInfo");
        form.put("updateData", "1");
        if (name != null) form.put("name", name);
        if (email != null) form.put("emailID", email);
        if (nationality != null) form.put("nationality", nationality);
        if (dateOfBirth != null) form.put("dateOfBirth", dateOfBirth);
        if (nid != null) form.put("nationalOrPassportID", nid);
        API.getAccess().makeRequest(ROUTE, form, nonceParams(), listener);
    }

    public static void uploadProfilePicture(String filePath, ProfilePictureUploadListener listener) {
        uploadPicture("uploadImage", filePath, listener);
    }

    public static void uploadNidPicture(String filePath, ProfilePictureUploadListener listener) {
        uploadPicture("uploadNidImage", filePath, listener);
    }

    private static void uploadPicture(String requestType, String filePath, ProfilePictureUploadListener listener) {
        File file = new File(filePath);
        HashMap<String, String> form = new HashMap<>();
        form.put("requesttype", requestType);
        try {
            form.put("hash", String.valueOf(ProfilePicUploadDownloadHelper.computeHash(Files.readAllBytes(file.toPath()))));
        } catch (Exception e) {
            listener.onFailure(e);
            return;
        }
        HashMap<String, File> files = new HashMap<>();
        files.put("file", file);
        FileApi.Upload.upload(ROUTE, form, files, nonceParams(), true, new FileUploadListener() {
            @Override
            public void onUploadFinished(String response) {
                listener.onProfilePictureUploaded();
            }

            @Override
            public void onUploadError(FileApiError error) {
                listener.onFailure(error);
            }

            @Override
            public void onUploadProgress(int progress) {
            }
        });
    }

    /** A user's picture is stored on the server as the digits of the number followed by ".jpg". */
    public static void downloadProfilePicture(Context context, String number, FileDownloadListener listener) {
        String owner = TextUtils.isEmpty(number) ? UserDataManager.getUserName() : number;
        File destination = ProfilePicUploadDownloadHelper.getProfilePictureFile(context, number);
        HashMap<String, String> form = new HashMap<>();
        form.put("requesttype", "download");
        form.put("fileName", owner.replaceAll("\\D", "") + ".jpg");
        FileApi.Download.download(FILE_ROUTE, destination, form, nonceParams(), listener);
    }
}
