/*
 * Drives M05_MainActivity's hosted tabs through the static bar M05_MainActivity.ab, reading
 * results from its LocalActivityManager ids "000", "001", "002", "0070" and "0055". Shared state
 * sits in the "News" file written by FileTool, the "isAppear" preference and the static ab and
 * isHaveNewVersion fields, so tests build fresh activities and reseed files where order matters.
 * News replies come from BusReplies over BusData.
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callcar.CallMapActivity;
import com.example.info.NewsInfo;
import com.example.tools.FileTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BusData;
import standin.BusReplies;

/** First start, the main frame's tabs, its news ticker and its update check. */
public class MainFrameTest extends AppTestBase {

	@Test
	public void firstStartAgreesToTheNoticeAndOpensTheChosenTab() throws Exception {
		final M03_LegalNoticesActivity notice = Robolectric.buildActivity(M03_LegalNoticesActivity.class).setup().get();
		final TextView text = (TextView) notice.findViewById(R.id.legal_text);
		// The notice text loads asynchronously; the agree button is only pressed once that text
		// contains the agree wording.
		waitFor(() -> text.getText().toString().contains("同意"));
		notice.findViewById(R.id.agree_btn).performClick();
		assertTrue(notice.getSharedPreferences("isAppear", 0).getBoolean("isAppear", false));
		M02_NavigateActivity navigate = start(nextStarted());

		// button4 leads to the main frame with the route tab (B01_RouteActivity, id "001") hosted.
		navigate.findViewById(R.id.button4).performClick();
		M05_MainActivity main = start(nextStarted());
		assertTrue(main.getLocalActivityManager().getActivity("001") instanceof B01_RouteActivity);

		// each of M02's buttons names its tab
		int[][] tabs = { { R.id.button1, 0, 0 }, { R.id.button2, 0, 1 }, { R.id.button3, 2, -1 }, { R.id.button5, 0, 2 } };
		for (int[] tab : tabs) {
			M02_NavigateActivity m02 = Robolectric.buildActivity(M02_NavigateActivity.class).setup().get();
			m02.findViewById(tab[0]).performClick();
			Intent intent = nextStarted();
			assertEquals(tab[1], intent.getIntExtra("openWhat", -1));
			assertEquals(tab[2], intent.getIntExtra("ChooseWhat", -1));
		}
	}

	@Test
	public void bottomButtonsSwitchTheHostedTabAndBackAsksFirst() throws Exception {
		final M05_MainActivity main = openMain(0, 0);
		final LinearLayout body = (LinearLayout) main.findViewById(R.id.body);
		// change takes the tab index: 1 hosts "001", 3 hosts "002" (D01_MoreActivity) and 2 hosts
		// "0070" (C01_StartMapActivity). Each switch replaces the body's single child, so the
		// count stays 1.
		M05_MainActivity.ab.change(1);
		waitFor(() -> main.getLocalActivityManager().getActivity("001") != null
				&& body.getChildAt(0) == main.getLocalActivityManager().getActivity("001").getWindow().getDecorView());
		M05_MainActivity.ab.change(3);
		waitFor(() -> main.getLocalActivityManager().getActivity("002") instanceof D01_MoreActivity);
		M05_MainActivity.ab.change(2);
		waitFor(() -> main.getLocalActivityManager().getActivity("0070") instanceof C01_StartMapActivity);
		assertEquals(1, body.getChildCount());

		// Back only raises the exit confirmation; the activity must not finish until that is
		// answered.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(main.isFinishing());

		// the taxi tab from M02 comes after its delay
		final M05_MainActivity taxi = openMain(2, 0);
		waitFor(() -> taxi.getLocalActivityManager().getActivity("0055") instanceof CallMapActivity);
		// and stays until a bottom button is tapped
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final LinearLayout taxiBody = (LinearLayout) taxi.findViewById(R.id.body);
		assertEquals(taxi.getLocalActivityManager().getActivity("0055").getWindow().getDecorView(), taxiBody.getChildAt(0));
		M05_MainActivity.ab.change(1);
		waitFor(() -> taxiBody.getChildAt(0) == taxi.getLocalActivityManager().getActivity("001").getWindow().getDecorView());
	}

	@Test
	public void newsHeadlineOpensItsContentAndStaysRead() throws Exception {
		final M05_MainActivity main = openMain(0, 0);
		final TextView ticker = (TextView) main.findViewById(R.id.textView1);
		// The ticker becomes clickable only once a headline is shown, so both are awaited before
		// tapping.
		waitFor(() -> ticker.getText().length() > 0 && ticker.isClickable());
		String title = ticker.getText().toString();
		ticker.performClick();
		D030_NewsConActivity con = start(nextStarted());
		assertEquals(title, ((TextView) con.findViewById(R.id.info_con_textView1)).getText().toString());
		assertTrue(((TextView) con.findViewById(R.id.info_con_textView3)).getText().length() > 0);
		// Opening a headline marks it read in the stored News JSON, which the push list then
		// reads.
		assertTrue(FileTool.read(main, "News").contains("\"Read\":true"));

		// the push list shows it read (black) and the others unread (red)
		M05_MainActivity.ab.change(3);
		waitFor(() -> main.getLocalActivityManager().getActivity("002") != null);
		main.getLocalActivityManager().getActivity("002").findViewById(R.id.more_btn03).performClick();
		D03_PushActivity push = start(nextStarted());
		final ListView list = (ListView) push.findViewById(R.id.myListView1);
		waitFor(() -> list.getAdapter().getCount() > 2);
		int read = -1;
		// Rows are coloured by read state: the tapped headline black, the rest red.
		for (int i = 0; i < 4; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1);
			if (row.getText().toString().equals(title)) {
				read = i;
				assertEquals(Color.BLACK, row.getCurrentTextColor());
			} else {
				assertEquals(Color.RED, row.getCurrentTextColor());
			}
		}
		// Picks a different row: row 1 if the read one is row 0, otherwise row 0. Tapping it must
		// open the content and turn that row black too.
		int other = read == 0 ? 1 : 0;
		list.getAdapter().getView(other, null, list).performClick();
		assertEquals(D030_NewsConActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(Color.BLACK, ((TextView) list.getAdapter().getView(other, null, list).findViewById(R.id.textView1)).getCurrentTextColor());
	}

	@Test
	public void newerNewsJoinTheCachedNewsOnceEachNewestFirst() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// Seeds IDs 2 and 1. After the fetched news merge, the file must read 4, 3, 2, 1: newest
		// release first, and no ID stored twice even when a reply repeats it.
		FileTool.save(app, "News", "[{\"ID\":\"2\",\"RealeaseTime\":\"2024-04-20 10:15:00\"},"
				+ "{\"ID\":\"1\",\"RealeaseTime\":\"2024-03-15 08:30:00\"}]");
		openMain(0, 0);
		waitFor(() -> FileTool.read(app, "News").contains("\"ID\":\"4\""));
		StringBuilder ids = new StringBuilder();
		List<NewsInfo> news = new Gson().fromJson(FileTool.read(app, "News"), new TypeToken<List<NewsInfo>>() {
		}.getType());
		for (NewsInfo n : news) {
			ids.append(n.getID());
		}
		assertEquals("4321", ids.toString());
	}

	@Test
	public void tappedHeadlineOpensTheOneShownThoughNewsArrivedAndTheTickerEndsWithTheScreen() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		FileTool.save(app, "News", "[{\"ID\":\"2\",\"Title\":\"旧闻二\",\"RealeaseTime\":\"2024-04-20 10:15:00\"},"
				+ "{\"ID\":\"1\",\"Title\":\"旧闻一\",\"RealeaseTime\":\"2024-03-15 08:30:00\"}]");
		// the news service answers once the ticker has shown a stored headline
		final CountDownLatch shown = new CountDownLatch(1);
		standInReplies(new BusReplies(BusData.load()) {
			public String reply(String name, Map<String, String> q) {
				if (name.equals("Query_ByNewInfo")) {
					try {
						shown.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				return super.reply(name, q);
			}
		});
		ActivityController<M05_MainActivity> main = Robolectric.buildActivity(M05_MainActivity.class,
				new Intent(app, M05_MainActivity.class)).setup();
		final TextView ticker = (TextView) main.get().findViewById(R.id.textView1);
		waitFor(() -> ticker.getText().toString().startsWith("旧闻"));
		String title = ticker.getText().toString();
		shown.countDown();
		waitFor(() -> FileTool.read(app, "News").contains("\"ID\":\"4\""));
		ticker.performClick();
		// The tap must open the headline that was on screen, not whatever now leads the merged
		// list.
		assertEquals(title, nextStarted().getStringExtra("title"));

		// the ticker ends with the screen
		main.destroy();
		idleFor(2500);
		String last = ticker.getText().toString();
		idleFor(4500);
		assertEquals(last, ticker.getText().toString());
	}

	@Test
	public void tabTappedWhileTheBodyIsEmptyOpensAndTheStartTabIsHighlighted() throws Exception {
		// the around tab without a memory card leaves the body empty
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), M05_MainActivity.class).putExtra("openWhat", 3);
		ActivityController<M05_MainActivity> c = Robolectric.buildActivity(M05_MainActivity.class, intent).setup();
		final M05_MainActivity main = c.get();
		final LinearLayout body = (LinearLayout) main.findViewById(R.id.body);
		// openWhat 3 with storage unmounted hosts nothing, yet a later tab tap must still fill the
		// body.
		assertEquals(0, body.getChildCount());
		M05_MainActivity.ab.change(1);
		waitFor(() -> main.getLocalActivityManager().getActivity("001") != null
				&& body.getChildAt(0) == main.getLocalActivityManager().getActivity("001").getWindow().getDecorView());
		c.destroy();

		// start option 4 (More) highlights the fourth button
		c = Robolectric.buildActivity(M05_MainActivity.class, intent.putExtra("openWhat", 4)).setup();
		// With four equal buttons, the fourth starts at three quarters of the width: a width of
		// 480 puts the highlight's left edge at 360.
		waitFor(() -> M05_MainActivity.ab.getWidth() > 0
				&& M05_MainActivity.ab.e_current.rect.left == 3 * M05_MainActivity.ab.getWidth() / 4);
		c.destroy();
	}

	@Test
	public void newerVersionShowsTheUpdateDialogOnceADay() throws Exception {
		openMain(0, 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title compares the server's version with the installed one and sets the static
		// isHaveNewVersion flag.
		assertEquals("检测到最新版本:1.1(当前版本:1.0)", shadowOf(dialog).getTitle().toString());
		assertTrue(M05_MainActivity.isHaveNewVersion);

		// After clearing recorded dialogs, a second opening on the same day must raise no dialog
		// within 1.5 s.
		ShadowAlertDialog.reset();
		openMain(0, 0);
		idleFor(1500);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// the More tab marks the new version
		D01_MoreActivity more = Robolectric.buildActivity(D01_MoreActivity.class).setup().get();
		// The More tab is built after the flag was set by the first opening, and shows the new
		// version as a background on textView2.
		assertTrue(more.findViewById(R.id.textView2).getBackground() != null);
	}
}
