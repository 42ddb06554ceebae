/*
 * Plays whole games through the phone's keys: naming the player, moving and dropping the falling
 * letter, pausing and continuing, ending a game into the high scores, and saving an unfinished
 * game on Exit for Continue after a restart. The board runs on its own thread, so the test thread
 * polls its fields with waitForState and waitForScore instead of calling it. To make a drop
 * predictable, a test writes letters into grid and columnHeights and sets lastLetter before
 * pressing DOWN. Record stores survive restart, which is how the saving tests read back what the
 * first half wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletHarness.class)
public class PlayTest extends MidletHarness.Phone {

	/** From the menu: New Game, the name, Done; returns once a letter falls on the board. */
	static GameCanvas newGame(String name) throws Exception {
		waitFor(MenuCanvas.class, 20000);
		// SELECT on the first entry, New Game, opens a TextBox for the name.
		press(SELECT);
		type(name);
		command("Done");
		GameCanvas canvas = (GameCanvas) waitFor(GameCanvas.class, 20000);
		// State 1 is the one in which a letter is falling, so the board is ready for keys.
		waitForState(canvas.midlet.board, 1);
		return canvas;
	}

	static void waitForState(GameBoard board, int state) throws InterruptedException {
		// Polls up to 1000 times at 20 ms, about 20 seconds, and returns quietly on timeout,
		// leaving the caller's assert to report it.
		for (int i = 0; i < 1000 && board.state != state; i++) {
			Thread.sleep(20);
		}
	}

	static void waitForScore(GameBoard board, int score) throws InterruptedException {
		// Returns once the score reaches at least the given value, not exactly it.
		for (int i = 0; i < 1000 && board.score < score; i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void aBlankNameIsRefusedAndANameStartsTheChosenLevel() throws Exception {
		waitFor(MenuCanvas.class, 20000);
		// Picks level 4 (three steps right from 1) and backs out to the main menu before New Game.
		press(new int[] {LEFT, LEFT, LEFT, LEFT, SELECT, SELECT, RIGHT, RIGHT, RIGHT, SELECT, SOFT_RIGHT});
		press(SELECT);
		type("  ");
		command("Done");
		// A name of only spaces is refused with an alert, after which the name box comes back.
		assertEquals("Please Enter a Name", ((Alert) current()).getString());
		waitFor(TextBox.class, 20000);
		type("Ann");
		command("Done");
		// The loading screen carries the chosen level as its difficulty.
		assertEquals(4, ((LoadingCanvas) current()).difficulty);
		GameCanvas canvas = (GameCanvas) waitFor(GameCanvas.class, 20000);
		GameBoard board = canvas.midlet.board;
		assertEquals("Ann", board.playerName);
		assertEquals(4, board.difficulty);
		// the falling letter is drawn as its own frame of /Letters.png
		waitForState(board, 1);
		canvas.paint(Image.createImage(176, 220).getGraphics());
		// Each letter has its own frame, numbered from A, so a falling C is drawn as frame 2.
		assertEquals(board.getLastLetter() - 'A', canvas.letters.currentFrame);
	}

	@Test
	public void wordsAcrossAndDownAreClearedAndScored() throws Exception {
		GameBoard board = newGame("Ann").midlet.board;
		press(LEFT);
		// The cursor starts in the middle column, 2, of five.
		assertEquals(1, board.cursorCol);
		press(RIGHT);
		assertEquals(2, board.cursorCol);
		// T dropped beside C and A, which lie in row 0
		board.grid[0][0] = 'C';
		board.grid[1][0] = 'A';
		// The heights must match the written letters so that the drop in column 2 lands in row 0,
		// beside them.
		board.columnHeights[0] = board.columnHeights[1] = 1;
		board.lastLetter = 'T';
		press(DOWN);
		int across = board.wordScore("CAT");
		waitForScore(board, across);
		// One word alone scores just its wordScore, with no half added.
		assertEquals(across, board.score);
		assertEquals(' ', board.grid[0][0]);
		// The cleared row leaves blanks, and column 2 is empty again once its T goes.
		assertEquals(0, board.columnHeights[2]);
		// D dropped on O and G in its column
		waitForState(board, 1);
		board.grid[2][0] = 'G';
		board.grid[2][1] = 'O';
		// G at the bottom and O above it, so D dropped on top reads DOG downward.
		board.columnHeights[2] = 2;
		board.lastLetter = 'D';
		press(DOWN);
		// Waiting for more than the first score lets the second clear finish before the exact sum
		// is checked.
		waitForScore(board, across + 1);
		assertEquals(across + board.wordScore("DOG"), board.score);
	}

	@Test
	public void aSoftKeyStopsTheGameAndContinueResumesIt() throws Exception {
		GameCanvas canvas = newGame("Ann");
		GameBoard board = canvas.midlet.board;
		board.score = 70;
		press(SOFT_RIGHT);
		// The right soft key shows the menu with Continue selected and stops the board's loop.
		assertEquals("Continue", StartTest.entry((MenuCanvas) current()));
		for (int i = 0; i < 500 && board.running; i++) {
			Thread.sleep(20);
		}
		assertFalse(board.running);
		int row = board.cursorRow;
		// Continue brings back the same canvas and board rather than a new game.
		press(SELECT);
		assertSame(canvas, current());
		assertSame(board, canvas.midlet.board);
		// The falling letter moving down shows the loop is running again; the score it had is
		// kept.
		for (int i = 0; i < 1000 && board.cursorRow >= row; i++) {
			Thread.sleep(20);
		}
		assertTrue(board.running);
		assertTrue(board.cursorRow < row);
		assertEquals(70, board.score);
	}

	@Test
	public void continueRightAfterAPauseRunsOneGameLoop() throws Exception {
		GameBoard board = newGame("Ann").midlet.board;
		Thread first = board.thread;
		press(new int[] {SOFT_RIGHT, SELECT});
		// Pausing and continuing at once leaves only the new thread running: the first one has
		// ended.
		assertFalse(first.isAlive());
		assertTrue(board.thread.isAlive());
	}

	@Test
	public void aFullTopCentreEndsTheGameAndEntersTheScore() throws Throwable {
		GameCanvas canvas = newGame("Ann");
		GameBoard board = canvas.midlet.board;
		board.score = 50;
		// The top cell of the middle column, where new letters start, is already full.
		board.grid[2][6] = 'X';
		press(DOWN);
		waitFor(HighScoreCanvas.class, 20000);
		assertTrue(board.gameOver);
		assertTrue(canvas.showBanner);
		// The game's score goes into rank 0 under the player's name.
		assertEquals("Ann", GameSettings.getHighscoreName(0));
		assertEquals(50, GameSettings.getHighscore(0));
		assertEquals(0, ((MenuCanvas) waitFor(MenuCanvas.class, 20000)).state);
		// After the game ends, the saved game is gone, so the restart offers New Game and keeps
		// the high score.
		restart(this, "aFinishedGameIsNotOffered");
	}

	public void aFinishedGameIsNotOffered() throws Exception {
		assertEquals("New Game", StartTest.entry((MenuCanvas) waitFor(MenuCanvas.class, 20000)));
		assertEquals(50, GameSettings.getHighscore(0));
	}

	@Test
	public void exitSavesAnUnfinishedGameThatContinueResumes() throws Throwable {
		GameBoard board = newGame("Ann").midlet.board;
		press(SOFT_LEFT);
		for (int i = 0; i < 500 && board.running; i++) {
			Thread.sleep(20);
		}
		// These fields are changed while the loop is stopped, so Exit saves exactly them.
		board.grid[0][0] = 'Q';
		board.grid[0][1] = 'Z';
		board.score = 120;
		board.level = 2;
		board.cursorCol = 3;
		board.cursorRow = 4;
		board.lastLetter = 'K';
		board.nextLevelScore = 7000;
		board.difficulty = 4;
		// One step back from Continue is Exit.
		press(new int[] {LEFT, SELECT});
		restart(this, "continueResumesTheSavedBoard");
	}

	public void continueResumesTheSavedBoard() throws Exception {
		MenuCanvas menu = (MenuCanvas) waitFor(MenuCanvas.class, 20000);
		assertEquals("Continue", StartTest.entry(menu));
		GameBoard board = menu.midlet.board;
		assertEquals("Ann", board.playerName);
		assertEquals(120, board.score);
		// Stored level 2 is shown as level number 3.
		assertEquals(3, board.getLevelNumber());
		// Column 0 holds Q then Z up to its restored height.
		assertEquals("QZ", new String(board.grid[0], 0, board.columnHeights[0]));
		assertEquals(3, board.cursorCol);
		assertEquals(4, board.cursorRow);
		assertEquals('K', board.getLastLetter());
		assertEquals(7000, board.nextLevelScore);
		assertEquals(4, board.difficulty);
		// SELECT on Continue plays the loaded board itself, and its loop starts running.
		press(SELECT);
		assertSame(board, ((GameCanvas) current()).midlet.board);
		for (int i = 0; i < 1000 && !board.running; i++) {
			Thread.sleep(20);
		}
		assertTrue(board.running);
	}
}
