package com.elvalio.itelmobiledialer.appDatabase;

import android.net.Uri;

/**
 * Told which content URI changed after an entity was saved, updated or deleted.
 */
public interface UriNotifyEventListener {
    void onUriNotify(Uri uri);
}
