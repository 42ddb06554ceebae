import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Used to maintain game settings
 *
 */
public class GameSettings implements Saveable
{
	public static String lettersPath = "/Letters.png";
	
	public static String backgroundPaths[] = {"/Background01.png","/Background02.png","/Background03.png","/Background04.png"};
	
	public static String planePath = "/plane.png";
	
	public static String gameoverPath = "/Gameover.png";
	
	// Opening screen
	public static String openingPath = "/OpeningPage.png";
	
	public static String instructionsPath = "/instructions.txt";
	
	public static String aboutPath = "/about.txt";
	
	public static int backgroundIndex = 0;
	
	// Used to access the saved-game store
	public static String savedGameStoreName = "WTboard";
	
	// Used to access the settings store
	public static String settingsStoreName = "WTsettings";
	
	// The maximum length of a name typed into a form
	public static int maxNameLength = 7;
	

	/**
	 * Items are fetched by position through getMenuItem, so the number under each entry must
	 * follow the array order.
	 */
	public static String menuItems[] =
	{
		"Menu",
//		0
		
		"Settings",
//      1

		"Level",
//		2

		"Sound",
//		3

		"Next Letter",
//		4

		"Continue",
//		5

		"New Game",
//		6

		"Scores",
//		7

		"Directions",
//		8

		"About",
//		9

		"On",
//		10

		"Off",
//		11

		"1",
//		12

		"2",
//		13

		"3",
//		14

		"4",
//		15

		"5",
//		16

		"6",
//		17

		"7",
//		18

		"8",
//		19

		"9",
//		20

		"10",
//		21

		"Score",
//		22

		"Name: ",
//		23

		"Exit",
//		24

		"Select",
//		25

		"Back",
//		26

		"Reset Highscores",
//		27
	};


	// Whether the next letter is previewed
	public static boolean nextLetterOn = true;


	// Whether sound is on or off
	public static boolean soundOn;


	// The level the player last played at.
	public static int level = 1;
	
	public static String playerName = "Name";


	// The 5 highscores
	private static String highscores[] = {"---,---","---,---","---,---","---,---","---,---"};
	
	/**
	 * This is the loop bound for shifting, saving and loading, and it must not exceed the five
	 * slots of highscores.
	 */
	public static int highscoreCount = 5;

	
	// A singleton
	private static GameSettings instance = new GameSettings();

	/**
	 * Returns the string at position index
	 * 
	 * @param index The index of the item to get
	 * @return The requested item
	 */
	public static String getMenuItem(int index)
	{
		return menuItems[index];
	}


	/**
	 * Inserts a player into the list at position
	 * 
	 * Will cause the last highscorer to be pushed off the end of the list
	 *
	 */
	public static void addHighscore(int position, String name, int highscore)
	{
		// Entries from position onward move down one slot and the last one is dropped. Inserting
		// at 1 moves slots 1 to 3 into 2 to 4. position must lie in 0 to highscoreCount-1.
		for(int i=highscoreCount-1;i>position;i--)
		{
			highscores[i] = highscores[i-1];
		}
		// Entries are split at the first comma, so a name "A,B" scoring 40 reads back as name "A"
		// and score -1.
		highscores[position] = name+","+highscore;
		saveSettings();
	}

	
	/**
	 * Highscores in the format <name>,<highscore>
	 * This gets the highscore, by getting the substring after the ,
	 * 
	 * @return the highscore at index, or -1 if the entry holds no number
	 */
	public static int getHighscore(int index)
	{
		String hs = highscores[index].substring(highscores[index].indexOf(",")+1);
		try
		{
			return Integer.parseInt(hs);
		}
		// Empty entries ("---") are not numbers
		catch (Exception ignore)
		{
			return -1;
		}
	}


	/**
	 * Highscores in the format <name>,<highscore>
	 * This gets the name, by getting the substring before the ,
	 * 
	 * @return the name of the highscorer at index
	 */
	public static String getHighscoreName(int index)
	{
		return highscores[index].substring(0, highscores[index].indexOf(","));
	}

	
	public static void loadSettings()
	{
		RecordStoreManager rsm = RecordStoreManager.getInstance();
		if (rsm.exists(settingsStoreName))
		{
			try
			{
				// On a load error, fields keep whatever read had set before it failed.
				rsm.load(settingsStoreName,instance);
			}
			catch (Exception ignore) {}
		}
		else
		{
			level = 1;
			soundOn = true;
			nextLetterOn = true;
			playerName = "Name";
			for(int i=0;i<highscoreCount;i++)
			{
				highscores[i] = "---,---";
			}
			// Writing the defaults creates the store, so later calls take the load branch.
			saveSettings();
		}
	}
	
	
	public static void saveSettings()
	{
		try
		{
			// All state is static, so any instance writes the same data.
			RecordStoreManager.getInstance().save(settingsStoreName,new GameSettings());
		}
		catch (Exception e) { }
	}
	
	
	public static void resetSettings()
	{
		// Reset settings and highscores
		RecordStoreManager.getInstance().deleteStore(settingsStoreName);
		// Nothing is saved here; the settings store returns on the next saveSettings call.
		RecordStoreManager.getInstance().deleteStore(savedGameStoreName);
		
		level = 1;
		soundOn = true;
		nextLetterOn = true;
		playerName = "Name";
		for(int i=0;i<GameSettings.highscoreCount;i++)
		{
			highscores[i] = "---,---";
		}
	}

	
	/**
	 * This field order is the stored format and must match read exactly.
	 */
	public void write(DataOutputStream dos)
	{
		try
		{
			dos.writeBoolean(nextLetterOn);
			dos.writeBoolean(soundOn);
			dos.writeInt(level);
			dos.writeUTF(playerName);
			for(int i=0;i<highscoreCount;i++)
			{
				dos.writeUTF(highscores[i]);
			}
		}
		catch(Exception ex)
		{
			// Save/Load errors must be caught and never propagated further
			// The game will just have to assume some default values during load
			// and will just forget about any changes made in save
		}
	}

	/**
	 * If the data ends early, the fields read so far keep their new values and the rest keep their
	 * old ones.
	 */
	public void read(DataInputStream dis)
	{
		try
		{
			nextLetterOn = dis.readBoolean();
			soundOn = dis.readBoolean();
			level = dis.readInt();
			playerName = dis.readUTF();
			for(int i=0;i<highscoreCount;i++)
			{
				highscores[i] = dis.readUTF();
			}
		}
		catch(Exception ex)
		{
			// Save/Load errors must be caught and never propagated further
			// The game will just have to assume some default values during load
			// and will just forget about any changes made in save
		}
	}

}
