package com.elvalio.api.fileApi.imageProcessors;

import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The picture hash the server stores with a profile picture: ProfilePicUploadDownloadHelper's
 * checksum, so both upload paths send equal hashes.
 */
public class ImageHashGenerator {

    public static byte[] getByteArrayFromImage(String filePath) throws IOException {
        try (FileInputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toByteArray();
        }
    }

    public static long computeHash(byte[] imageData) {
        return ProfilePicUploadDownloadHelper.computeHash(imageData);
    }
}
