package javax.microedition.lcdui;

/**
 * A Displayable shown through an Android view of its own rather than on the game surface.
 */
public abstract class Screen extends Displayable {
}
