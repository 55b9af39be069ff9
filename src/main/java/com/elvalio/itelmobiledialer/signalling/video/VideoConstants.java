/*
 * Preference keys and values shared by the video codec probe: keys for the H.264 and H.263 encoder
 * names and color formats, a NOT_FOUND marker, and the key and value that send H.264 to FFmpeg.
 */
package com.elvalio.itelmobiledialer.signalling.video;

public interface VideoConstants {
    String VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME = "video_available_mediacodec_h264_encoder_name";
    String VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME = "video_available_mediacodec_h263_encoder_name";

    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 = "video_available_mediacodec_colorformat_for_h264";
    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 = "video_available_mediacodec_colorformat_for_h263";

    /**
     * Both stored as a value and used as the read default, so a missing key and a failed probe
     * look the same.
     */
    String NOT_FOUND = "not_found";

    String VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264 = "video_selected_codec_for_next_run_for_h264";
    String VIDEO_CODEC_LIBRARY_FFMPEG = "video_codec_library_ffmpeg";
}
