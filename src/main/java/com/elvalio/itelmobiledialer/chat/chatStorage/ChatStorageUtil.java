/*
 * Turns a byte count into text with two decimals, picking the unit by strict thresholds.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

public class ChatStorageUtil {

    public static String findSizeText(long totalLength){

        String size;
        // The comparisons are strict, so exactly 1048576 bytes prints "1024.00 KB", and 1536 bytes
        // prints "1.50 KB".
        if (totalLength > 1024 * 1024 * 1024){
            double sizeInGb = (double)totalLength / (1024 * 1024 * 1024);
            size = String.format("%.2f GB", sizeInGb);
        }else if (totalLength > 1024 * 1024){
            double sizeInMb = (double)totalLength / (1024 * 1024);
            size = String.format("%.2f MB", sizeInMb);
        }
        else{
            double sizeInKb = (double)totalLength / (1024);
            size = String.format("%.2f KB", sizeInKb);
        }
        return size;
    }
}
