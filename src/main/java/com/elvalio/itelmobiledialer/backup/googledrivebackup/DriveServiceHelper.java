/*
 * Keeps a per-user chat backup as one named file in the Drive app data folder, and finds, creates,
 * reads and overwrites that file. Each public method submits a lambda to one single-thread
 * executor and returns a Task, so Drive calls run off the caller's thread and in the order they
 * were submitted. Lookups match the file by the name built in the constructor, while readFile and
 * saveFile take an explicit file id. getConnectionResult and checkBackUpExists also broadcast
 * BackUpOperationStatus events through DialerEventHook and record a last-error code when they
 * fail.
 */
package com.elvalio.itelmobiledialer.backup.googledrivebackup;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.eventlistener.BackupOperationStatusData;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveServiceHelper {
    /**
     * There is only one worker thread, so a save submitted after a lookup runs only after that
     * lookup has finished.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;
    /**
     * The Drive space for app-private data; every list call below is limited to it.
     */
    private static final String PARENT_FOLDER = "appDataFolder";
    private String backupFileName = "base-dialer-chat-backup";
    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
        // The user name is appended so that each account gets its own file name; a null name is
        // appended as the text null.
        String userName = UserDataManager.getUserName();
        backupFileName = backupFileName + userName;
    }
    /**
     * Lists the app folder with all fields requested, so that the modified time and size can be
     * read, and then dispatches one status event. The Task yields false when Drive answered and
     * true after an error was reported.
     */
    public Task<Boolean>getConnectionResult(){
        return Tasks.call(mExecutor,()-> {
            try {
                BackupFileInfo actualBackupFileInfo=null;
                FileList result = mDriveService.files().list().setSpaces(PARENT_FOLDER).setFields("*").execute();
                // The loop does not break, so the last matching file is the one reported; if
                // nothing matches, the event carries null backup info.
                for (com.google.api.services.drive.model.File file : result.getFiles()) {
                    if (file.getName().equals(backupFileName)) {
                        actualBackupFileInfo=new BackupFileInfo(true);
                        actualBackupFileInfo.setFileId(file.getId());
                        actualBackupFileInfo.setLastModified(file.getModifiedTime().getValue());
                        actualBackupFileInfo.setSize(file.getSize());
                      }
                }
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder().backupFileInfo(actualBackupFileInfo).isGoogleDrivePermitted(true).isGoogleDriveReachable(true).build());
                return false;
            } catch (UserRecoverableAuthIOException e) {
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder().isGoogleDriveReachable(true).isGoogleDrivePermitted(false).backupDone(0).build());
                UserDataManager.setChatBackupLastError("auth_error");
                return true;
            } catch (IOException ex) {
                // Any other IO failure is reported as Drive being unreachable.
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder().backupDone(0).isGoogleDriveReachable(false).build());
                UserDataManager.setChatBackupLastError("newtork_error");
                return true;
            }
            });
    }
    /**
     * Returns the id of the first file with the backup name, creating a file with that name in the
     * app folder when none exists. Any exception, including the IOException thrown for a null
     * creation result, yields a null id rather than a failed Task.
     */
    public Task<String> getChatBackUpFileId() {
        return Tasks.call(mExecutor, () -> {
                    try {
                        String chatBackupFileId = null;
                        FileList result = mDriveService.files().list().setSpaces(PARENT_FOLDER).execute();
                        for (com.google.api.services.drive.model.File file : result.getFiles()) {
                            if (file.getName().equals(backupFileName)) {
                                chatBackupFileId =file.getId();
                                break;
                            }
                        }
                        if(chatBackupFileId==null) {
                            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                                    .setParents(Collections.singletonList("appDataFolder"))
                                    .setName(backupFileName);
                            // Only the metadata is sent here; no content is uploaded.
                            com.google.api.services.drive.model.File googleFile = mDriveService.files().create(metadata).execute();
                            if (googleFile == null) {
                                throw new IOException(
                                        "Null result when requesting file creation.");
                            }
                            chatBackupFileId =googleFile.getId();
                        }
                        return chatBackupFileId;
                    }
                    catch(Exception ex){
                        return null;
                    }
                }
        );
    }
    /**
     * Returns info for the first file with the backup name. If nothing matches, or after an auth
     * or IO error, it returns BackupFileInfo(false); errors also dispatch the same events and
     * error codes as getConnectionResult.
     */
    public Task<BackupFileInfo>checkBackUpExists(){
        return Tasks.call(mExecutor,()-> {
            BackupFileInfo actualBackupFileInfo=null;
            try {
                FileList result = mDriveService.files().list().setSpaces(PARENT_FOLDER).setFields("*").execute();
                for (com.google.api.services.drive.model.File file : result.getFiles()) {
                    if (file.getName().equals(backupFileName)) {
                        actualBackupFileInfo=new BackupFileInfo(true);
                        actualBackupFileInfo.setFileId(file.getId());
                        actualBackupFileInfo.setLastModified(file.getModifiedTime().getValue());
                        actualBackupFileInfo.setSize(file.getSize());
                        return actualBackupFileInfo;
                    }
                }
            } catch (UserRecoverableAuthIOException e) {
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder().isGoogleDriveReachable(true).isGoogleDrivePermitted(false).backupDone(0).build());
                UserDataManager.setChatBackupLastError("auth_error");
            } catch (IOException ex) {
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder().backupDone(0).isGoogleDriveReachable(false).build());
                UserDataManager.setChatBackupLastError("newtork_error");
            }
            return new BackupFileInfo(false);
        });
    }
    /**
     * Makes two requests, one for the metadata that gives the name and one for the media body as a
     * stream. Exceptions are not caught, so a failure fails the Task.
     */
    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            // Retrieve the metadata as a File object.
            com.google.api.services.drive.model.File metadata = mDriveService.files().get(fileId).execute();
            String name = metadata.getName();
            try (InputStream is = mDriveService.files().get(fileId).executeMediaAsInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line terminators, so a body with the lines a and b comes back as
                // ab.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String contents = stringBuilder.toString();

                return Pair.create(name, contents);
            }
        });
    }
    /**
     * Overwrites the file's content as application/json and sets its name again, then lists the
     * folder once more so the returned info shows the new size and time. Here too the last
     * matching file wins, and any failure in the update or the list makes the Task yield null.
     */
    public Task<BackupFileInfo> saveFile( String fileId, String fileContent) {

        return Tasks.call(mExecutor, () -> {
            try {
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                        .setName(backupFileName);
                ByteArrayContent contentStream = ByteArrayContent.fromString("application/json", fileContent);
                mDriveService.files().update(fileId, metadata, contentStream)
                        .execute();
                BackupFileInfo actualBackupFileInfo=null;
                FileList result = mDriveService.files().list().setSpaces(PARENT_FOLDER).setFields("*").execute();
                for (com.google.api.services.drive.model.File file : result.getFiles()) {
                    if (file.getName().equals(backupFileName)) {
                        actualBackupFileInfo=new BackupFileInfo(true);
                        actualBackupFileInfo.setFileId(file.getId());
                        actualBackupFileInfo.setLastModified(file.getModifiedTime().getValue());
                        actualBackupFileInfo.setSize(file.getSize());
                    }
                }
                return actualBackupFileInfo;
            }
            catch(Exception ex) {
                return  null;
            }
        });
    }
}
