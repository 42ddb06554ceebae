import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text at newlines, then packs words greedily into lines no wider than maxWidth. A blank
 * "\n" entry follows each paragraph.
 */
public class WordWrapper {

	public String text = null;
	public Font font = null;
	public int maxWidth = 0;
	
	public Vector lines = null;
	
	public WordWrapper(String text, int maxWidth, Font font) {
		this.text = text;
		this.maxWidth = maxWidth;
		this.font = font;
	}
	
	public Vector wrap() {
		Vector vectorOfStrings = splitLines();
		lines = new Vector();
		
		for(Enumeration e = vectorOfStrings.elements(); e.hasMoreElements();) {
			//add the wrapped line
			addWrappedLine(((String)e.nextElement()).trim());
		}
		return lines;
	}
	
	//splits the text at every line break
	private Vector splitLines() {
		Vector vector = new Vector();
		int current = 0;
		
		int next = text.indexOf("\n");
		while(next != -1) {
			//add the substring as one line
			vector.addElement(text.substring(current, next)); //end is exclusive
			// The '\n' stays at the start of the next piece; the trim in wrap removes it. Empty
			// text yields no pieces.
			current = next;
			next = text.indexOf("\n", next + 1); //keep finding
		}
		
		if(current != text.length()) { //make sure we add the last line
			vector.addElement(text.substring(current, text.length()));
		}
		
		return vector;
	}
	
	private void addWrappedLine(String line) {

		StringBuffer buffer = new StringBuffer();
		int total = 0;
		int w = 0;
		
		int prev = 0;
		int next = line.indexOf(" ");
		while(next != -1) {
			// Each word after the first keeps its leading space, so widths include the separators.
			// Example: "ab cd" gives "ab" and " cd".
			String word = line.substring(prev,next);
			w = font.stringWidth(word);
			if( (total + w) <= maxWidth) {
				buffer.append(word);
				total = total + w;
			} else {
				// A word wider than maxWidth is never split; it takes a line of its own.
				lines.addElement(buffer.toString()); //add the line
				buffer = new StringBuffer();
				buffer.append(word);
				total = w;
			}
			prev = next;
			next = line.indexOf(" ", next + 1); //try finding next space
		}
		
		if(prev != line.length()) { //will add last word(s)
			String word = line.substring(prev,line.length());
			if(total + font.stringWidth(word) <= maxWidth) {
				buffer.append(word);
				lines.addElement(buffer.toString());
			} else {
				lines.addElement(buffer.toString());

				buffer = new StringBuffer();
				buffer.append(word);
				lines.addElement(buffer.toString()); //will add last word(s)
			}
		}
		
		//add line margin
		lines.addElement("\n");
		
	}

}
