/*
 * Keeps one plain-text log file per day on external storage under "<app name>/logs", named by the
 * current date as yyyy_MM_dd. log() prepends each entry by reading the whole file and rewriting it
 * with the new line first, so the newest entry is at the top; clear() empties today's file and
 * getLogs() returns its beginning. Every public method goes through getLogFile(), which creates
 * the directory and file on demand, and each reports I/O failures through I.err instead of
 * throwing.
 */
package com.elvalio.itelmobiledialer.developerTools;

import android.os.Environment;

import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.I;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PersistentLog {
    public static void log(String log) {
        try {

            File logFile = getLogFile();
            if (logFile != null) {
                StringBuilder logs = new StringBuilder();
                logs.append(log);
                logs.append(System.lineSeparator());
                // If the read fails, readFile yields an empty string, and the file is then
                // rewritten holding only the new entry.
                String currentContent = readFile(logFile);
                logs.append(currentContent);
                writeFile(logFile, logs.toString());
            }
            else {
                I.err("null file");
            }

        }
        catch (IOException e) {
            I.err(e);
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
                I.err("null file");
            }
        }
        catch (IOException e) {
            I.err(e);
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
            // FileWriter opened without an append flag truncates the file first, which is why
            // log() must pass the old content back in; failures here only print to standard
            // output.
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
            // The length check runs before each append and lines are joined with no separator, so
            // the result can pass 20000 characters by up to one line. Because log() prepends, this
            // returns the newest entries.
            while ((line = bufferedReader.readLine()) != null && currentLogs.length() < 20000) {
                currentLogs.append(line);
            }
            bufferedReader.close();
            return currentLogs.toString();

        }
        catch (IOException e) {
            I.err(e);
            e.printStackTrace();
            return "";
        }
    }

    private static File getLogFile() throws IOException {
        boolean isSuccess = false;
        File file = new File(getLogDirectory(), getLogFileName());
        if (!file.exists()) {
            // Returns null when createNewFile reports failure; callers treat null as "report and
            // skip".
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
        // The name changes with the calendar date in the default time zone, so a new file starts
        // each day; Locale.ENGLISH keeps the digits ASCII.
        return simpleDateFormat.format(today);
    }

    private static File getLogDirectory() {
        String appName = AppContext.getAccess().getName();
        String logPath = appName + File.separator + "logs";
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), logPath);
        if (!mediaDirectory.exists()) {
            // If the directory cannot be made, the later createNewFile call throws IOException,
            // which the public methods catch.
            mediaDirectory.mkdirs();
        }
        return mediaDirectory;
    }
}
