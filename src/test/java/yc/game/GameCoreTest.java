/*
 * Checks that the game screen shows GameCore's static money and player properties and that
 * setState repaints it, by comparing screenshots taken before and after. money is reset before
 * start because it is static and the first screenshot must show the starting value.
 */
package yc.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class GameCoreTest {

	@Test
	public void screenShowsMoneyAndLifeAndSetStateRepaints() {
		GameCore.money = 0;
		TestApp.start();
		Bitmap before = TestApp.screen();
		// The sample point is a fixed fraction of the screen, so it works at any size: red before,
		// less red once properties[2] is 50.
		int barX = before.getWidth() * 3 / 4, barY = before.getHeight() * 90 / 320;
		assertTrue(Color.red(before.getPixel(barX, barY)) > 200);
		GameCore.money = 777;
		GameCore.players[0].properties[2] = 50;
		GameCore.setState((byte) 2);
		Bitmap after = TestApp.screen();
		assertFalse(Arrays.equals(top(before), top(after)));
		assertTrue(Color.red(after.getPixel(barX, barY)) < 100);
	}

	/** The money's line. */
	private static int[] top(Bitmap b) {
		// The top twelfth of the rows, where the money line is drawn.
		int[] pixels = new int[b.getWidth() * b.getHeight() / 12];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight() / 12);
		return pixels;
	}
}
