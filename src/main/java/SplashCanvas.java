/*
 * Shows a logo and five centred text lines on white until the timer from startTimer fires one
 * second later, then makes the given displayable current and cancels the timer.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {
	
	private Image logo;
	
	private Timer timer = new Timer();
	public Font font;
	public Displayable returnTo;
	public Display display;
	
	public SplashCanvas(Display display, Displayable returnTo) {
		this.returnTo = returnTo;
		this.display = display;
		try {
			logo = Image.createImage("/ajwcc_small.png");
		} catch(IOException ioe) {
			logo = null;
		}
		
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	public void startTimer() {
		// Cancelling first means a second call restarts the one-second wait instead of leaving two
		// pending tasks.
		if(timer != null)
			timer.cancel(); //remove previous timers
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				if(timer != null)
					closeSplash();
			}
		};
		timer.schedule(task, 1000); //once, after 1 second
	}
	
	private void closeSplash() {
		timer.cancel();
		display.setCurrent(returnTo);
	}
	
	public void paint(Graphics g) {
	
		int lh = logo.getHeight();
		int cw = getWidth();
		int ch = getHeight();
		// bh is the height left after the logo and five rows of 3 plus font height; example: 208 -
		// 40 - 5*(3+12) = 93, so the logo top is at 46 and the text starts at 109.
		int bh = ch - lh - 5*(3+font.getHeight());
		g.setFont(font);
		
		
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, cw, ch);
		g.drawImage(logo, cw/2, bh/2, Graphics.HCENTER | Graphics.TOP);
		
		g.setColor(0, 0, 0);		
		g.drawString("Ateneo",			cw/2, bh + 4 + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
		g.drawString("Java",			cw/2, bh + 2*(3+font.getHeight()), Graphics.HCENTER | Graphics.TOP);
		g.drawString("Wireless",		cw/2, bh + 3*(3+font.getHeight()), Graphics.HCENTER | Graphics.TOP);
		g.drawString("Competency",		cw/2, bh + 4*(3+font.getHeight()), Graphics.HCENTER | Graphics.TOP);
		g.drawString("Center",			cw/2, bh + 5*(3+font.getHeight()), Graphics.HCENTER | Graphics.TOP);
		
	}
	
	/**
	 * Keys are ignored; only the timer closes the splash.
	 */
	public void keyPressed(int keyCode) {
	}
}
