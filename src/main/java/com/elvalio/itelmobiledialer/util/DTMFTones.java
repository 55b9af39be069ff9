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
	 * Creates and releases a ToneGenerator on every call; tone values outside 0–11 play nothing.
	 */
	public void playTone(int tone){

		init();
		if (tone > -1 && tone < 12 ){
			tones.startTone (tone, 150);
		}
		
		release();
	}
	
	private void release(){
		tones.release();
	}
}
