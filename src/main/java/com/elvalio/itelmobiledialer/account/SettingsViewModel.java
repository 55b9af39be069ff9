/*
 * Exposes the selected language and video quality to settings screens as read-only LiveData. The
 * video quality holder is the static one in VideoQuality, reset from the saved preference each
 * time a model is constructed.
 */
package com.elvalio.itelmobiledialer.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.language.Languages;

public class SettingsViewModel extends ViewModel {
    private MutableLiveData<String> language;
    private MutableLiveData<String> videoQuality;

    public SettingsViewModel() {
        language = Languages.getLiveCurrentSelectedLanguage();
        videoQuality = VideoQuality.getLiveCurrentVideoQuality();
    }

    public LiveData<String> getLanguage() {
        return language;
    }

    public LiveData<String> getVideoQuality() {
        return videoQuality;
    }
}
