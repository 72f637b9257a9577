/*
 * Checks the ways the MIDP Image class makes images on Android: regions under each Sprite
 * transform, copies of mutable images, decoding from streams, byte arrays and resources, and ARGB
 * arrays with and without alpha. Pixels are read back through the bitmap of AndroidImmutableImage,
 * so every image passed to pixel must be of that class or the cast fails.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import com.yc.framework.plugin.device.util.AndroidImmutableImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class ImageTest {

	private static int pixel(Image image, int x, int y) {
		return ((AndroidImmutableImage) image).getBitmap().getPixel(x, y);
	}

	@Test
	public void aRegionFollowsEachSpriteTransform() {
		TestApp.start();
		int a = 0xFFFF0000, b = 0xFF0000FF, x = 0xFF00FF00;
		// A 3x2 source whose first row is x a b and second row x x x, so the region at (1,0) of
		// size 2x1 is a b.
		Image source = Image.createRGBImage(new int[] { x, a, b, x, x, x }, 3, 2, false);
		// the region a b: transform, width, pixel at 0, 0
		int[][] cases = { { Sprite.TRANS_NONE, 2, a }, { Sprite.TRANS_ROT90, 1, a }, { Sprite.TRANS_ROT180, 2, b },
				{ Sprite.TRANS_ROT270, 1, b }, { Sprite.TRANS_MIRROR, 2, b }, { Sprite.TRANS_MIRROR_ROT90, 1, b },
				{ Sprite.TRANS_MIRROR_ROT180, 2, a }, { Sprite.TRANS_MIRROR_ROT270, 1, a } };
		for (int[] c : cases) {
			// Transforms that turn by 90 or 270 degrees swap width and height, making the 2x1
			// region 1x2; hence height is 3 minus width.
			Image region = Image.createImage(source, 1, 0, 2, 1, c[0]);
			assertEquals(c[1], region.getWidth());
			assertEquals(3 - c[1], region.getHeight());
			assertEquals(c[2], pixel(region, 0, 0));
		}
		// x=2 plus width 2 runs past the source width of 3.
		assertThrows(IllegalArgumentException.class, () -> Image.createImage(source, 2, 0, 2, 1, 0));
		// 8 lies outside the eight Sprite transforms, which are 0 to 7.
		assertThrows(IllegalArgumentException.class, () -> Image.createImage(source, 1, 0, 2, 1, 8));
	}

	@Test
	public void imagesComeFromEachSourceOrFailAsTheDeviceSays() throws IOException {
		TestApp.start();
		Image mutable = Image.createImage(4, 3);
		Graphics g = mutable.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 2, 3);
		// The copy is taken before the second fill, so its left two columns stay red and its right
		// ones keep the new image's white.
		Image copy = Image.createImage(mutable);
		g.fillRect(0, 0, 4, 3);
		assertFalse(copy.isMutable());
		assertEquals(0xFFFF0000, pixel(copy, 1, 2));
		assertEquals(0xFFFFFFFF, pixel(copy, 3, 0));
		// Copying an immutable image returns the same object.
		assertSame(copy, Image.createImage(copy));
		assertThrows(IllegalArgumentException.class, () -> Image.createImage(4, 0));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 5x4 transparent bitmap, encoded as PNG for the decode checks.
		Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] bytes = png.toByteArray();
		assertEquals(5, Image.createImage(new ByteArrayInputStream(bytes)).getWidth());
		assertEquals(4, Image.createImage(bytes, 0, bytes.length).getHeight());
		// The two resource cases end differently: this one must throw IOException, while
		// /missing.png gives an image 1 pixel wide instead of failing.
		assertThrows(IOException.class, () -> Image.createImage("/bin/yc.png"));
		assertEquals(1, Image.createImage("/missing.png").getWidth());
		// The first 8 bytes are only the PNG signature; the result is an image whose first pixel
		// is opaque black rather than an error.
		assertEquals(0xFF000000, pixel(Image.createImage(bytes, 0, 8), 0, 0));
		// Offset 1 plus the full length runs past the end of the array.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> Image.createImage(bytes, 1, bytes.length));
		assertThrows(NullPointerException.class, () -> Image.createImage((String) null));

		int[] rgb = { 0x80123456 };
		// With alpha processing, 0x80 alpha is kept; without it the pixel becomes opaque.
		assertEquals(0x80, pixel(Image.createRGBImage(rgb, 1, 1, true), 0, 0) >>> 24);
		assertEquals(0xFF123456, pixel(Image.createRGBImage(rgb, 1, 1, false), 0, 0));
		assertThrows(IllegalArgumentException.class, () -> Image.createRGBImage(rgb, 0, 1, true));
	}
}
