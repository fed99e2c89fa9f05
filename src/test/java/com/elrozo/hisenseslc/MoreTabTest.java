/*
 * Exercises the More tab and the screens it opens: lost and found, suggestions, favourite
 * stations, the refresh setting, the version check, information, the legal notice, data usage and
 * exit. Each test reaches the tab through moreTab(), taps a button and starts the intent the tab
 * asked for via nextStarted(). Paged lists wrap their rows in a HeaderViewListAdapter with a
 * footer that loads the next page. rows() counts only the wrapped rows, and footer() returns the
 * view a user taps. Database rows are written with RWDBtool before the screen that reads them
 * opens.
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.tools.RWDBtool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The More tab and what it opens. */
public class MoreTabTest extends AppTestBase {

	private static D01_MoreActivity moreTab() throws Exception {
		final M05_MainActivity main = openMain(0, 0);
		// Tab 3 is the More tab, registered as "002" and polled for until it exists.
		M05_MainActivity.ab.change(3);
		waitFor(() -> main.getLocalActivityManager().getActivity("002") != null);
		return (D01_MoreActivity) main.getLocalActivityManager().getActivity("002");
	}

	/** The list's "more" footer, as the user taps it. */
	private static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the adapter's last item, and its first child is the view that takes the
		// tap.
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	private static int rows(ListView list) {
		// Only the wrapped adapter is counted, so the footer never adds to the total.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Lost and found, opened from the More tab, with its first page in. */
	private static ListView lostList() throws Exception {
		moreTab().findViewById(R.id.more_btn02).performClick();
		D02_LostActivity lost = start(nextStarted());
		final ListView list = (ListView) lost.findViewById(R.id.myListView1);
		// The first page holds five rows.
		waitFor(() -> list.getAdapter() != null && rows(list) == 5);
		return list;
	}

	@Test
	public void lostAndFoundPagesToTheLastPage() throws Exception {
		final ListView list = lostList();
		// Each footer tap loads one more page: 5, then 10, then 12. The tap after the short last
		// page hides the footer and adds nothing.
		footer(list).performClick();
		waitFor(() -> rows(list) == 10);
		footer(list).performClick();
		waitFor(() -> rows(list) == 12);
		footer(list).performClick();
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(12, rows(list));

		((HeaderViewListAdapter) list.getAdapter()).getView(11, null, list).performClick();
		// Row 11 is the last of the twelve. Its details start with the item-name label.
		D020_LostConActivity con = start(nextStarted());
		assertTrue(((TextView) con.findViewById(R.id.info_con_textView1)).getText().toString().startsWith("物品名称："));
	}

	@Test
	public void lostAndFoundSaysSoWhenTheNextPageFails() throws Exception {
		final ListView list = lostList();
		// With StandIn stopped, the footer's request fails: the failure toast shows and the five
		// rows stay. It is started again in finally, so later tests can fetch.
		StandIn.stop();
		try {
			footer(list).performClick();
			waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(5, rows(list));
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void suggestionIsSubmittedThenListedAfterAPullDown() throws Exception {
		moreTab().findViewById(R.id.more_btn11).performClick();
		D09_SuggestActivity suggest = start(nextStarted());
		final ListView list = (ListView) suggest.findViewById(R.id.listview);
		// Five suggestions are listed before anything is sent.
		waitFor(() -> list.getAdapter() != null && rows(list) == 5);

		final EditText edit = (EditText) suggest.findViewById(R.id.suggest_editText2);
		// The & must survive both the sending and the listing unchanged.
		edit.setText("希望增加夜班车 & 符号");
		suggest.findViewById(R.id.suggest_imageButton1).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send clears the field.
		assertEquals("", edit.getText().toString());

		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 200 within 100 ms is a pull-down. It reloads the list, with the
		// new suggestion as row 0.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getText()
				.toString().equals("留言内容:希望增加夜班车 & 符号"));

		// 8 in all: the second page is the last
		footer(list).performClick();
		// The wait needs both the final count and the hidden footer.
		waitFor(() -> rows(list) == 8 && footer(list).getVisibility() == View.GONE);
	}

	@Test
	public void emptySuggestionIsRefused() throws Exception {
		moreTab().findViewById(R.id.more_btn11).performClick();
		D09_SuggestActivity suggest = start(nextStarted());
		// Sending with nothing typed shows the refusal toast at once, with no request to wait for.
		suggest.findViewById(R.id.suggest_imageButton1).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteStationOpensItsRouteAndIsDeletedByALongPress() throws Exception {
		// key1 becomes the RouteID and key3 the StationID. The row text joins key2, name and key4
		// with two spaces.
		ContentValues cv = new ContentValues();
		cv.put("name", "开往汽车总站");
		cv.put("key1", 1);
		cv.put("key2", "1路");
		cv.put("key3", "1005");
		cv.put("key4", "人民广场");
		RWDBtool.writeInDB(RuntimeEnvironment.getApplication(), "FavouriteRouteStation1", cv);
		moreTab().findViewById(R.id.more_btn04).performClick();
		D04_FavoritesActivity favorites = start(nextStarted());
		favorites.findViewById(R.id.gongjiao).performClick();
		ListView list = (ListView) favorites.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1路  开往汽车总站  人民广场", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

		row.performClick();
		Intent route = nextStarted();
		assertEquals("1", route.getStringExtra("RouteID"));
		assertEquals("1005", route.getStringExtra("StationID"));

		// A long press asks for confirmation. The positive button removes the row from the table
		// and, once the looper runs, from the list.
		row.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, RWDBtool.readDB_RouteStationSQL(favorites, "FavouriteRouteStation1").size());
		assertEquals(0, rows(list));
	}

	@Test
	public void refreshSettingIsStoredAndReadByTheStationList() throws Exception {
		moreTab().findViewById(R.id.more_btn08).performClick();
		D06_SettingActivity setting = start(nextStarted());
		// radio2 is checked when nothing has been stored.
		assertTrue(((RadioButton) setting.findViewById(R.id.radio2)).isChecked());
		((RadioButton) setting.findViewById(R.id.radio0)).performClick();
		// Reading with default 2 shows radio0 really wrote 0 rather than leaving the key unset.
		assertEquals(0, setting.getSharedPreferences("perLong", 0).getInt("HowLong", 2));

		// A station list started afterwards reads the stored 0 and reports that refresh is off.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A02_StationList1Activity.class);
		intent.putExtra("RouteID", "1");
		start(intent);
		waitFor(() -> "定时刷新未开启！请开启后重新选择线路".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void versionCheckSaysCurrentAndTheOtherButtonsOpenTheirScreens() throws Exception {
		// versionName is set before the tab opens, so the check and the information screen both
		// see 1.1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		D01_MoreActivity more = moreTab();
		more.findViewById(R.id.more_btn10).performClick();
		waitFor(() -> "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));

		more.findViewById(R.id.more_btn09).performClick();
		D07_InformationActivity info = start(nextStarted());
		assertEquals("城市公交", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		assertEquals("版本:1.1", ((TextView) info.findViewById(R.id.textView2)).getText().toString());

		more.findViewById(R.id.more_btn13).performClick();
		D08_More_LegalActivity legal = start(nextStarted());
		final TextView notice = (TextView) legal.findViewById(R.id.legal_text);
		// The legal notice text arrives later, so it is polled for.
		waitFor(() -> notice.getText().toString().contains("同意"));

		more.findViewById(R.id.more_btn07).performClick();
		D05_Appsdata data = start(nextStarted());
		assertTrue(((TextView) data.findViewById(R.id.show_rxdata)).getText().toString().endsWith("KB"));

		more.findViewById(R.id.more_btn12).performClick();
		// The exit button raises a confirmation dialog, which is left unanswered.
		assertEquals("确定要退出吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
