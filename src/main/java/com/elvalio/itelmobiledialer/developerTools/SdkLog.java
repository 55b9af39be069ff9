/*
 * Daily prepend-style log kept under a fixed SDK folder on external storage, with files named
 * "sdk_" plus yyyy_MM_dd, that writes only when SIPProvider.DEBUG is true. log() reads today's
 * file, puts the new entry in front and rewrites the whole file; clear() blanks it and getLogs()
 * returns roughly the first 20000 characters. Errors are reported through Log.e under TAG or
 * printed, never thrown.
 */
package com.elvalio.itelmobiledialer.developerTools;

import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Lint flags calls to this class from code that may run below API level 19.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class SdkLog {

    private static final String TAG = "SdkLog";

    public static void log(String log) {
        try {
            // Only log() checks the debug flag, before getLogFile() runs, so logging in non-debug
            // builds creates no directory or file; clear() and getLogs() still create them.
            if (!SIPProvider.DEBUG) return;
            File logFile = getLogFile();
            if (logFile != null) {
                StringBuilder logs = new StringBuilder();
                logs.append(log);
                logs.append(System.lineSeparator());
                String currentContent = readFile(logFile);
                logs.append(currentContent);
                // Each call reads and rewrites the full day's file, so its cost grows with the
                // file's size.
                writeFile(logFile, logs.toString());
            }
            else {
                Log.e(TAG, "log: null file");
            }

        }
        catch (IOException e) {
            Log.e(TAG, "log: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    public static void clear() {
        try {
            File logFile = getLogFile();
            if (logFile != null) {
                writeFile(logFile, "");
            }
            else {
                Log.e(TAG, "clear: null file");
            }
        }
        catch (IOException e) {
            Log.e(TAG, "clear: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private static String readFile(File file) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();

            while (line != null) {
                sb.append(line);
                sb.append(System.lineSeparator());
                line = br.readLine();
            }
            String everything = sb.toString();
            br.close();
            return everything;
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void writeFile(File file, String content) {
        try {
            // Opening without append truncates, so content must hold everything the file should
            // keep.
            FileWriter fw=new FileWriter(file);

            fw.write(content);

            fw.close();
        }
        catch(Exception e){System.out.println(e);}
    }

    public static String getLogs() {
        try {
            File logFile = getLogFile();
            if (logFile == null) {
                return "";
            }
            StringBuilder currentLogs = new StringBuilder();
            String line;

            BufferedReader bufferedReader = new BufferedReader(new FileReader(logFile));
            // Stops once the built string reaches 20000 characters; lines are concatenated without
            // separators, so entry boundaries are lost.
            while ((line = bufferedReader.readLine()) != null && currentLogs.length() < 20000) {
                currentLogs.append(line);
            }
            bufferedReader.close();
            return currentLogs.toString();

        }
        catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static File getLogFile() throws IOException {
        boolean isSuccess = false;
        File file = new File(getLogDirectory(), getLogFileName());
        if (!file.exists()) {
            // createNewFile returns false if the file could not be made or appeared in between,
            // giving null here; an IOException propagates to the caller's catch.
            isSuccess = file.createNewFile();
            if (isSuccess)
                return file;
            else
                return null;
        }
        else {
            return file;
        }
    }

    private static String getLogFileName() {
        long today = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
        return "sdk_" + simpleDateFormat.format(today);
    }

    private static File getLogDirectory() {
        String logPath = "ReveSdk" + File.separator + "logs";
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), logPath);
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }
        return mediaDirectory;
    }
}
