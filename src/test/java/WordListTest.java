/*
 * Builds a WordList, which loads the word list from its resource, and checks that listed words of
 * three and four letters are found while unlisted words and words of other lengths are not.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletHarness.class)
public class WordListTest {

	@Test
	public void onlyListedWordsOfThreeOrFourLettersAreFound() {
		WordList words = new WordList();
		assertTrue(words.isWord("CAT"));
		assertTrue(words.isWord("WORD"));
		assertTrue(words.isWord("ACE"));
		assertTrue(words.isWord("ZOOS"));
		assertFalse(words.isWord("XQZ"));
		assertFalse(words.isWord("CATX"));
		assertFalse(words.isWord("AT"));
		assertFalse(words.isWord("HOUSE"));
	}
}
