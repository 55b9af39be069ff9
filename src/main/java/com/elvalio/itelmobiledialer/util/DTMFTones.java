package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class DTMFTones {

	private ToneGenerator tones;

	public DTMFTones() {

	}
	
	private void init(){
		tones = new ToneGenerator (AudioManager.STREAM_MUSIC, 60);
	}
	
	/**
	 * Creates a ToneGenerator on every call, releasing the previous one; tone values outside 0–11 play nothing.
	 */
	public void playTone(int tone){

		if (tones != null) {
			release();
		}
		init();
		if (tone > -1 && tone < 12 ){
			tones.startTone (tone, 150);
		}
	}
	
	private void release(){
		tones.release();
	}
}
