/*
 * Drives the taxi screens through Robolectric the way a user would: it clicks views, starts each
 * intent a click fires, and hands a screen's result intent back to the caller with receiveResult.
 * The chosen start and end points live in the static fields CallMapActivity.m1 and
 * AdressActivity.m2, so the tests read them directly and reset the end before each test. Recent
 * places come from the database table "taxiposition", which one test fills itself before opening
 * the address screen.
 */
package com.elrozo.hisenseslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callcar.AdressActivity;
import com.example.callcar.AgreementActivity;
import com.example.callcar.CallMapActivity;
import com.example.callcar.LoginCallMapActivity;
import com.example.callcar.SearchAdress;
import com.example.info.MapPoiInfo1;
import com.example.tools.DemoMapView;
import com.example.tools.RWDBtool;
import com.ellaza.map.MapProbe;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The taxi part: the taxi tab, the address screen and the screens around it. */
public class TaxiTest extends AppTestBase {

	@Before
	public void noEndYet() {
		// The end point is static and outlives an activity, so a destination left by an earlier
		// test would reach the next one; the first test expects the call button to be disabled
		// before any end is picked.
		AdressActivity.m2 = new MapPoiInfo1();
	}

	/**
	 * The child activity "0055" inside the main screen may not exist yet when openMain returns, so
	 * the helper waits for it before clicking its call-taxi button and starting the screen that
	 * click asked for.
	 */
	private static AdressActivity addressScreen() throws Exception {
		final M05_MainActivity main = openMain(2, 0);
		waitFor(() -> main.getLocalActivityManager().getActivity("0055") != null);
		main.getLocalActivityManager().getActivity("0055").findViewById(R.id.calltaxi_btn).performClick();
		return start(nextStarted());
	}

	private static String text(AdressActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void endFoundByTextIsCalledStoredAndShown() throws Exception {
		AdressActivity address = addressScreen();
		assertEquals("我的位置", text(address, R.id.taxistart));
		// The (int) cast truncates rather than rounds, so the expected value goes through the same
		// cast instead of being written out as a number.
		assertEquals((int) (M05_MainActivity.mlon * 100000), CallMapActivity.m1.getPoiX());
		assertFalse(address.findViewById(R.id.calltxai).isEnabled());

		address.findViewById(R.id.taxiend).performClick();
		// The request intent is kept because receiveResult needs it to send the search result back
		// to the request that opened the search.
		Intent request = nextStarted();
		SearchAdress search = start(request);
		((EditText) search.findViewById(R.id.editText1)).setText("人民医院");
		search.findViewById(R.id.search_btn).performClick();
		ListView rows = (ListView) search.findViewById(R.id.listView1);
		rows.performItemClick(null, 0, 0);
		// The code is asserted here because receiveResult below passes on the code it is given
		// rather than reading it from the search screen, so a wrong code would otherwise go
		// unnoticed.
		assertEquals(2127, shadowOf(search).getResultCode());
		shadowOf(address).receiveResult(request, 2127, shadowOf(search).getResultIntent());
		// The field shows the full name of the picked row, not the keyword "人民医院" that was typed.
		assertEquals("聊城市人民医院", text(address, R.id.taxiend));
		assertTrue(address.findViewById(R.id.calltxai).isEnabled());

		address.findViewById(R.id.calltxai).performClick();
		// peekNextStartedActivity leaves the intent queued, so nextStarted can still take it once
		// the click's start has run.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		LoginCallMapActivity call = start(nextStarted());
		assertEquals("出发地：我的位置", ((TextView) call.findViewById(R.id.textView1)).getText().toString());
		assertEquals("目的地：聊城市人民医院", ((TextView) call.findViewById(R.id.textView2)).getText().toString());
		assertEquals("要求：无要求", ((TextView) call.findViewById(R.id.textView3)).getText().toString());
		call.findViewById(R.id.agreement).performClick();
		AgreementActivity agreement = start(nextStarted());
		// The agreement page is loaded from the local server on the port that StandIn.start()
		// reports, so the expected URL must be built from that same port.
		assertEquals("http://127.0.0.1:" + StandIn.start() + "/TaxiService/User_RegistrationAgreement",
				shadowOf((WebView) agreement.findViewById(R.id.neirong11)).getLastLoadedUrl());

		// the trip is in the order list and comes back through the history screen
		D01_MoreActivity more = Robolectric.buildActivity(D01_MoreActivity.class).setup().get();
		more.findViewById(R.id.more_btn14).performClick();
		Activity orders = start(nextStarted());
		ListView list = (ListView) orders.findViewById(R.id.listView1);
		// The first order row shows "start → end" for the trip that was just called, which shows
		// that calling stored the trip.
		assertEquals("我的位置 → 聊城市人民医院",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getText().toString());

		// The end is cleared again so that whatever the new address screen shows can only have
		// come from the history pick.
		AdressActivity.m2 = new MapPoiInfo1();
		AdressActivity again = Robolectric.buildActivity(AdressActivity.class).setup().get();
		again.findViewById(R.id.history).performClick();
		request = nextStarted();
		Activity history = start(request);
		((ListView) history.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		assertEquals(58, shadowOf(history).getResultCode());
		shadowOf(again).receiveResult(request, 58, shadowOf(history).getResultIntent());
		assertEquals("聊城市人民医院", text(again, R.id.taxiend));
		assertTrue(again.findViewById(R.id.calltxai).isEnabled());
	}

	@Test
	public void endPickedOnTheMapAndStartFoundByText() throws Exception {
		AdressActivity address = addressScreen();
		address.findViewById(R.id.mapsearch1).performClick();
		Intent request = nextStarted();
		Activity pick = start(request);
		final DemoMapView map = (DemoMapView) pick.findViewById(R.id.lineDemo);
		// toWorld depends on both the zoom and the view's width, which stays 0 until layout; at
		// zoom 6 and density 1 a pixel is 2^7 / 5 = 25.6 world units, so the point 50 px left of
		// the centre lies 1280 units west of it.
		waitFor(() -> map.getMapRenderer().getZoomLevel() == 6 && map.getWidth() > 0);
		android.graphics.Point world = map.toWorld(map.getWidth() / 2 - 50, map.getHeight() / 2);
		MapProbe.tap(map, map.getWidth() / 2 - 50, map.getHeight() / 2);
		// Idling runs the work posted by the tap, which sets the pick screen's result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2126, shadowOf(pick).getResultCode());
		shadowOf(address).receiveResult(request, 2126, shadowOf(pick).getResultIntent());
		assertEquals("地图上的点", text(address, R.id.taxiend));
		assertEquals(world.x, AdressActivity.m2.getPoiX());
		assertEquals(world.y, AdressActivity.m2.getPoiY());
		// An empty result intent clears the end text instead of keeping the earlier map point.
		shadowOf(address).receiveResult(request, 2126, new Intent());
		assertEquals("", text(address, R.id.taxiend));

		address.findViewById(R.id.taxistart).performClick();
		request = nextStarted();
		SearchAdress search = start(request);
		((EditText) search.findViewById(R.id.editText1)).setText("人民公园");
		search.findViewById(R.id.search_btn).performClick();
		((ListView) search.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		assertEquals(2122, shadowOf(search).getResultCode());
		shadowOf(address).receiveResult(request, 2122, shadowOf(search).getResultIntent());
		assertEquals("人民公园", text(address, R.id.taxistart));
		// The start takes the x of the picked row's position, which is the same value the
		// recent-places test writes for this park.
		assertEquals(11597650, CallMapActivity.m1.getPoiX());
	}

	@Test
	public void sidewaysSwipeDeletesARecentPlace() throws Exception {
		// Two places are written straight into "taxiposition" so that the address screen's recent
		// list opens with exactly two rows.
		for (String name : new String[] { "人民公园", "聊城市人民医院" }) {
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("key1", 11597650);
			cv.put("key7", 3646150);
			RWDBtool.writeInDB(RuntimeEnvironment.getApplication(), "taxiposition", cv);
		}
		AdressActivity address = addressScreen();
		final ListView recent = (ListView) address.findViewById(R.id.myListView1);
		// The rows have to be laid out as children before getChildAt(0) and its bounds can be
		// used.
		waitFor(() -> recent.getChildCount() == 2);
		View row = recent.getChildAt(0);
		// Both events use the middle of the first row, so the gesture travels only sideways.
		float y = row.getTop() + row.getHeight() / 2f;
		String end = text(address, R.id.taxiend);
		long t = SystemClock.uptimeMillis();
		recent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Moving 190 px sideways between down and up counts as a swipe on the first row, which
		// deletes it from the list and from the database, leaving only the second place.
		recent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, recent.getAdapter().getCount());
		assertEquals(1, RWDBtool.readDB_PositionInfo(address, "taxiposition").size());
		assertEquals("聊城市人民医院", RWDBtool.readDB_PositionInfo(address, "taxiposition").get(0).getStart());
		// A swipe must not also pick the row, so the end text stays as it was before the gesture.
		assertEquals(end, text(address, R.id.taxiend));

		// a tap picks the row
		t = SystemClock.uptimeMillis();
		recent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Down and up at the same point make a tap, which selects the remaining row as the end.
		recent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("聊城市人民医院", text(address, R.id.taxiend));
	}
}
