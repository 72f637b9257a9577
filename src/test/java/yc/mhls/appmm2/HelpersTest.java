/*
 * Tests several small helpers, each on its own: the charge result that YCCharge takes from the
 * activity's onActivityResult, the gift type that Gift instances share, how Sview is measured, and
 * ResourceLoader's asset lookup. The charge and gift tests change shared state and put it back in
 * finally blocks.
 */
package yc.mhls.appmm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.VideoView;

import app.resources.ResourceLoader;

import com.example.seeplayer.Sview;
import com.sun.maingame.Gift;
import com.sun.maingame.YCCharge;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(MidpTestRunner.class)
public class HelpersTest {

	@Test
	public void chargeResultComesFromActivityResult() {
		JLZGAPP app = TestApp.start();
		YCCharge charge = YCCharge.getInstance();
		try {
			// Only request code 1 with ChargeResult "5001" counts as success. startCharge clears
			// it, and any later result with another value, no value or no extras clears it too.
			result(app, 1, "5001");
			assertTrue(charge.chargeSuccess());
			charge.startCharge();
			assertFalse(charge.chargeSuccess());
			result(app, 1, "5002");
			assertFalse(charge.chargeSuccess());
			result(app, 2, "5001");
			assertFalse(charge.chargeSuccess());
			result(app, 1, "5001");
			result(app, 1, "x");
			assertFalse(charge.chargeSuccess());
			result(app, 1, "5001");
			result(app, 1, null);
			assertFalse(charge.chargeSuccess());
			result(app, 1, "5001");
			shadowOf(app).callOnActivityResult(1, 0, new Intent());
			assertFalse(charge.chargeSuccess());
		} finally {
			charge.setRequestCode(5000);
			charge.setStarted(false);
		}
	}

	private static void result(JLZGAPP app, int requestCode, String chargeResult) {
		// The "other" extra gives the intent extras even without ChargeResult, so this case
		// differs from the bare Intent used at the end.
		Intent data = new Intent().putExtra("other", 1);
		if (chargeResult != null) {
			data.putExtra("ChargeResult", chargeResult);
		}
		shadowOf(app).callOnActivityResult(requestCode, 0, data);
	}

	@Test
	public void giftTypeIsSharedAndNamed() {
		try {
			// Each new Gift shows the type set through another, so the type is shared.
			new Gift().setGift(2, 3);
			assertEquals("水晶", new Gift().getGiftType());
			new Gift().setGift(1, 0);
			assertEquals("小金币", new Gift().getGiftType());
			new Gift().setGift(7, 0);
			assertEquals("乐币", new Gift().getGiftType());
		} finally {
			// Puts type 1 back whatever the assertions did.
			new Gift().setGift(1, 0);
		}
	}

	@Test
	public void sviewTakesTheOfferedSize() throws Exception {
		Sview view = new Sview(TestApp.start());
		// a square video: a plain VideoView would keep its aspect ratio
		for (String size : new String[] { "mVideoWidth", "mVideoHeight" }) {
			// Reflection sets VideoView's private video size to 100x100 so onMeasure sees a square
			// video.
			Field f = VideoView.class.getDeclaredField(size);
			f.setAccessible(true);
			f.setInt(view, 100);
		}
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		// The view takes the whole offered 300x200 instead of keeping the video square.
		assertEquals(300, view.getMeasuredWidth());
		assertEquals(200, view.getMeasuredHeight());
	}

	@Test
	public void resourceLoaderOpensAssets() throws Exception {
		TestApp.start();
		// A double leading slash is accepted, and the content is read as properties with
		// screen.width 240.
		InputStream in = ResourceLoader.openResource("//bin/yc.png");
		Properties settings = new Properties();
		settings.load(in);
		assertEquals("240", settings.getProperty("screen.width"));
		// A missing resource gives null rather than an exception.
		assertNull(ResourceLoader.openResource("/bin/none.png"));
	}
}
