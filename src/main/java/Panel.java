/*
 * Draws a grey rounded box with a white border at a fixed position, plus a coloured status bar
 * with two labels along the bottom of a viewport. paintOverlay and handleKey are hooks for
 * subclasses; here handleKey returns -1 for every key and paintOverlay draws nothing.
 */
import javax.microedition.lcdui.Graphics;

public class Panel {
	
	private int left, top, boxWidth, boxHeight;
	private int fillRed = 128, fillGreen = 128, fillBlue = 128;
	private int borderRed = 255, borderGreen = 255, borderBlue = 255;

	/* Bottom Status Bar configuration */
	public int statusWidth, statusHeight;
	private int barRed, barGreen, barBlue; 
	private String leftLabel, rightLabel;
	
	public Panel(int left, int top, int boxWidth, int boxHeight,
		int statusWidth, int statusHeight,
		int barRed, int barGreen, int barBlue) {
		
		this.leftLabel = "";
		this.rightLabel = "";
		
		this.statusWidth = statusWidth;
		this.statusHeight = statusHeight;
		this.barRed = barRed;
		this.barGreen = barGreen;
		this.barBlue = barBlue;		
		this.left = left; 
		this.top = top; 
		this.boxWidth = boxWidth; 
		this.boxHeight = boxHeight;		
	}
	
	public int getLeft() { return left; }
	public int getTop() { return top; }
	public int getBoxHeight() { return boxHeight; }
	public int getBoxWidth() { return boxWidth; }
	public void setRightLabel(String label) {
		// The panel keeps its own copy of the label string.
		rightLabel = new String(label);
	}
	
	public void paintOverlay(Graphics g) { /* child classes can override */ }
	
	public void drawBox(Graphics g) {
		g.setColor(fillRed, fillGreen, fillBlue);
		g.fillRoundRect(getLeft(), getTop(), getBoxWidth(), getBoxHeight(), 5, 5);
		g.setColor(borderRed, borderGreen, borderBlue);
		g.drawRoundRect(getLeft(), getTop(), getBoxWidth(), getBoxHeight(), 5, 5);
	}
	
	public void drawStatusBar(Graphics g) {
		/* Draw Status bar */
		g.setColor(barRed, barGreen, barBlue);
		// The bar starts at nine tenths of statusHeight, rounded down to a multiple of ten first;
		// example: 208 gives 20*9 = 180, and the rect, statusHeight tall, runs past the bottom
		// edge.
		g.fillRect(0, (statusHeight/10)*9, //from 90% of height
				statusWidth, statusHeight); //to viewport height		

		g.setColor(borderRed, borderGreen, borderBlue);
		//write labels
		g.drawString(leftLabel, 1, statusHeight - 1, 
			Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(rightLabel, statusWidth - 1, statusHeight - 1, 
			Graphics.BOTTOM | Graphics.RIGHT);		
	}
	
	public int handleKey(int key) {
		return -1;
	}
}
