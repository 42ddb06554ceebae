import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Game state plus the game loop. States: 0 drops a new letter, 1 moves it down one row per tick, 2
 * finds and clears words. start() runs run() on a new Thread, not on this object.
 */
public class GameBoard implements Runnable, Saveable
{
    /**
     * grid is indexed [column][row], with row 0 at the bottom. columnHeights[c] is the number of
     * settled letters in column c, which is also its next free row.
     */
    public char[][] grid;
    public StringBuffer letterBag;
    
    public String playerName;
    public int score;
    public boolean gameOver;
    
    public int columns;
    public int rows;
    public int[] columnHeights;
    /**
     * A 1 marks a cell belonging to a word found in the current pass.
     */
    public int[][] clearMarks;
    public boolean stopped;
    
    public int state;
    public char bonusLetter;
    
    public int cursorCol;
    public int cursorRow;
    
    public char lastLetter;
    public WordList wordList;
    public char fallingLetter;
    
    public int difficulty;
    public int letterChance;
    public boolean randomPick = false;
    public int level = 0;
    public int nextLevelScore;
    
    public Thread thread;
    public boolean running = false;
    
    public GameBoard(int columns, int rows, String playerName, int difficulty)
    {
        createWordList();
        this.playerName = playerName;
        this.difficulty = difficulty;
        level = 0;
        gameOver = false;
        stopped = false;
        this.score = 0;
        
        this.grid = new char[columns][rows+1]; // must contain extra row - determine if space on top is available
        this.clearMarks = new int[columns][rows];
        this.columnHeights = new int[columns];
        this.columns = columns;
        this.rows = rows;
        this.cursorRow = -1;
        this.cursorCol = -1;
        
        for (int i = 0; i < columns; i++)
        {
            for (int j = 0; j < (rows + 1); j++)
                grid[i][j] = ' ';
            columnHeights[i] = 0;
        }
        
        this.state = 0;
        
        // Letters are taken from the bag without replacement until it is empty.
        letterBag = new StringBuffer(this.wordList.getLetters());
        
        System.out.println("Difficulty: " + difficulty);

        // chance of drawing from the letter bag and the way of drawing from it
        switch (difficulty-1)
        {
          case 0:
            this.letterChance = 85;
            this.randomPick = false;
            break;
          case 1:
            this.letterChance = 70;
            this.randomPick = true;
            break;
          case 2:
            this.letterChance = 60;
            this.randomPick = false;
            break;
          case 3:
            this.letterChance = 45;
            this.randomPick = true;
            break;
          case 4:
            this.letterChance = 30;
            this.randomPick = true;
            break;
          default:
            throw new RuntimeException("Error in Board::insertNextLetter(): illegal difficulty Level");
        }
        
        // Primes fallingLetter, so the first drop in run() has a letter to move into lastLetter.
        dropNextLetter();
        // Difficulty 3 needs more than 3000 points for the first level-up.
        this.nextLevelScore = 1000 * difficulty;
    }
    
    // picks a new letter
    public char pickLetter()
    {
        return wordList.nextLetter();
    }
    
    public boolean dropNextLetter()
    {
        boolean ret = false;
        // letterChance is a percentage. At 70, about 70% of letters come from the bag and the rest
        // from the word list.
        if (RandomUtil.nextBelow(100) < this.letterChance)
        {
            // refill the letter bag when it is empty
            if (this.letterBag.length() == 0)
            {
                this.letterBag = new StringBuffer(this.wordList.getLetters());
                System.gc();
            }
            if (this.randomPick)
            {
                // random letter from the bag
                int index = RandomUtil.nextBelow(this.letterBag.length());
                ret = placeLetter(this.letterBag.charAt(index));
                // The chosen letter leaves the bag whether or not placement succeeded.
                this.letterBag.deleteCharAt(index);
            }
            else
            {
                // first letter of the bag
                ret = placeLetter(this.letterBag.charAt(0));
                this.letterBag.deleteCharAt(0);
            }
        }
        else
        {
            // get random new letter
            ret = placeLetter(pickLetter());
        }
        // False means the top centre cell is occupied, which run() treats as game over.
        return ret;
    }
    
    // drop the letter on a specific column
    public boolean placeLetter(char c)
    {
        // Every letter enters at the centre of the top row. With 7 columns it enters column 3.
        this.cursorCol = columns / 2;
        this.cursorRow = rows - 1;
        // check if falling letter can be dropped on the top row, otherwise
        // the game is over.
        if (this.grid[this.cursorCol][this.cursorRow] != ' ') return false;

        // make room for nextLetter
        this.lastLetter = this.fallingLetter;
        
        // place the letter to the top of an empty column
        this.fallingLetter = c;
        // The letter picked now waits in fallingLetter. The one that lands is lastLetter, picked
        // on the previous drop.
        return true;
    }
    
    // placed a special hook to get the last settled letter for rendering
    public char getLastLetter() 
    {
        return this.lastLetter;
    }
    
    public void start() 
    {
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    /**
     * Level 0 gives 8*127+100 = 1116 ms per step; level 8, the cap, gives 100 ms.
     */
    public int getDelay()
    {
        // make level dictate number
        return ((8-level) * 127 ) + 100;
    }
    
    public synchronized void moveRight()
    {
        if (state != 1) return;
        // try moving the falling letter rightward if possible
        if (this.cursorCol == -1 || this.cursorRow == -1) return;
        // Movement is blocked by the board edge or by a settled letter at the cursor's height.
        if (this.cursorCol < this.columns - 1 && this.grid[this.cursorCol + 1][this.cursorRow] == ' ')
        {
            this.cursorCol++;
        }
    }

    public synchronized void moveLeft()
    {
        if (state != 1) return;
        // try moving the falling letter leftward if possible
        if (this.cursorCol == -1 || this.cursorRow == -1) return;
        if (this.cursorCol > 0 && this.grid[this.cursorCol -1][this.cursorRow] == ' ')
        {
            this.cursorCol--;
        }
    }

    public synchronized void dropCursor()
    {
        if (state != 1) return;
        // moves the cursor straight down to the top of its column
        if (this.cursorCol == -1 || this.cursorRow == -1) return;
        // Jumps to the next free row; the next settle tick then lands the letter there.
        this.cursorRow = this.columnHeights[this.cursorCol];
    }  
    
    public synchronized boolean settleLetter()
    {
        // if there is space for the next letter, lower cursor by 1
        // otherwise, set the letter in place and report that it has landed
        if (this.cursorCol == -1 || this.cursorRow == -1) return true;
        if (this.cursorRow > this.columnHeights[this.cursorCol])
        {
            this.cursorRow--;
        }
        else if (this.cursorRow == this.columnHeights[this.cursorCol])
        {
            // set column value
            this.grid[this.cursorCol][this.cursorRow] = this.lastLetter;
            this.columnHeights[this.cursorCol]++;
            // A cursor of -1 means no letter is falling, and the move methods ignore input.
            this.cursorRow = -1;
            this.cursorCol = -1;
            return false;
        } 
        // True means the letter is still falling.
        return true;
    }

    public void stop()
    {
        // run() exits only when it next checks stopped, and releases the word list then. resume()
        // rebuilds the word list, which also picks a new bonus letter.
        stopped = true;
    }
    
    public void resume()
    {
        // The old loop must end first, or two loops would run on the same board.
        try
        {
            if (this.thread != null) this.thread.join();
        }
        catch (InterruptedException e) { }
        createWordList();
        stopped = false;
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    public boolean isStopped() { return stopped; }
    
    // the game's main loop, run on its own thread until stopped
    public void run()
    {   
        int combo = 0;

        // while running, execute level logic
        this.running = true;
        do
        {
            switch(this.state)
            {
                case 0:
                    // falling
                    gameOver = !dropNextLetter();
                    if (gameOver)
                    {
                        this.running = false;
                        return;
                    }
                    // if gameOver, won't get down here.
                    this.state = 1;
                    break;
                case 1:
                    // settling
                    if (settleLetter())
                        break;
                    this.state = 2;
                    // Played once, when a letter lands.
                    SoundManager.getInstance().play(1,1);
                    break;
                case 2:
                    // mark
                    int points = findWords();
                    // clear if found, else go to 0 and pick a new letter
                    if (points != 0)
                    {
                        SoundManager.getInstance().play(2,2);
                        // clearMarked blocks this thread for a second. collapseColumns then fills
                        // the emptied cells.
                        clearMarked();
                        // The state stays 2, so the next pass searches the collapsed board for
                        // chained words.
                        collapseColumns();
                        this.score += ( combo * points ) + points;
                        // check if score > nextLevel, advance if so
                        this.advanceLevel();
                        combo++;
                        break;
                    }
                    combo = 0;
                    // No words found, so a new letter is dropped.
                    this.state = 0;
            }
            try
            {
                // simple animation support
                if (this.state == 1) Thread.sleep(this.getDelay());
            }
            catch (Exception e)
            {
                            
            }
        } while (!stopped);
        releaseWordList();
        this.running = false;
        return;
    }
    
    // returns current level
    public int getLevelNumber() { return level + 1; }
    
    public void advanceLevel()
    {
        // The cap at level 8 keeps getDelay at 100 ms or more. With difficulty 2, passing 2000
        // gives level 1, and the next threshold is 2000+2000+1000 = 5000.
        if (score > nextLevelScore && level < 8)
        {
            level++;
            nextLevelScore += (difficulty * 1000) + (500 * (level + 1));
            
        } 
    }
    
    // marks words to delete, returns the points they are worth
    public int findWords()
    {
        int score = 0;
        boolean foundVertical = false;
        boolean foundHorizontal = false;
        
        // clear all marks
        for (int i = 0; i < columns; i++)
        {
            for (int j = 0; j < rows; j++)
            {
                clearMarks[i][j] = 0;
            }
        }
        
        // look for horizontal words row by row, starting at the bottom row,
        // until an empty row is reached
        boolean empty = false;
        // Rows are scanned from the bottom, and the scan stops at the first empty row.
        for (int i = 0; empty == false && i < rows; i++)
        {
            empty = true;
            
            // construct string from row 
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < columns; j++)
            {
                // reconstruct row as string
                if (grid[j][i] != ' ')
                {
                    empty = false;
                }
                sb.append(grid[j][i]);
            }
            
            if (!empty)
            {
                // each word must be separated by at least one space

                int prev = 0;
                int next = -1;
                String rowstring = sb.toString();
                while (prev < columns)
                {
                    // find areas separated by one or more spaces such that they have
                    // length greater than or equal to 3
                    prev = next + 1;
                    next = prev;
                    while (next < columns && rowstring.charAt(next) != ' ')
                    {
                        next++;
                    }
                    // Runs shorter than three letters are not searched. Each run yields at most
                    // one word, the highest scoring; on ties the earliest found wins.
                    if (next-prev >= 3)
                    {
                        Vector words = findWordsIn(rowstring.substring(prev, next));
                        if (words.size() > 0)
                        {
                            foundHorizontal = true;
                            int max = wordScore((String)words.elementAt(0));
                            int index = 0;

                            // determine best choice
                            for (int j = 1; j < words.size(); j++)
                            {
                                int next_max = wordScore((String)words.elementAt(j));
                                if (max < next_max)
                                {
                                    max = next_max;
                                    index = j;
                                }
                            }
                            // after finding best word, mark it
                            String word = (String)words.elementAt(index);
                            score += wordScore(word);
                            // The position is the first occurrence of the word at or after the
                            // start of its run.
                            markWord(i,rowstring.indexOf(word, prev),rowstring.indexOf(word, prev) + word.length(), false);
                        }
                    }
                }
            }
            else break; // row was empty
        }
        
        // look for vertical words
        for (int i = 0; i < columns; i++)
        {
            if (columnHeights[i] == 0) continue;
            // building the reverse string here (top of the column first)

            StringBuffer rowstring = new StringBuffer();
            // The string reads the column top-down, so vertical words read downward.
            for (int j = columnHeights[i] - 1; j >= 0; j--)
            {
                rowstring.append(grid[i][j]);
            }
                
            // found words
            Vector words = findWordsIn(rowstring.toString());
            
            // add the score of the best word found
            if (words.size() > 0)
            {
                // A word at offset p of length L in the top-down string covers rows h-(p+L) to
                // h-p-1. With h=5, p=1 and L=3, that is rows 1 to 3.
                foundVertical = true;
                int max = 0;
                int index = 0;
                for (int j = 0; j < words.size(); j++)
                {
                    int temp = wordScore((String)words.elementAt(j));
                    if (max < temp)
                    {
                        max = temp;
                        index = j;
                    }
                }
  
                // get resulting word
                String word = (String)words.elementAt(index);
                
                // mark the whole word
                this.markWord(i, columnHeights[i] - (rowstring.toString().indexOf(word) + word.length()), columnHeights[i] - rowstring.toString().indexOf(word), true);
                score += wordScore(word);
            }
        }
        
        // bonus for finding both horizontal and vertical words
        if (foundVertical && foundHorizontal)
            score += score / 2;
        // 200 points with words in both directions returns 300.
        return score;
    }
    
    /**
     * endIndex is exclusive. For vertical words the indexes are rows of column constIndex; for
     * horizontal words they are columns of row constIndex.
     */
    public void markWord(int constIndex, int startIndex, int endIndex, boolean isVertical)
    {
        // remember, mark is on Y, row is on X
        if (isVertical)
        {
            for (int i = startIndex; i < endIndex; i++)
                clearMarks[constIndex][i] = 1;
        }
        else
        {
            for (int i = startIndex; i < endIndex; i++)
                clearMarks[i][constIndex] = 1;
        }
    }
    
    // waits a second so the player can view the marked words,
    // then clears them
    public void clearMarked()
    {
        try
        {
            // The pause runs on the game thread, keeping the marked words visible before removal.
            Thread.sleep(1000);
        }
        catch (Exception e) {}
        
        for (int i = 0; i < columns; i++)
        {
            for (int j = 0; j < rows; j++)
            {
                if (clearMarks[i][j] == 1)
                {
                    grid[i][j] = ' ';
                    // Each cleared cell lowers its column height by one, before the gap is closed.
                    if (columnHeights[i] > 0) columnHeights[i]--;
                }
            }
        }
    }

    // calculates the total value of a word
    public int wordScore(String word)
    {
        int ret = 0;
        for (int i = 0 ; i < word.length(); i++)
        {
            // use table of values for each character
            ret += wordList.letterScore(word.charAt(i));
        }
        // A letter sum of 6 at difficulty 2 and level 0 scores 6*2*5+15 = 75.
        return ret * this.difficulty * 5 + (level+1) * 15;
    }
    
    // drop the letters of each column down to fill the gaps
    public void collapseColumns()
    {
        for (int i = 0; i < columns; i++)
        {
            // Letters above the first empty cell slide down to it in order, so a column of A,
            // space, B, C becomes A, B, C, space.
            int gap = 0, location;
            // find first gap in column
            while (gap < rows && grid[i][gap] != ' ') gap++;
            // find next item
            location = gap;
            
            while (location < rows && grid[i][location] == ' ') location++;
            
            while (location < rows)
            {
                if (grid[i][location] != ' ')
                {
                    grid[i][gap] = grid[i][location];
                    grid[i][location] = ' ';
                    gap++;
                }
                location++;
            }
        }
    }
    
    /**
     * Field order must match read(). Only the first rows rows are written; columnHeights is
     * rebuilt on read.
     */
    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(this.playerName);
        out.writeChar(this.bonusLetter);
        out.writeInt(this.score);
        out.writeInt(this.state);
        out.writeInt(this.level);
        out.writeInt(this.columns);
        out.writeInt(this.rows);
        for (int j = 0; j < this.columns; j++)
            for (int k = 0; k < this.rows; k++)
                out.writeChar(this.grid[j][k]);
        out.writeInt(this.cursorCol);
        out.writeInt(this.cursorRow);
        out.writeChar(this.lastLetter);
        out.writeInt(this.nextLevelScore);
        out.writeInt(this.difficulty);
        out.writeInt(this.letterChance);
        out.writeBoolean(this.randomPick);
    }
    
    public void read(DataInputStream in) throws IOException
    {
        this.playerName = in.readUTF();
        this.bonusLetter = in.readChar();
        this.score = in.readInt();
        this.state = in.readInt();
        this.level = in.readInt();
        this.columns = in.readInt();
        this.rows = in.readInt();
        // Data goes into the existing grid, so the stored columns and rows must not exceed the
        // size it was built with.
        for (int j = 0; j < this.columns; j++)
            for (int k = 0; k < this.rows; k++)
                this.grid[j][k] = in.readChar();
        this.cursorCol = in.readInt();
        this.cursorRow = in.readInt();
        this.lastLetter = in.readChar();
        this.nextLevelScore = in.readInt();
        this.difficulty = in.readInt();
        this.letterChance = in.readInt();
        this.randomPick = in.readBoolean();
        
        for (int i = 0 ; i < this.columns; i++)
        {
            int count = 0;
            while (grid[i][count] != ' ') count++;
            this.columnHeights[i] = count;
        }
    }
    
    public void releaseWordList()
    {
        wordList = null;
        System.gc();
    }
    public void createWordList()
    {
        wordList = new WordList();
        // A new bonus letter is picked every time the word list is created.
        bonusLetter = wordList.randomBonusLetter();
    }
    
    // all three and four letter words in string s
    public Vector findWordsIn(String s)
    {
        int len = s.length();
        
        Vector ret = new Vector();

        // find three letter words in each generated window
        if (s.length() < 3) return ret;
        // "CATS" is checked as "CAT" and "ATS", then as "CATS". Three-letter matches come first in
        // the result.
        for (int i = 0; i < len - 2; i++)
        {
            String next = s.substring(i,i+3);
            if (wordList.isWord(next)) ret.addElement(next);
        }
        
        // find four letter words in each generated window
        if (s.length() < 4) return ret;
        for (int i = 0; i < len - 3; i++)
        {
            String next = s.substring(i,i+4);
            if (wordList.isWord(next)) ret.addElement(next);
        }
        
        return ret;
    }
    
    // gets a special letter for use in scoring
    public char getBonusLetter() { return bonusLetter; }
}
