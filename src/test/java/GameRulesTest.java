/*
 * Checks the board's rules by calling GameBoard methods directly, without keys: word finding and
 * scoring, column collapse, chained clears on the board's thread, letter drawing, level thresholds
 * and the high-score table. Each test writes letters straight into grid and columnHeights, calls
 * one board method, and compares the result with sums built from wordScore, so the checks hold
 * whatever the letter values are.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletHarness.class)
public class GameRulesTest {

	/**
	 * Five columns of seven cells, indexed grid[column][row] with row 0 at the bottom.
	 */
	GameBoard board = new GameBoard(5, 7, "Ann", 1);

	/** Stacks letters, bottom first, on a column of the board. */
	void put(int column, String letters) {
		for (int i = 0; i < letters.length(); i++) {
			// Writes at the column's current height and then raises it, so the letters and
			// columnHeights stay in step as they would after real drops.
			board.grid[column][board.columnHeights[column]++] = letters.charAt(i);
		}
	}

	@Test
	public void findWordsTakesRunsOfThreeOrMoreAndAddsHalfForBothDirections() {
		// Single letters in columns 0, 1, 3 and 4 with column 2 empty leave no three adjacent
		// letters, so nothing scores.
		put(0, "A");
		put(1, "T");
		put(3, "O");
		put(4, "X");
		assertEquals(0, board.findWords());

		board = new GameBoard(5, 7, "Ann", 1);
		put(0, "C");
		put(1, "A");
		put(2, "T");
		// Bottom first this gives G, O, D, so the column reads DOG from the top down.
		put(4, "GOD");
		int both = board.wordScore("CAT") + board.wordScore("DOG");
		// Two words in one pass score their sum plus half of it, with integer division: words
		// worth 10 and 7 give 17 + 8 = 25.
		assertEquals(both + both / 2, board.findWords());
		// clearMarks flags the cells of found words: C at the left of row 0 and the D on top of
		// column 4, while the empty cell in column 3 stays 0.
		assertEquals(1, board.clearMarks[0][0]);
		assertEquals(1, board.clearMarks[4][2]);
		assertEquals(0, board.clearMarks[3][0]);
	}

	@Test
	public void collapseClosesEveryGapInOrder() {
		board.grid[1][0] = 'X';
		board.grid[1][4] = 'Y';
		board.grid[1][6] = 'Q';
		board.collapseColumns();
		// X, Y and Q at rows 0, 4 and 6 close up to rows 0 to 2 in the same order, and the emptied
		// cells read as spaces.
		assertEquals("XYQ    ", new String(board.grid[1], 0, 7));
	}

	@Test
	public void aWordThatTheCollapseMakesScoresTheCombo() throws InterruptedException {
		// ZOO down in column 2 is cleared; G falls into row 0 and makes DOG across
		put(0, "D");
		put(1, "O");
		put(2, "OOZG");
		// The word made by the fall counts twice, so the total is the cleared ZOO once plus DOG
		// doubled.
		int chain = board.wordScore("ZOO") + 2 * board.wordScore("DOG");
		// The loop starts in state 2 and the test waits for state 1, the falling-letter state, so
		// both waves of clearing are scored before stop.
		board.state = 2;
		board.start();
		PlayTest.waitForState(board, 1);
		board.stop();
		assertEquals(chain, board.score);
	}

	@Test
	public void theFrontOfTheBagAtLevelOneIsNoRunOfOneLetter() {
		board.letterChance = 100;
		int[] counts = new int[26];
		for (int i = 0; i < 10; i++) {
			board.dropNextLetter();
			char letter = board.fallingLetter;
			// Ten drops may show each letter at most twice.
			assertTrue(letter + " came three times", ++counts[letter - 'A'] <= 2);
		}
	}

	@Test
	public void theLevelRisesOnlyPastEachThresholdUpToEight() {
		board = new GameBoard(5, 7, "Ann", 2);
		// Exactly 2000 is not past the first threshold; 2001 is, and it moves the next threshold
		// to 5000.
		board.score = 2000;
		board.advanceLevel();
		assertEquals(0, board.level);
		board.score = 2001;
		board.advanceLevel();
		assertEquals(1, board.level);
		assertEquals(5000, board.nextLevelScore);
		// At level 8 no score raises the level further.
		board.level = 8;
		board.score = 99999;
		board.advanceLevel();
		assertEquals(8, board.level);
	}

	@Test
	public void aNewHighscoreMovesTheLowerOnesDown() {
		for (int i = 0; i < 5; i++) {
			GameSettings.addHighscore(i, "P" + i, 50 - 10 * i);
		}
		// Inserting 45 at rank 1 pushes 40, 30 and 20 down one place and drops 10, the lowest.
		GameSettings.addHighscore(1, "New", 45);
		String ranks = "";
		for (int i = 0; i < 5; i++) {
			ranks += GameSettings.getHighscoreName(i) + GameSettings.getHighscore(i) + " ";
		}
		assertEquals("P050 New45 P140 P230 P320 ", ranks);
	}
}
