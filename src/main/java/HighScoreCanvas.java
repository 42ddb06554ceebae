/*
 * Shows the stored high-score table over a background image and, when opened with its menu, lets
 * the player cycle through three actions: fetch global scores, upload the top local score, or
 * return to the menu. Network requests run on their own threads and report back through
 * showMessage, which swaps in a new popup panel. paint draws that popup last, and keyPressed sends
 * keys to it first while it is open. When a timer is passed in and the menu is shown, a key press
 * with no popup open cancels the timer and hands control back to the controller.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreCanvas extends FullCanvas
{
    public Image background;
    public WordTrixMIDlet midlet;
    public MenuCanvas controller;
    public Timer timer;
    /**
     * The open message panel, or null. showMessage sets it, which can happen on network threads,
     * and keyPressed clears it on the UI thread.
     */
    public Panel popup = null;

    /**
     * When false, keyPressed ignores every key and no menu line is painted.
     */
    public boolean showMenu;
    public String[] menuItems = { "<< Download >>", "<< Upload >>", "<< Menu >>" };

    /**
     * Index into menuItems, kept within 0..length-1 by the wrap-around in keyPressed.
     */
    public int selectedItem = 0;
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    
    public HighScoreCanvas(WordTrixMIDlet midlet, MenuCanvas controller, Timer timer, boolean showMenu)
    {
        super();
        this.showMenu = showMenu;
        this.midlet = midlet;
        this.controller = controller;
        this.timer = timer;
        // Settings are loaded before openingPath is read, since the image path comes from them. If
        // the image fails to load, background stays null.
        GameSettings.loadSettings();
        try
        {
            background = Image.createImage(GameSettings.openingPath);
        }
        catch (Exception e) { }
    }
    
    public void paint(Graphics g)
    {
        // clears background
        g.setColor(0x000000); g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(0xffffff);
        g.drawImage(background, 0, 0, 0);
        g.translate(0, -9);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("High Scores", getWidth() / 2 - font.stringWidth("High Scores") / 2, 120, 0);
        g.translate(0, -5);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int textHeight = g.getFont().getHeight();
        // The three translations add up to 36 pixels down, so row i lands at y 126 + textHeight *
        // i.
        g.translate(0,50);
        // The box holds maxNameLength+7 'D' widths for rank and name, plus seven '0' widths for
        // the score. Names start at its left edge and scores end at its right edge. With a screen
        // width of 176 and a boxWidth of 150, names start at x 13 and scores end at x 163.
        int boxWidth = g.getFont().charWidth('D') * (GameSettings.maxNameLength + 7) + g.getFont().charWidth('0') * 7;
        for (int i = 0; i < GameSettings.highscoreCount; i++)
        {
            StringBuffer highscore = new StringBuffer();
            
            // draw rank + name
            highscore.append(i+1).append(". ").append(GameSettings.getHighscoreName(i));
            g.drawString( highscore.toString(), (getWidth() - boxWidth) / 2, 40+textHeight * i + 50, 0);
            
            int score = GameSettings.getHighscore(i);
                // draw right aligned score
            String message = GameSettings.getHighscore(i) + "";
            // A stored score of -1 marks an empty slot, which is drawn as three dashes.
            if (score != -1)
                g.drawString(message, (getWidth() + boxWidth) / 2 - g.getFont().stringWidth(message), 40+textHeight * i + 50, 0);
            else
                g.drawString("---", (getWidth() + boxWidth) / 2 - g.getFont().stringWidth("---"), 40+textHeight * i + 50, 0);
        }
        // Undoes all translations so the menu line below is placed against the real screen bottom.
        g.translate(-g.getTranslateX(), -g.getTranslateY()); 

       if (showMenu)
        {
            g.drawString(menuItems[selectedItem], (getWidth() -  font.stringWidth(menuItems[selectedItem])) / 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT );
        }
       // Painted last so the popup covers the list. The popup is read once, since showMessage may
       // replace it from the network thread.
       Panel shown = popup;
       if (shown != null) shown.paintOverlay(g);
    }

    public String uploadScores()
    {
        String result = "";
        // An empty table is detected by checking the first slot alone.
        if (GameSettings.getHighscore(0) == -1) return "No Scores to Upload";
        
        // upload only top score
        String topScore = "WordTrix;" + GameSettings.getHighscoreName(0) + "; ; ;" +  GameSettings.level + ";" + GameSettings.getHighscore(0);
        
        // The record is semicolon-separated: game, name, two blank fields, level and score. Any
        // exception becomes a readable message rather than escaping to the calling thread.
        try
        {
            result = HttpPoster.postRequest("http://scores.example/HashServlet", "post;" + topScore + ";" + "YOUR_API_KEY");
        }
        catch (Exception e)
        {
            result = "Unable to connect to server";
        }
        // an HTML reply means the server did not answer properly
        if (result.indexOf("<") != -1) result = "Unable to connect to server";
        return result;
    }
    
    public void fetchGlobalScores()
    {
        showMessage("Connecting to Server...");
        // The request blocks, so it runs on a new thread. Its result, or an error text, replaces
        // the connecting popup.
        Runnable thread = new Runnable()
            {
                public void run()
                {
                    String result = "";

                    String game = "WordTrix";
                    try
                    {
                        result = HttpPoster.postRequest("http://scores.example/GlobalHiScores", game + ";" + "YOUR_API_KEY");
                    }
                    catch (Exception e)
                    {
                        result = "Unable to connect to server";
                    }
                    if (result.indexOf("<") != -1) result = "Unable to connect to server";
                    showMessage(result);
                }
            };
        new Thread(thread).start();
    }
    
    public void keyPressed(int key)
    {
        if (!showMenu) return;

        Panel shown = popup;
        if (shown != null)
        {
            // handleKey returning -1 closes the popup. Case -1 falls through to default, so the
            // screen is repainted either way and the key never reaches the menu.
            switch (shown.handleKey(key))
            {
              case -1:
                // popup closed
                popup = null; System.gc();
              default:
                // required, overlay has changed
                repaint();
                return;
            }
        }
        // A timer means the screen was opened as a timed display. The first key cancels it and
        // returns to the controller's main state instead of moving the selection.
        if (timer != null)
        {
            timer.cancel();
            controller.setState(controller.mainState);
            return;
        }
        // Keys -6 and -5 skip game-action mapping and run the selected item. Any other key moves
        // the selection and wraps at either end, so LEFT on item 0 goes to item 2.
        if (key != -6 && key != -5)
                switch (getGameAction(key))
                {
                  case Canvas.UP:
                  case Canvas.LEFT:
                    if (selectedItem > 0)
                    {
                        selectedItem--;
                        repaint();
                    }
                    else
                    {
                        selectedItem = menuItems.length - 1;
                        repaint();
                    }
                    break;
                  case Canvas.DOWN:
                  case Canvas.RIGHT:
                    if (selectedItem < menuItems.length - 1)
                    {
                        selectedItem++;
                        repaint();
                    }
                    else
                    {
                        selectedItem = 0;
                        repaint();
                    }
                    break;
                }
             // soft key or select key runs the selected item
            else runMenuAction(selectedItem);
    }
    
    public void runMenuAction(int item)
    {
        switch (item)
        {
          // fetch high scores
          case 0:
            fetchGlobalScores();
            break;
          case 1:
            // upload your high scores
            showMessage("Connecting to Server...");
            
            // Forces the connecting popup to paint now, before the worker thread starts the
            // blocking upload.
            serviceRepaints();
            
            Runnable thread = new Runnable()
                {
                    public void run()
                    {
                        String result = uploadScores();
                        showMessage(result);
                    }
                };
            new Thread(thread).start();
            break;
            
          // back to the menu
          case 2:
            // Repainting and servicing at once makes the menu appear without waiting for the next
            // paint cycle.
            midlet.show(midlet.menuCanvas);
            midlet.menuCanvas.repaint();
            midlet.menuCanvas.serviceRepaints();
            break;
        }
    }
    
    public void showMessage(String message)
    {
        // The old popup is dropped before the new one is built, so its memory can be reclaimed
        // first.
        popup = null; System.gc();
        
        // The popup is inset by a tenth of the screen on each side and is 80% as wide and tall. On
        // a 176x208 screen it sits at (17,20) and measures 140x166.
        popup = new TextScreen(getWidth() / 10, getHeight() / 10, getWidth() * 8/10, getHeight() * 8 /10, getWidth(), getHeight() , 0x000000, 0x000000, 0x000000, message);
        
        repaint();
    }
    
}
