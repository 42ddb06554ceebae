/*
 * Draws the game's menus and turns key presses into moves between menu states or into actions. The
 * field state picks a row of menuItems and selection indexes into that row. paint shows only the
 * selected item, and FIRE passes it to activateItem, which either changes state for a sub-menu or
 * opens a game, a text page, the high scores, a setting change or quitting. setState resets
 * selection so that, where a state shows a setting, the current value is preselected.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class MenuCanvas extends FullCanvas {

	/**
	 * These are row indexes into menuItems; the title row starts with item 5, resume, in front of
	 * the main items.
	 */
	public int mainState = 0;	
	public int titleState = 5;
	
	private Image background;

	/**
	 * In states 0 to 4 this number is also the menu item drawn as the heading.
	 */
	public int state = 0;
	public int selection = 0;

	public int width;
	public int height;

	public WordTrixMIDlet midlet;

	/* one row of item numbers per menu state; the last entry of a row is
	   the state the right soft key leads to and is not selectable */
	public static int[][] menuItems = {
		{6, 7, 8, 1, 9, 27, 24, 0},
		{2, 3, 4, 0},
		{12, 13, 14, 15, 16, 1},
		{10, 11, 1},
		{10, 11, 1},
		{5, 6, 7, 8, 1, 9, 27, 24, 5},
	};
	
	public MenuCanvas(WordTrixMIDlet midlet, Image background) {
		this.midlet = midlet;
		this.background = background;
		this.width = getWidth();
		this.height = getHeight();
	}

	public void paint(Graphics g) {
		
		//clear background
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		
		//draw background image
		g.setColor(0,0,0);
		g.drawImage(background, 0, 0, 0);
		
		Font menuItemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setFont(menuItemFont);
		g.setColor(255, 255, 255);
		// The title state borrows item 0 as its heading, so it reads the same as the main state
		// instead of showing item 5.
		if(state == titleState) {
			g.drawString(GameSettings.getMenuItem(0), width/2 - menuItemFont.stringWidth(GameSettings.getMenuItem(0))/2,
			             height * 5/8, 0);
		} else {
			g.drawString(GameSettings.getMenuItem(state),
			             width/2 - menuItemFont.stringWidth(GameSettings.getMenuItem(state))/2,
			             height * 5/8, 0);
		}
		//draw options in the menu
		g.setColor(255, 255, 255);
		
		Font selectedItemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		g.setFont(selectedItemFont);
		
		String menu = "<< " + GameSettings.getMenuItem(menuItems[state][selection]) + " >>";
		g.drawString(menu, 
					 (width - selectedItemFont.stringWidth(menu))/2,
		             170, 0);		
		
		g.drawString(GameSettings.getMenuItem(25), 0, height, 
			Graphics.BOTTOM | Graphics.LEFT);
		
		// Item 26 labels the right soft key, which in states 0 and 5 leads back to the same state
		// and so does nothing there.
		if(state != mainState && state != titleState) //only shown in 'real' menu
			g.drawString(GameSettings.getMenuItem(26), 
				width, height, Graphics.BOTTOM | Graphics.RIGHT);
	}
	
	public void activateItem(int index) {
		int item = menuItems[state][selection];
		switch(item) {
			// Items 0 to 4 are sub-menu states, so the item number itself becomes the new state.
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: { /* go to sub-menu */
				setState(menuItems[state][selection]);
				break;
			}
			case 5: { //resume the saved game
				if(midlet.gameCanvas == null)
					midlet.gameCanvas = new GameCanvas(midlet, this);
				midlet.show(midlet.gameCanvas);
				// Passing null makes GameCanvas resume or restart midlet.board instead of building
				// a new board.
				midlet.gameCanvas.startGame(null);
				break;
			}
			case 6: { //enter name, then start a new game
				if(midlet.gameCanvas == null) {
					midlet.gameCanvas = new GameCanvas(midlet, this);
					// A background is picked only when the canvas is first built; new games pick
					// another inside startGame.
					midlet.gameCanvas.pickBackground();
				}
				final TextBox box = new TextBox(GameSettings.getMenuItem(23),
				                         GameSettings.playerName, GameSettings.maxNameLength, TextField.ANY);
				final Command doneCommand = new Command("Done", Command.OK, 2);
				final Command menuCommand = new Command("Menu", Command.BACK, 2);
				box.addCommand(doneCommand);
				box.addCommand(menuCommand);
				box.setCommandListener(new CommandListener() {
					public void commandAction(Command command, Displayable d) {
						if(command == doneCommand) {
							String name = box.getString();
							// A blank or all-space name only shows an error alert, after which the
							// name box is current again and no game starts.
							if(name.trim().length() == 0) {
								midlet.menuCanvas.showAlert("Name", "Please Enter a Name", AlertType.ERROR);
								return;
							}
							GameSettings.playerName = name;
							LoadingCanvas lc = new LoadingCanvas(
								midlet.display, midlet.gameCanvas, name, GameSettings.level);
							lc.startTimer();
							midlet.show(lc);
						} else if(command == menuCommand) {
							midlet.show(midlet.menuCanvas);
						}
					}
				});
				midlet.show(box);
				break;
			}
			case 7: { //high scores
				HighScoreCanvas canvas = new HighScoreCanvas(midlet, this, null, true);
				midlet.show(canvas);
				break;
			}
			case 8: {
				showText(GameSettings.getMenuItem(8), 
					GameSettings.instructionsPath);
				break;
			}
			case 9: {
				showText(GameSettings.getMenuItem(9), 
					GameSettings.aboutPath);
				break;
			}
			// In state 3 this sets soundOn, which SoundManager.isEnabled reads. In state 4 it
			// sets nextLetterOn, which GameCanvas uses to show the next-letter preview.
			case 10: { //switch on
				if(state == 3)
					GameSettings.soundOn = true;
				else if(state == 4)
					GameSettings.nextLetterOn = true;
				setState(1);
				break;
			}
			case 11: { //switch off
				if(state == 3)
					GameSettings.soundOn = false;
				else if(state == 4)
					GameSettings.nextLetterOn = false;
				setState(1);
				break;
			}
			case 24: { //quit
				midlet.destroyApp(true);
				break;
			}
			case 27: { //reset
				// The saved game is deleted and the reset settings are stored at once, then the
				// main menu is shown under the two-second alert.
				RecordStoreManager.getInstance().deleteStore(GameSettings.savedGameStoreName);
				GameSettings.resetSettings();
				
				showAlert("WordTrix", "System Reset", AlertType.CONFIRMATION);
				GameSettings.saveSettings();
				setState(mainState);
				break;		
			}
			default: {
				//level items are consecutive, starting at 12 for level 1
				GameSettings.level = item - 11;
				setState(1);
				break;	
			}		
		}
	}
	
	//change the state of the game
	public void setState(int state) {
		// Returning early keeps the selection when the state is unchanged, as when the right soft
		// key in state 0 leads to state 0.
		if(this.state == state)
			return; //prevent changing
		
		this.state = state;
		switch(this.state) {
			case 2:
				// Level n sits at position n-1 in row 2.
				selection = GameSettings.level-1; break;
			case 3:
				// Position 0 holds item 10, on, and position 1 holds item 11, off.
				if(GameSettings.soundOn)
					selection = 0;
				else 
					selection = 1;
				break;
			case 4:
				if(GameSettings.nextLetterOn)
					selection = 0;
				else 
					selection = 1;
				break;
			default: 
				selection = 0;
				break;				
		}
		repaint();
	}
	
	public void keyPressed(int keyCode) {
		if(-7 == keyCode) {
			setState( menuItems[state][menuItems[state].length-1] ); //action
		} else {
			// The left soft key, -6, is treated as FIRE whatever its game action is.
			int action = getGameAction(keyCode);
			
			//map Command keycodes to action code
			if(keyCode == -6)
				action = FIRE;
			
			//handle navigation
			switch (action) {
				case UP: 
				case LEFT:{ //go to previous selection
					// Wrapping covers only the selectable items, length minus one; example: row 1
					// {2,3,4,0} has three, so LEFT from 0 gives (3+0-1)%3 = 2 and RIGHT from 2
					// gives 0.
					selection = ((menuItems[state].length-1) + selection - 1) 
						% (menuItems[state].length-1);
					break;
				}
				case DOWN:
				case RIGHT:{ //next selection
					selection = (1 + selection) % (menuItems[state].length-1);
					break;
				}
				case FIRE:{ //perform action
					activateItem(menuItems[state][selection]);
					break;
				}
			}
			repaint();
		}
	}
	
	public void showText(String title, String textFile) {
		LineReader reader = new LineReader(textFile);
		Form form = new Form(title);
		String next = null;
		// Each line read is appended with a newline until readLine returns null; the reader is
		// closed before the form is shown.
		while( (next = reader.readLine()) != null ) {
			form.append(next);
			form.append("\n");
		}		
		final Command backCommand = new Command("Back", Command.BACK, 2);
		form.addCommand(backCommand);
		form.setCommandListener(new CommandListener() {
			public void commandAction(Command command, Displayable d) {
				if(backCommand == command)
					midlet.show(midlet.menuCanvas);
			}
		});
		reader.close();
		
		midlet.show(form);
	}
	
	//show alert-message for two seconds
	public void showAlert(String title, String message, AlertType type) {
		Alert alert = new Alert(title, message, null, type);		
		alert.setTimeout(2000); //2 seconds		
		midlet.show(alert);
	}
	
}
