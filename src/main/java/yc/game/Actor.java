package yc.game;

/**
 * A player of the game.
 */
public class Actor {

	/** 2: life, 3: full life */
	public int[] properties = new int[4];

	public int defaultAction;

	public int action;

	public void setAction(int action) {
		this.action = action;
	}
}
