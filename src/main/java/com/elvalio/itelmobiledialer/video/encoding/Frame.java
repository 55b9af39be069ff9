/*
 * One encoded H.264 NAL unit awaiting packetizing, with sequence id, timestamp, end-of-frame mark
 * and FFMPEG flag.
 */
package com.elvalio.itelmobiledialer.video.encoding;

public class Frame {
        public byte[] frameData;
        public int id;
        public boolean ffmpeg;
        public long timestamp;
        public boolean mark;
        
        public Frame(int id){
                this.id = id; 
                ffmpeg = false;
                mark = false;
        }
}
