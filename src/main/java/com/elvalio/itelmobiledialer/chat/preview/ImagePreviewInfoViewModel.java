/*
 * Gives the preview activity a LiveData list of the image and video messages of one chat, queried
 * from MessageRepo.
 */
package com.elvalio.itelmobiledialer.chat.preview;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewInfoViewModel extends ViewModel {
    /**
     * Each call builds a new LiveData from MessageRepo, filtered to Image and Video types,
     * querying by group id when isGroup is true and by number otherwise.
     */
    LiveData<List<ImagePreviewInfo>> getListOfImageView(String target, boolean isGroup){
        List<MimeType> mimeTypes = new ArrayList<>();
        mimeTypes.add(MimeType.Image);
        mimeTypes.add(MimeType.Video);
        if(isGroup){
            return MessageRepo.get().getImagePreviewInfoListByGroupId(target, mimeTypes);
        }else{
            return MessageRepo.get().getImagePreviewInfoListByNumber(target, mimeTypes);
        }

    }
}
