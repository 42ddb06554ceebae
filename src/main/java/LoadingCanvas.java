/*
 * Shows the chosen difficulty and a loading message. One second after startTimer is called, it
 * starts the game on the given screen and makes that screen current. The timer field doubles as a
 * flag: launchGame sets it to null, and the scheduled task launches only while it is non-null.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends FullCanvas
{
    public Font font;
    public GameCanvas screen;
    public Display display;
    public String playerName;
    private Timer timer = new Timer();
    public int difficulty ;
    public LoadingCanvas(Display display, GameCanvas screen, String playerName, int difficulty)
    {
        super();
        this.screen = screen;
        this.display = display;
        this.playerName = playerName;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.difficulty = difficulty;
    }
    
    public void startTimer()
    {
        // Cancelling any earlier timer keeps at most one launch pending.
        if (timer != null) timer.cancel();
        timer = new Timer();
        
        TimerTask task = new TimerTask()
            {
                public void run()
                {
                    if (timer != null) launchGame();
                }
            };
        timer.schedule(task, 1000);
    }
    
    private void launchGame()
    {
        timer.cancel(); timer = null;
        screen.startGame(playerName);
        display.setCurrent(screen);
    }
    
    public void paint(Graphics g)
    {
        int width = this.getWidth();
        int height = this.getHeight();
        
        g.setFont(font);
        g.setColor(0x000000); g.fillRect(0,0,width,height);
        g.setColor(0xffffff);
        String s1 = "Difficulty Level " + difficulty;
        String s2 = "Loading...";
        
        // The two lines sit one font height below and above mid-screen. With a height of 208 and a
        // font height of 12, the loading line is at y 116 and the difficulty line at y 92.
        g.drawString(s2, (width - font.stringWidth(s2)) / 2, (height + font.getHeight() * 2) / 2, 0);
        g.drawString(s1, (width - font.stringWidth(s1)) / 2, (height - font.getHeight() * 2) / 2, 0);
    }

}
