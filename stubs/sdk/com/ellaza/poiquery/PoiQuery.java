/* Stands in for the POI search SDK's PoiQuery (vendor POI search jar with offline data, not available here). */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the places in pois.txt (name|address|lon|lat, degrees) whose name or address contains
 * the keyword. Each query or page load calls the callback before it returns: event 4 when the
 * page has results, 0 when there are none.
 */
public class PoiQuery {
	public interface EventHandler {
		void onPoiQuery(int event, int err, Object data);
	}

	private static PoiQuery mInstance;

	private List<PoiFavorite> mPois;
	private List<PoiFavoriteInfo> mResults = new ArrayList<PoiFavoriteInfo>();
	private int mPageSize = 10;
	private int mPageIndex = 0;
	private String[] mHostUrls = new String[3];
	private int mMode;
	private int mWmrId;
	private EventHandler mCallback;

	public static synchronized PoiQuery getInstance() {
		if (mInstance == null) {
			mInstance = new PoiQuery();
		}
		return mInstance;
	}

	public void init(PoiQueryInitParams params) {
		mPageSize = params.pageSize;
		if (mPois == null) {
			mPois = load();
		}
	}

	private List<PoiFavorite> load() {
		List<PoiFavorite> pois = new ArrayList<PoiFavorite>();
		try {
			InputStream in = getClass().getResourceAsStream("pois.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split("\\|");
				if (line.startsWith("#") || f.length < 4) {
					continue;
				}
				PoiFavorite fav = new PoiFavorite();
				fav.name = f[0];
				fav.address = f[1];
				fav.pos = new Point((int) Math.round(Double.parseDouble(f[2]) * 100000),
						(int) Math.round(Double.parseDouble(f[3]) * 100000));
				pois.add(fav);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pois;
	}

	public void setHostUrl(int index, String url) {
		mHostUrls[index] = url;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setWmrId(int wmrId) {
		mWmrId = wmrId;
	}

	public void setCallback(EventHandler callback) {
		mCallback = callback;
	}

	public void queryByKeyword(String keyword, Point center, Object unused) {
		if (mPois == null) {
			mPois = load();
		}
		mResults = new ArrayList<PoiFavoriteInfo>();
		mPageIndex = 0;
		if (keyword != null && keyword.length() > 0) {
			for (PoiFavorite fav : mPois) {
				if (fav.name.contains(keyword) || fav.address.contains(keyword)) {
					PoiFavoriteInfo info = new PoiFavoriteInfo();
					info.fav = fav;
					info.distance = distance(center, fav.pos);
					mResults.add(info);
				}
			}
		}
		report();
	}

	/** Metres between two points (degrees x 100000), equirectangular. */
	private static int distance(Point a, Point b) {
		double lat = Math.toRadians((a.y + b.y) / 200000.0);
		double dx = Math.toRadians((b.x - a.x) / 100000.0) * Math.cos(lat);
		double dy = Math.toRadians((b.y - a.y) / 100000.0);
		return (int) Math.round(6371000 * Math.sqrt(dx * dx + dy * dy));
	}

	public void loadNextPage(Object unused) {
		if (hasNextPage()) {
			mPageIndex++;
		}
		report();
	}

	public void loadPreviousPage(Object unused) {
		if (mPageIndex > 0) {
			mPageIndex--;
		}
		report();
	}

	private void report() {
		if (mCallback != null) {
			mCallback.onPoiQuery(getResultNumber() > 0 ? 4 : 0, 0, null);
		}
	}

	/** Results on the current page. */
	public int getResultNumber() {
		return Math.max(0, Math.min(mPageSize, mResults.size() - mPageIndex * mPageSize));
	}

	public int getTotalResultNumber() {
		return mResults.size();
	}

	public int getCurrentPageIndex() {
		return mPageIndex;
	}

	public int getCurrentPageFirstResultIndex() {
		return mPageIndex * mPageSize;
	}

	/** Inclusive. */
	public int getCurrentPageLastResultIndex() {
		return getCurrentPageFirstResultIndex() + getResultNumber() - 1;
	}

	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		return mResults.get(index);
	}

	public boolean hasNextPage() {
		return (mPageIndex + 1) * mPageSize < mResults.size();
	}

	public void sortByDistance() {
		Collections.sort(mResults, new Comparator<PoiFavoriteInfo>() {
			@Override
			public int compare(PoiFavoriteInfo a, PoiFavoriteInfo b) {
				return a.distance - b.distance;
			}
		});
	}

	public void cleanup() {
		mResults = new ArrayList<PoiFavoriteInfo>();
		mPageIndex = 0;
		mCallback = null;
	}
}
