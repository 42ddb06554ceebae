/*
 * Drives the high-score screen through the phone's keys: the painted list of five ranks, uploading
 * the top score, and downloading the server's list into a popup that scrolls. painted captures the
 * canvas's text by handing paint a Graphics that only records drawString, and popup polls the
 * canvas's popup TextScreen from the test thread while the network work runs elsewhere. Tests that
 * use the network start the local score server first; the harness stops it after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletHarness.class)
public class HighScoreTest extends MidletHarness.Phone {

	/** The texts that a canvas paints, one a line. */
	static String painted(HighScoreCanvas canvas) {
		final StringBuffer texts = new StringBuffer();
		canvas.paint(new Graphics() {
			// Kept so that getFont returns whatever font the canvas set, in case the canvas
			// measures text with it.
			Font font;

			public void setColor(int rgb) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}

			public void setFont(Font font) {
				this.font = font;
			}

			public Font getFont() {
				return font;
			}

			public void drawString(String text, int x, int y, int anchor) {
				// One text per line, in paint order, so the expected string follows the screen
				// from top to bottom.
				texts.append(text).append('\n');
			}
		});
		return texts.toString();
	}

	/** The popup's text once it is open and no longer says that it is connecting. */
	static String popup(HighScoreCanvas scores) throws InterruptedException {
		String text = "";
		// Polls up to 1000 times at 20 ms, about 20 seconds, while the popup is absent or still
		// says Connecting; lines are trimmed and joined with nothing between them.
		for (int i = 0; i < 1000 && (text.length() == 0 || text.startsWith("Connecting")); i++) {
			Thread.sleep(20);
			TextScreen popup = (TextScreen) scores.popup;
			text = "";
			for (int line = 0; popup != null && line < popup.lines.size(); line++) {
				text += ((String) popup.lines.elementAt(line)).trim();
			}
		}
		return text;
	}

	static HighScoreCanvas openScores() throws Exception {
		waitFor(MenuCanvas.class, 20000);
		// From New Game, one step right reaches the high scores entry.
		press(new int[] {RIGHT, SELECT});
		return (HighScoreCanvas) current();
	}

	@Test
	public void scoresListsTheFiveRanksAndMenuReturns() throws Exception {
		waitFor(MenuCanvas.class, 20000);
		GameSettings.addHighscore(0, "Bob", 500);
		HighScoreCanvas scores = openScores();
		// Each rank paints a name line and a score line, with --- for both when the rank is empty;
		// the last line is the selected action.
		assertEquals("High Scores\n1. Bob\n500\n2. ---\n---\n3. ---\n---\n4. ---\n---\n5. ---\n---\n<< Download >>\n",
				painted(scores));
		press(new int[] {LEFT, SELECT});
		assertTrue(current() instanceof MenuCanvas);
	}

	@Test
	public void uploadSendsTheTopScoreOrSaysThereIsNone() throws Exception {
		startScoreServer();
		HighScoreCanvas scores = openScores();
		// From Download, RIGHT selects the upload action; with the in-memory record stores empty
		// there is nothing to send.
		press(new int[] {RIGHT, SELECT});
		assertEquals("No Scores to Upload", popup(scores));
		// The right soft key closes the popup and clears the canvas's reference to it.
		press(SOFT_RIGHT);
		assertNull(scores.popup);
		GameSettings.addHighscore(0, "Bob", 500);
		// The upload posts rank 0 and the popup shows the server's reply verbatim.
		press(SELECT);
		assertEquals("Score received: Bob 500", popup(scores));
		// Asks the server's list directly to check that the upload arrived.
		assertEquals("1. Bob 500\n", HttpPoster.postRequest("http://scores.example/GlobalHiScores", "WordTrix;key"));
		stopScoreServer();
	}

	@Test
	public void downloadShowsTheServersScoresInAPopupThatScrolls() throws Exception {
		startScoreServer();
		for (int i = 1; i <= 12; i++) {
			// Twelve scores, 10 to 120, each posted in the server's eight-field format.
			HttpPoster.postRequest("http://scores.example/HashServlet", "post;WordTrix;P" + i + "; ; ;1;" + i * 10 + ";key");
		}
		HighScoreCanvas scores = openScores();
		press(SELECT);
		// Best first: 120 ranks 1 and 110 ranks 2, their lines run together by popup.
		assertTrue(popup(scores).startsWith("1. P12 1202. P11 110"));
		TextScreen popup = (TextScreen) scores.popup;
		// Two steps down and one up leave the view one line from the top.
		press(new int[] {DOWN, DOWN, UP});
		assertEquals(1, popup.firstLine);
		press(SOFT_LEFT);
		assertNull(scores.popup);
		stopScoreServer();
		press(SELECT);
		// With the server stopped, the same download action ends in an error popup.
		assertEquals("Error in Connection", popup(scores));
	}
}
