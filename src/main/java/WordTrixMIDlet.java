import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Startup builds the menu, restores an interrupted game if one is stored, and shows a splash that
 * hands over to the menu after one second.
 */
public class WordTrixMIDlet extends MIDlet {

	public MenuCanvas menuCanvas;
	public SplashCanvas splash;
	
	public GameCanvas gameCanvas;
	public GameBoard board;
	public Display display;
	
	public void startApp() {
		Image image = null;
		
		GameSettings.loadSettings();
		try {
			 image = Image.createImage(GameSettings.openingPath);
		} catch(Exception e) {
			e.printStackTrace();
		}
		menuCanvas = new MenuCanvas(this, image);
		
		//check for interrupted-game
		RecordStoreManager rsm = RecordStoreManager.getInstance();
		// A loaded game is deleted at once, so it is offered only on this start unless saveGame
		// writes it again.
		if(rsm.exists(GameSettings.savedGameStoreName)) {
			try {
				if(board == null)
					board = new GameBoard(5, 7, null, 1);
						
				rsm.load(GameSettings.savedGameStoreName, board); 
				//only game will be saved, settings are loaded at bootup
				rsm.deleteStore(GameSettings.savedGameStoreName);
				if(gameCanvas == null)
					gameCanvas = new GameCanvas(this, menuCanvas);
				menuCanvas.setState(menuCanvas.titleState); //title menu, which offers resuming the game
			} catch(Exception e) {
				// A store that fails to load is deleted so the next start does not hit it again.
				RecordStoreManager.getInstance().deleteStore(
					GameSettings.savedGameStoreName);
				e.printStackTrace();
			}
		}
		
		display = Display.getDisplay(this);
		splash = new SplashCanvas(display, menuCanvas);
		splash.startTimer(); //splash screen will be replaced after 1 second
		
		display.setCurrent(splash);
	}

	public void pauseApp() {
		
		System.out.println("Called pause app");
		if(board != null)
			board.stop();
			
		// The title menu offers resuming the stopped board.
		menuCanvas.setState(menuCanvas.titleState);
		show(menuCanvas);
	}
	
	//saves an unfinished game and the settings
	public void saveGame() {
		if(board != null) {
			// A finished game is dropped so no later start offers to resume it.
			if(board.gameOver) { //don't save
				RecordStoreManager.getInstance().deleteStore(
					GameSettings.savedGameStoreName);
				return; //exit method here
			} else { //do the saving
				
				if(!board.isStopped())
					board.stop(); //just to make sure
				
				try {
					System.out.println("Saving game: ");
					RecordStoreManager.getInstance().save(GameSettings.savedGameStoreName, board);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		GameSettings.saveSettings(); //always save settings
	}
	
	public void destroyApp(boolean arg0) {
		System.out.println("Called destroy app");
		// The game and settings are written before notifyDestroyed.
		saveGame();
		this.notifyDestroyed();
	}

	public void show(Displayable d) {
		Display.getDisplay(this).setCurrent(d);
	}
}
