import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Defines and draws sprites
 */
public class SpriteStrip
{
	public Image image;
	
	// Number of sprites
	public int frameCount;
	
	public int frameWidth;
	
	public int frameHeight;
	
	// Index of the current sprite
	public int currentFrame;
	

    /**
     * Frames sit side by side in one image. A 100-pixel strip of 3 frames gives 33-pixel frames,
     * and zero frames throws ArithmeticException.
     */
    public SpriteStrip(Image image, int frames, int strip_width, int strip_height)
    {
	    this.frameWidth = strip_width / frames; // width of a frame
	    this.frameHeight = strip_height;
	    this.currentFrame = 0;
        this.frameCount = frames;
        this.image = image;
    }

    public int getFrameWidth()
    {
	    return frameWidth;
    }
    
    public int getFrameHeight()
    {
	    return frameHeight;
    }

    /**
	 * Draws a sprite
	 * 
	 * @param x, y The sprite's coordinates (position)
	 * @param g The Graphics
	 */
    public void draw(int x, int y, Graphics g)
    {
        // Store clip attributes so we can restore them
		int clipX      = g.getClipX();
		int clipY      = g.getClipY();
		int clipWidth  = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		// Set the clipping region to draw only the frame
		g.setClip(x, y, frameWidth, frameHeight);

		// Draw the current frame of the strip
		g.drawImage(image, x - (currentFrame * frameWidth), y, 0);

		// Restore the original clip
		g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Not checked against frameCount.
     */
    public void setFrame(int sequenceIndex)
    {
       currentFrame = sequenceIndex;
    }

}
