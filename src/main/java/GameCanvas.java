import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the board and turns keys into moves. A repaint thread runs until the board stops or the
 * game ends.
 */
public class GameCanvas extends FullCanvas {

	public WordTrixMIDlet midlet;
	public MenuCanvas menu;
	
	public int screenWidth, screenHeight;

	public Image sheet;
	public Image background;
	public Image banner;
	
	public SpriteStrip letters;
	public Random random;
	public char letterBase;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 
		Font.SIZE_LARGE);	
	
	public boolean blinkOn = true;
	public boolean showBanner;

	public GameCanvas(WordTrixMIDlet midlet, MenuCanvas menu) {
		
		this.menu = menu; //switch to menu when finished
		this.midlet = midlet;
		this.random = new Random(System.currentTimeMillis()); //different for each session
		this.screenWidth = getWidth();
		this.screenHeight = getHeight();
		this.loadImages();
	}

	public void loadImages() {
		// Dropping the old images before System.gc() lets their memory be reclaimed before the
		// next background loads.
		background = banner = null; //better release memory manually
		System.gc();
		try { 
			// The letter sheet is loaded once and kept across games.
			if(sheet == null) 
				sheet = Image.createImage(GameSettings.lettersPath);
			background = Image.createImage(
				GameSettings.backgroundPaths[GameSettings.backgroundIndex]);
		} catch(Exception e) { 
		}
		// 520 px over 26 frames gives 20 x 20 frames, matching the 20 px cells used in paint.
		letters	= 	new SpriteStrip(sheet, 
			26 /* frames */, 520 /* total-width */, 20 /* total-height */);
	}

	public void startGame(String playerName) {

		if(playerName != null) { 
		/* null == resume saved-game, otherwise, new-game */
			pickBackground();
			loadImages(); //if not in memory, new image is loaded
			// The old board is released before collection so both boards are not held at once.
			midlet.board = null; //ok, null the saved game
			System.gc(); //collect garbage
			midlet.board = new GameBoard(5, 7, playerName,
				GameSettings.level);	
		}
		// /Letters.png holds A to Z as frames 0 to 25, so the frame drawn is letter minus 'A'.
		letterBase = 'A';
		if(midlet.board.isStopped())
			midlet.board.resume();
		else
			midlet.board.start();
		
		showBanner = false;
		startRepaintLoop();
	}

	public void pickBackground() {
		GameSettings.backgroundIndex = Math.abs(random.nextInt()) 
			% GameSettings.backgroundPaths.length;
	}

	/**
	 * finishGame runs on this thread, so its 3 second wait does not block key handling. The loop
	 * repaints every 100 ms until stopped.
	 */
	public void startRepaintLoop() {

		(new Thread() {
			public void run() {
				try {
					while(true) {
						if(midlet.board.gameOver) {
							finishGame();
							repaint();
							break;
						}

						Thread.sleep(100);
						repaint();

						if(midlet.board.stopped)
							break;
					}
				} 
				catch (Exception e) {}
			}
		}).start();
	}

	public void paint(Graphics g) {
	
		g.setColor(255,255,255);
		g.fillRect(0, 0, 176, 208);
		
		//draw background
		g.setColor(0,0,0);
		g.drawImage(background, 0, 0, 0);
		
		//set offsets
		g.translate(11, -7);
		//preview the next letter		
		if(GameSettings.nextLetterOn) {
			// The preview is drawn only while nextLetterOn is set.
			letters.setFrame(midlet.board.fallingLetter - letterBase);
			letters.draw(124, 48, g);
		}
		
		//draw the last falling letter if not dropped
		if(midlet.board.cursorCol != -1 && midlet.board.cursorRow != -1) {
			letters.setFrame(midlet.board.getLastLetter() - letterBase);
			letters.draw(midlet.board.cursorCol * letters.getFrameWidth(),
				(midlet.board.rows - midlet.board.cursorRow) * letters.getFrameHeight(),
				g);
		}
		
		//draw the letters in the grid
		for(int col = 0; col < midlet.board.columns; col++) {
			for(int i = 0; i < midlet.board.rows; i++) {
				if(midlet.board.grid[col][i] == ' ') 
					continue; //nothing here, move to next spot
					
				// Marked cells are drawn only on every other paint, because blinkOn flips at the
				// end of each paint, so they flash.
				if(midlet.board.clearMarks[col][i] == 1) {
					if(blinkOn) {
						letters.setFrame(midlet.board.grid[col][i] - letterBase);
						letters.draw(col * letters.getFrameWidth(), 
							(midlet.board.rows - i) * letters.getFrameHeight(), g);
					}
				} else {
					letters.setFrame(midlet.board.grid[col][i] - letterBase);
					letters.draw(col * letters.getFrameWidth(), 
						(midlet.board.rows - i) * letters.getFrameHeight(), g);
				}
			}
		}
		
		//restore origin, draw text
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		// The clip is reset to the whole screen along with the origin before the text is drawn.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0, 0, 0);
		g.drawString("Speed: " + midlet.board.getLevelNumber(), 10, 171, 0);
		g.drawString(GameSettings.getMenuItem(22) + ": " + midlet.board.score, 
		             screenWidth - 34, screenHeight - 7, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString(GameSettings.getMenuItem(23) + midlet.board.playerName, 
		             8, 188, 0);
		g.drawString(GameSettings.getMenuItem(2) + ": " + GameSettings.level, 
		             screenWidth - 34, 171, Graphics.TOP | Graphics.RIGHT);

		if(showBanner)
			g.drawImage(banner, 20, 44, 0);
			
		//toggle blink
		blinkOn = !blinkOn; 
	}


	public void keyPressed(int keyCode) {
		if(midlet.board != null) //safety-check
			if(midlet.board.gameOver) //ok, so no pressing buttons
				return;
		
		/* handle exit through the soft keys */
		if((keyCode == -6 || keyCode == -7) && !midlet.board.gameOver) {
			midlet.board.stop();
			menu.setState(menu.titleState);
			midlet.show(menu);
			return; //exit method here
		}

		switch (getGameAction(keyCode)) {
			case LEFT: midlet.board.moveLeft(); repaint(); break;
			case RIGHT: midlet.board.moveRight(); repaint(); break;
			case DOWN: midlet.board.dropCursor(); repaint(); break;
		}
	}

	/**
	 * Shows the game-over banner for 3 seconds, deletes the saved game and looks for a high-score
	 * rank.
	 */
	public void finishGame() {
		try {
			banner = Image.createImage(GameSettings.gameoverPath);
		} catch(Exception e) {
		}
		showBanner = true;
		
		//play end-game sound effect
		SoundManager.getInstance().play(3,3);
		repaint();		

		try {
			Thread.sleep(3000); //pause/wait for 3 seconds
		} catch(Exception e) {}
	
		//check for highscore, if any, then go to highscore board
		int index = 0;
		RecordStoreManager.getInstance().deleteStore(
			GameSettings.savedGameStoreName);
		// The first rank with a strictly lower score is taken, so ties do not displace. Example:
		// scores 50, 40, 30 and a score of 40 give index 2.
		for(index = 0; index < GameSettings.highscoreCount; index++)
			if(GameSettings.getHighscore(index) < midlet.board.score)
				break;		
		if( index < GameSettings.highscoreCount ) {
			// The timer brings the menu back 3 seconds after the high-score screen appears.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					menu.setState(menu.mainState);
					midlet.show(menu);
				}
			}, 3000);
			
			// The entry is added before the high-score screen is built, so it shows there.
			GameSettings.addHighscore(index, midlet.board.playerName, midlet.board.score);
			//show high scores
			HighScoreCanvas hc = new HighScoreCanvas(midlet, menu, timer, false);
			midlet.show(hc);
			return;
		}
		
		menu.setState(menu.mainState);
		midlet.show(menu);			
	}

}
