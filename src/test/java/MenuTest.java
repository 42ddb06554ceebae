/*
 * Walks the main menu and its settings through the phone's keys. menu.state tells the level: 0 for
 * the main entries, 1 for the settings list, 2 for one setting's values; RIGHT and DOWN step
 * forward, LEFT and UP back, and both ends wrap. Settings chosen here are written to the record
 * stores, which restart keeps, so the second half of a test checks them in a freshly started
 * MIDlet. entry reads the selected label through StartTest.entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletHarness.class)
public class MenuTest extends MidletHarness.Phone {

	MenuCanvas menu;

	MenuCanvas menu() throws InterruptedException {
		menu = (MenuCanvas) waitFor(MenuCanvas.class, 20000);
		return menu;
	}

	String entry() {
		return StartTest.entry(menu);
	}

	@Test
	public void entriesWrapAndTheRightSoftKeyGoesBack() throws Exception {
		menu();
		// Stepping back from the first entry wraps round to Exit.
		press(LEFT);
		assertEquals("Exit", entry());
		press(DOWN);
		assertEquals("New Game", entry());
		// Net three steps forward from New Game reach Settings, the same entry that four steps
		// back reach in the other tests.
		press(new int[] {RIGHT, RIGHT, UP, RIGHT, RIGHT});
		assertEquals("Settings", entry());
		// The left soft key opens the settings list, at its first entry.
		press(SOFT_LEFT);
		assertEquals(1, menu.state);
		assertEquals("Level", entry());
		press(SELECT);
		assertEquals(2, menu.state);
		// The right soft key backs out one level at a time, and the main menu comes back at New
		// Game.
		press(SOFT_RIGHT);
		assertEquals(1, menu.state);
		press(SOFT_RIGHT);
		assertEquals(0, menu.state);
		assertEquals("New Game", entry());
	}

	@Test
	public void settingsShowWhenReopenedAndOutliveARestart() throws Throwable {
		menu();
		// Settings > Level > 3, Settings > Sound > Off, Settings > Next Letter > Off
		press(new int[] {LEFT, LEFT, LEFT, LEFT, SELECT, SELECT, RIGHT, RIGHT, SELECT});
		// Sound is one step past Level and Next Letter two past Sound; each value list goes from
		// On to Off with one step right.
		press(new int[] {RIGHT, SELECT, RIGHT, SELECT, RIGHT, RIGHT, SELECT, RIGHT, SELECT});
		assertEquals(1, menu.state);
		press(SELECT);
		// SELECT reopens Level, which now shows the stored 3 as its selected value.
		assertEquals("3", entry());
		assertFalse(SoundManager.getInstance().isEnabled());
		// Runs settingsAreReadBack in a new MIDlet on the same record stores.
		restart(this, "settingsAreReadBack");
	}

	public void settingsAreReadBack() throws Exception {
		menu();
		assertEquals(3, GameSettings.level);
		assertFalse(SoundManager.getInstance().isEnabled());
		press(new int[] {LEFT, LEFT, LEFT, LEFT, SELECT, RIGHT, SELECT});
		// Reopening Sound shows Off, the value stored before the restart.
		assertEquals("Off", entry());
		press(new int[] {SOFT_RIGHT, RIGHT, RIGHT, SELECT});
		assertEquals("Off", entry());
		press(new int[] {SOFT_RIGHT, SELECT});
		assertEquals("3", entry());
	}

	@Test
	public void directionsShowTheInstructionsAndBackReturns() throws Exception {
		menu();
		press(new int[] {RIGHT, RIGHT, SELECT});
		// RIGHT, RIGHT and SELECT open the Directions form.
		Form form = (Form) current();
		assertEquals("Directions", form.getTitle());
		LineReader file = new LineReader(GameSettings.instructionsPath);
		// Only even items are compared: each should hold the next line of the instructions file,
		// in order.
		for (int i = 0; i < form.size(); i += 2) {
			assertEquals(file.readLine(), ((StringItem) form.get(i)).getText());
		}
		assertEquals(null, file.readLine());
		// LineReader gives null both at the end of a file and for a file that is not there.
		assertEquals(null, new LineReader("/missing.txt").readLine());
		command("Back");
		assertTrue(current() instanceof MenuCanvas);
	}

	@Test
	public void resetEmptiesTheHighScores() throws Exception {
		menu();
		GameSettings.addHighscore(0, "Bob", 500);
		GameSettings.level = 4;
		// Two steps back from New Game reach the reset entry.
		press(new int[] {LEFT, LEFT, SELECT});
		assertEquals("System Reset", ((Alert) current()).getString());
		// Every rank is back to -1, the empty value, and the level returns to its default of 1.
		for (int i = 0; i < GameSettings.highscoreCount; i++) {
			assertEquals(-1, GameSettings.getHighscore(i));
		}
		assertEquals(1, GameSettings.level);
	}

	@Test
	public void exitEndsTheMidletAndKeepsTheSettings() throws Throwable {
		MIDlet midlet = menu().midlet;
		// LEFT from the default level 1 wraps to 5; SOFT_RIGHT returns to the main menu, where one
		// step back is Exit.
		press(new int[] {LEFT, LEFT, LEFT, LEFT, SELECT, SELECT, LEFT, SELECT, SOFT_RIGHT, LEFT, SELECT});
		// After Exit the current MIDlet is no longer the one that ran the menu.
		assertNotSame(midlet, midlet());
		restart(this, "levelIsReadBack");
	}

	public void levelIsReadBack() {
		assertEquals(5, GameSettings.level);
	}
}
