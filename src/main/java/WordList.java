/**
 * The dictionary of three- and four-letter words, and the letters and letter values the board
 * plays with.
 */
public class WordList
{
    // The letter bag: each letter as often as its tile in the usual word games, in a mixed order,
    // so that letters taken from its front vary as they do from a drawn bag
    public static final String LETTERS = "DNEFIJTOLPDITFNILRACGEZENYAOSIMPEODRVANTASEUSBECOTUNEALMITREIQEAYTOROARIGKNXWSUDEILRBAVUEHEAIHWOGO";

    // The value of each letter from A to Z: common letters low, rare ones high
    public static final int[] LETTER_SCORES = {1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10};

    public WordDictionary dictionary;

    public WordList()
    {
        dictionary = new WordDictionary();
        dictionary.loadFromResource("words.dic");
    }

    public String getLetters() { return LETTERS; }

    // a random letter of the dictionary's letter set
    public char nextLetter() { return dictionary.randomLetter(); }

    public char randomBonusLetter() { return dictionary.randomLetter(); }

    public int letterScore(char letter) { return LETTER_SCORES[letter - 'A']; }

    public boolean isWord(String word) { return dictionary.lookupWord(word) != null; }
}
