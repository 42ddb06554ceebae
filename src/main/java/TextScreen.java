import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * A screen that shows wrapped, scrollable text
 *
 */
public class TextScreen extends Panel
{
	
	// The text font
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	
	
	/** The line indexes shown on the screen */
	public int firstLine,lastLine;
	
	
	// The number of lines shown on each page
	public int linesPerPage;
	

	// The lines of the text
	public Vector lines;
	

	// The image used to indicate the user can scroll up the text
	public Image upArrow;


	// The image used to indicate the user can scroll down the text
	public Image downArrow;
	

	/**
	 * With 10 pixels of padding, a 110-pixel box and a 20-pixel font give 5 lines per page.
	 */
	public TextScreen(int left, int top, int boxWidth, int boxHeight, int statusWidth, int statusHeight, int barRed, int barGreen, int barBlue, String text)
	{
		super(left, top, boxWidth, boxHeight, statusWidth, statusHeight, barRed, barGreen, barBlue);
		
		// How many lines of text can be shown on one page
		linesPerPage = (boxHeight-10) / font.getHeight();
		
		// Set the lines to be showed as the first lines in the text
		firstLine = 0;
		
		// lastLine is exclusive, so lines firstLine to lastLine-1 are drawn.
		lastLine = firstLine + linesPerPage;
		
		// Wrap the text into lines
		lines = new WordWrapper(text,getBoxWidth()-10,font).wrap();

		try
		{
			upArrow = Image.createImage("/up.png");
			downArrow = Image.createImage("/down.png");
		}
		catch (Exception e) { }

		setRightLabel("Back");
	}


	public void paintOverlay(Graphics g)
	{
		g.setFont(font);
		drawStatusBar(g);
		drawBox(g);
		// Up arrow
		if (firstLine != 0)
		{
			g.drawImage(upArrow, getLeft()+getBoxWidth()/2, getTop()+2, Graphics.TOP|Graphics.HCENTER);
		}
		// Paint all the lines
		for (int i=0; firstLine+i < Math.min(lines.size(),lastLine);i++)
		{
			// Line i is drawn at top+6 plus i font heights, 4 pixels in from the left edge.
			g.drawString(((String)lines.elementAt(firstLine+i)).trim(), getLeft()+4, getTop()+6+(font.getHeight()*i), Graphics.LEFT | Graphics.TOP);
		}
		// Down arrow
		if (lastLine < lines.size()-1)
		{
			// This is the same test as scrollDown, so the arrow shows exactly when another scroll
			// step is allowed.
			g.drawImage(downArrow, getLeft()+getBoxWidth()/2, getTop()+getBoxHeight()-2, Graphics.BOTTOM|Graphics.HCENTER);
		}
	}
	
	
	/**
	 * This method scrolls the text up or down, or returns -1 when a soft key is pressed
	 */
	public int handleKey(int key)
	{
		// Soft keys give -1, and every other key, scrolling included, gives 0.
		switch (key)
		{
			// User pressed a soft key (back)
			case -7:
				return -1;

			case -6:
				return -1;

			// User pressed scroll down
			case -2:
				scrollDown();
				return 0;

			// User pressed scroll up
			case -1:
				scrollUp();
				return 0;

			default:
				return 0;
		}
	}

	
	private void scrollDown()
	{
		// Move down one line if not already at bottom of text
		if (lastLine < lines.size()-1)
		{
			// Both bounds move together so the window keeps linesPerPage lines.
			lastLine++;
			firstLine++;
		}
	}

	
	private void scrollUp()
	{
		// Move up one line if not already at the top of the text
		if (firstLine > 0)
		{
			lastLine--;
			firstLine--;
		}
	}

}
