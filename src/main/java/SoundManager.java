import com.nokia.mid.sound.Sound;

/**
 * Single instance holding four tone clips: 0 start, 1 down, 2 word, 3 game over.
 */
public class SoundManager {
	
	private volatile boolean disabled = false;
	
	private Sound[] clips = new Sound[4];
	private volatile int currentPriority = 0;

	private static final SoundManager instance = new SoundManager();
	
	public static SoundManager getInstance() {
		return instance;
	}
	
	public SoundManager() {
		int volumeLevel = 255;
		
		clips[0] = new Sound(ResourceLoader.readResource("/Start.ott"), 
 			Sound.FORMAT_TONE);
 		clips[0].setGain(volumeLevel);
 			
		clips[1] = new Sound(ResourceLoader.readResource("/down.ott"), 
 			Sound.FORMAT_TONE);
 		clips[1].setGain(volumeLevel);
 		
		clips[2] = new Sound(ResourceLoader.readResource("/word.ott"), 
 			Sound.FORMAT_TONE);
 		clips[2].setGain(volumeLevel);
 		
		clips[3] = new Sound(ResourceLoader.readResource("/gameover.ott"), 
 			Sound.FORMAT_TONE);
 		clips[3].setGain(volumeLevel);
	}	
	
	public boolean isEnabled() {
		// Sound follows soundOn, the switch set in menu state 3.
		return GameSettings.soundOn;
	}
	
	//a clip that is still playing is only restarted with an equal or higher priority
	private void playClip(final int index, final int priority) {
		if(disabled || !isEnabled())
			return; //nothing will happen
		
		try {
			if(clips[index] != null && clips[index].getState() == Sound.SOUND_PLAYING) {
				//a clip is already playing, check the priority
				if(priority >= currentPriority) {
					clips[index].play(1);
					currentPriority = priority;
				}
			} else {
				clips[index].play(1);
				currentPriority = priority;
			}
		} catch (Exception e) {
			// Any failure, including an index outside 0 to 3, resets the priority so later clips
			// are not held back.
			currentPriority = 0;
		}
	}
	
	public void play(final int index, final int priority) {
		playClip(index, priority);
	}
}
