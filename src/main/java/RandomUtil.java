import java.util.Random;

public class RandomUtil {

	public static Random random = new Random(System.currentTimeMillis() % 107);
	
	/**
	 * Picks from the shared generator below i; an i of 0 yields 0 instead of dividing by zero.
	 */
	public static int nextBelow(int i) {
		if(i == 0) //don't use mod-0
			return 0;
		else
			return Math.abs(random.nextInt() % i); //java % fails for negatives
	}
	
}
