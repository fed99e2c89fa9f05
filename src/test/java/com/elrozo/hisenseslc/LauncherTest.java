/*
 * Checks where the splash screen leads. On first start it opens M03_LegalNoticesActivity. Once the
 * "isAppear" preference is true, it opens M05_MainActivity, which hosts A01_TransitActivity under
 * id "000" as the only view in its body.
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTestBase {

	/**
	 * Idles 3.4 s so that the splash screen's delayed start has fired, then returns the Intent it
	 * started. The splash delay must stay under 3400 ms.
	 */
	private Intent afterSplash() {
		M01_StartActivity start = Robolectric.buildActivity(M01_StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheLegalNotice() {
		assertEquals(M03_LegalNoticesActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void laterStartOpensTheMainFrameOnTheBusTab() throws Exception {
		// Writes the same flag that agreeing to the legal notice sets, so the splash skips the
		// notice.
		RuntimeEnvironment.getApplication().getSharedPreferences("isAppear", 0).edit()
				.putBoolean("isAppear", true).commit();
		Intent next = afterSplash();
		assertEquals(M05_MainActivity.class.getName(), next.getComponent().getClassName());
		M05_MainActivity main = Robolectric.buildActivity(M05_MainActivity.class, next).setup().get();
		// ab is static and its element list holds one entry per bottom button, four in all.
		assertEquals(4, M05_MainActivity.ab.element.size());
		LinearLayout body = (LinearLayout) main.findViewById(R.id.body);
		assertEquals(1, body.getChildCount());
		assertTrue(main.getLocalActivityManager().getActivity("000") instanceof A01_TransitActivity);
		assertTrue(body.getChildAt(0) == main.getLocalActivityManager().getActivity("000").getWindow().getDecorView());
	}
}
