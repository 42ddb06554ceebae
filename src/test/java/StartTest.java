/*
 * Checks start-up: the splash screen comes first and then the menu, which offers New Game when no
 * game is stored and Continue once a GameBoard has been saved to the saved-game record store.
 * entry, used by the other tests as well, reads the selected label by looking up menuItems at the
 * menu's state and selection and passing that to GameSettings.getMenuItem.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletHarness.class)
public class StartTest extends MidletHarness.Phone {

	static String entry(MenuCanvas menu) {
		return GameSettings.getMenuItem(MenuCanvas.menuItems[menu.state][menu.selection]);
	}

	@Test
	public void splashThenMenuThenContinueForAStoredGame() throws Throwable {
		// Checked before any wait, as the splash is replaced once the menu is ready.
		assertTrue(current() instanceof SplashCanvas);
		MenuCanvas menu = (MenuCanvas) waitFor(MenuCanvas.class, 20000);
		assertEquals("New Game", entry(menu));
		assertEquals(0, menu.state);

		// Saved into the in-memory record stores, which restart keeps.
		RecordStoreManager.getInstance().save(GameSettings.savedGameStoreName, new GameBoard(5, 7, "Ann", 1));
		restart(this, "continueIsOffered");
	}

	public void continueIsOffered() throws Exception {
		MenuCanvas menu = (MenuCanvas) waitFor(MenuCanvas.class, 20000);
		assertEquals("Continue", entry(menu));
		// The stored board is loaded at start, before Continue is chosen.
		assertEquals("Ann", ((WordTrixMIDlet) menu.midlet).board.playerName);
	}
}
