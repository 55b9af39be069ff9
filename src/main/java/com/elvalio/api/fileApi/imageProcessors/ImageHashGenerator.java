package com.elvalio.api.fileApi.imageProcessors;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The picture hash the server stores with a profile picture: the same Fletcher-32 checksum over
 * 16-bit big-endian words (odd length padded with a zero byte) that
 * ProfilePicUploadDownloadHelper.computeHash gives, so both upload paths send equal hashes.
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
        long sum1 = 0xffff, sum2 = 0xffff;
        int words = (imageData.length + 1) / 2;
        int index = 0;
        while (words > 0) {
            int blockLength = Math.min(words, 359);
            words -= blockLength;
            for (; blockLength > 0; blockLength--, index += 2) {
                int low = index + 1 < imageData.length ? imageData[index + 1] & 0xff : 0;
                sum1 += (imageData[index] & 0xff) << 8 | low;
                sum2 += sum1;
            }
            sum1 = (sum1 & 0xffff) + (sum1 >> 16);
            sum2 = (sum2 & 0xffff) + (sum2 >> 16);
        }
        sum1 = (sum1 & 0xffff) + (sum1 >> 16);
        sum2 = (sum2 & 0xffff) + (sum2 >> 16);
        return sum2 << 16 | sum1;
    }
}
