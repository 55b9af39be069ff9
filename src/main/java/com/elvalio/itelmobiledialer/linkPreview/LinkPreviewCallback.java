/*
 * Declares onPre and onPos; onPos receives the SourceContent and an isNull flag.
 */
package com.elvalio.itelmobiledialer.linkPreview;


public interface LinkPreviewCallback {
        void onPre();

        void onPos(SourceContent sourceContent, boolean isNull);
}
