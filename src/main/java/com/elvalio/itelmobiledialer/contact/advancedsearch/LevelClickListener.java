/*
 * Callback that receives the organogram level the user tapped.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch;

import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Level;

public interface LevelClickListener {
    void onLevelClick(Level level);
}
