package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, the phone's tone player, which no registry serves. It
 * keeps only what SoundManager calls and makes no sound, so no clip is ever playing.
 */
public class Sound {

	public static final int FORMAT_TONE = 1;

	public static final int SOUND_PLAYING = 1;

	private static final int SOUND_STOPPED = 0;

	public Sound(byte[] data, int type) {
	}

	public void setGain(int gain) {
	}

	public int getState() {
		return SOUND_STOPPED;
	}

	public void play(int loops) {
	}
}
