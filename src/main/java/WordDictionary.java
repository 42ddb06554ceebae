import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

public class WordDictionary
{
    private char[] letters;

    private int minLength = 0;
    private int maxLength = 0;

    /**
     * Words of one length are packed back to back with no separator, so with minLength 3,
     * entries[1] holds four-letter words and word 2 occupies bytes 8 to 11.
     */
    private byte[][] entries;
    // byte array of size minLenght...maxLength
    // *note: each item in a byte array is one character of the word
    // each item in an entries[i] is a word with length minLength + i
    // internal binary search method expects entries[] array index to be
    // word length - minLength
    
    public WordDictionary()
    {
    }

    private int[] counts;
    
    public int getCount(int length) { return counts[length-minLength]; }

    public int getMaxLength() { return maxLength ; }
    public int getMinLength() { return minLength; }

    /**
     * Loads dictionary from a resource file link /[filename]
     */
    public void loadFromResource(String filename)
    {
        // The leading "/" makes the name relative to the root of the resource path.
        load(new DataInputStream(new ByteArrayInputStream(ResourceLoader.readResource("/" + filename))));
    }
    
    /**
     * Loads dictionary from a stream
     */
    public void load(DataInputStream in)
    {
        letters = null;
        counts = null;
        entries = null;
        // The old arrays are released before the new ones are allocated, so both dictionaries
        // never need to fit in memory at once.
        System.gc();

        try
        {
            // read first UTF string, containing the written letters
            letters = in.readUTF().toCharArray();
            
            // read length information
            minLength = in.readInt();
            // Stream layout, read in this order: the letter set as UTF, minLength, maxLength, then
            // for each length a word count followed by count times length bytes.
            maxLength = in.readInt();
            
            // allocate number of entries for each word length 
            // + byte array of size word length for each entry
            counts = new int[maxLength - minLength + 1];
            entries = new byte[maxLength - minLength + 1][];
            
            for (int i = 0; i <= maxLength - minLength; i++)
            {
                counts[i] = in.readInt();
                // 120 words of length 5 need 600 bytes.
                int size = counts[i] * (minLength + i);
                // build an array of counts[i] x (minLength + i) characters
                entries[i] = new byte[size];
                // read size bytes from stream
                if (in.read(entries[i]) != size)
                    throw new RuntimeException("Error reading dictionary from file.");
            }
        }
        catch (Exception e)
        {
            // Failures are only reported here; the method returns normally and keeps whatever
            // fields were read before the error.
            System.err.println("Error in deserializeing dictionary");
        }
        
    }
    
    /**
     * Returns a byte array representing a word
     */
    public byte[] getEntry(int length, int index)
    {
        // returns a word of length [length] as a byte array
        // from list index [index]
        byte[] word = new byte[length];
        // Word number index starts at byte index * length of its length bucket.
        for (int i = 0 ; i < length; i++)
            word[i] = entries[length - minLength][ index * length + i];
        return word;
    }

    /**
     * Returns a String representing a word
     */
    public String getWordString(int length, int index)
    {
        return new String(getEntry(length, index));
    }

    /**
     * check if String is a word. Returns The word found, or null.
     */
    public String lookupWord(String word)
    {
        if (word == null) return null;
        // toBytes trims the word, so the length checks apply to the trimmed word
        word = word.trim();
        if (word.length() == 0 ) return null;
        if (word.length() < minLength) return null;
        if (word.length() > maxLength) return null;
        // convert to byte array and search list
        byte[] key = toBytes(word);
        // The search needs the words of each length sorted in the order compareBytes defines. Mid
        // values at or beyond the bucket's word count end the search with null.
        return binarySearch( key, 0, counts[key.length-minLength]);
    }

    // compare two byte arrays, returns -1 if first byte array
    // is less than second one, and 1 if grater than second
    // if bytes are equal, compare length (e.g. "ab" < "abc")
    // If equal, returns 0
    public int compareBytes(byte[] a, byte[] b)
    {
        String aa = new String(a);
        String bb = new String(b);
        int sizea = aa.trim().length(); // gets only those wrtten with string
        int sizeb = bb.length();
        int smaller = Math.min(sizea,sizeb);
        for (int i = 0; i < smaller; i++)
        {
            if ((char)a[i] > (char)b[i]) return 1;
            else if ((char)a[i] < (char)b[i]) return -1;
        }
        if (sizea > sizeb) return 1;
        else if (sizea < sizeb) return -1;
        else return 0;
    }
    
    // internal binary Search method, operates on byte arrays
    private String binarySearch(byte[] word, int left, int right)
    {
        if (left > right) return null;
        int mid = (left+right) / 2;
        // word.length = word length
        int length = word.length;
        // length - minLength = element index of the byte-array corr to length
        if (mid >= entries[length-minLength].length / length) return null;

        byte[] temp = getEntry(length, mid);
        // A result of 1 means the stored word sorts after the key, so the search continues in the
        // lower half.
        int signal = compareBytes(temp, word);
        if (signal == 0)
        {
            return new String(temp);
        }
        else if (signal == 1)
        {
            return binarySearch(word, left, mid - 1);
        }
        else
        {
            return binarySearch(word, mid + 1, right);
        }
    }

    // returns a byte array that represents this word
    // byte array size may vary from the string length
    public byte[] toBytes(String key)
    {
        // Each char is cut to its low 8 bits, so only chars below 256 map back to the same letter
        // through new String(byte[]).
        key = key.trim();
        int len = key.length();
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++)
            ret[i] = (byte) key.charAt(i);
        return ret;    
    }

    public char randomLetter()
    {
        // picks a random letter from the loaded letter set
        // letters must be loaded and non-empty before this is called.
        return letters[Math.abs(RandomUtil.nextBelow(letters.length))];
    }
    
    /**
     * Swaps random pairs times times. A count of zero or less leaves the order unchanged, and an
     * empty letter set makes the modulo throw ArithmeticException.
     */
    public void shuffleLetters(int times)
    {
        Random rng = new Random();
        int len = letters.length;
        for ( int count = 0; count < times ; count ++)
        {
            int i1 = Math.abs(rng.nextInt() % len);
            int i2 = Math.abs(rng.nextInt() % len);
            char temp = letters[i1];
            letters[i1] = letters[i2];
            letters[i2] = temp;
        }
    }
}
