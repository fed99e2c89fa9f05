// Stands in for the city bus service's web interface (BusService/...): each reply is computed
// from BusData and the query, in the JSON the app parses; "[]" when nothing matches.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BusData.Bus;
import standin.BusData.CyclePoint;
import standin.BusData.IcPoint;
import standin.BusData.Pos;
import standin.BusData.Route;
import standin.BusData.Segment;
import standin.BusData.Station;

public class BusReplies {

	private static final int PAGE = 5;

	final BusData d;
	private final Gson gson = new Gson();
	/** feedback sent through FeedBackInfo/, newest first */
	private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	public BusReplies(BusData d) {
		this.d = d;
	}

	/** the reply to BusService/<name>, or null for an unknown name */
	public String reply(String name, Map<String, String> q) {
		if (name.equals("Require_RouteStatData")) return routeStations(q.get("RouteID"));
		if (name.equals("Query_ByStationID")) return byStation(q.get("RouteID"), q.get("StationID"));
		if (name.equals("Query_ByRouteID")) return byRoute(q.get("RouteID"), q.get("SegmentID"));
		if (name.equals("QueryDetail_ByRouteID")) return busMap(q.get("RouteID"), q.get("SegmentID"));
		if (name.equals("Require_RouteLine")) return routeLine(q.get("RouteID"));
		if (name.equals("Require_BusPosition")) return busPosition(q);
		if (name.equals("Query_StaByStationNameOri")) return stationsNamed(q.get("StationName"));
		if (name.equals("Query_NearbyStatInfo")) return nearbyStations(q);
		if (name.equals("Query_NearbyICInfo")) return nearbyIc(q);
		if (name.equals("Query_NearbyHireCycleInfo")) return nearbyCycles(q);
		if (name.equals("Require_AllRouteData")) return allRoutes();
		if (name.equals("Require_BusState")) return busState(q.get("Busname"));
		if (name.equals("Query_ByNewInfo")) return news(q.get("TimeStamp"));
		if (name.equals("Query_LostGoods")) return page(d.lost, q.get("Index"));
		if (name.equals("Query_FeedBackInfo")) return page(feedback(), q.get("Index"));
		if (name.equals("FeedBackInfo")) return addFeedback(q.get("Content"));
		if (name.equals("UpdateAndroid")) return update(q.get("Edition"));
		if (name.equals("user_legalnotices")) return d.legal;
		return null;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private String list(List<?> list) {
		return list.isEmpty() ? "[]" : gson.toJson(list);
	}

	private String routeStations(String routeId) {
		Route r = d.route(routeId);
		if (r == null) return "[]";
		List<Object> segs = new ArrayList<Object>();
		for (Segment g : r.segments) {
			List<Object> stas = new ArrayList<Object>();
			for (String id : g.stations) {
				Station s = d.station(id);
				stas.add(m("StationID", s.StationID, "StationName", s.StationName,
						"StationPostion", new Pos(s.Longitude, s.Latitude)));
			}
			segs.add(m("SegmentID", g.SegmentID, "SegmentName", g.SegmentName,
					"FirtLastShiftInfo", g.FirtLastShiftInfo, "FirtLastShiftInfo2", g.FirtLastShiftInfo2,
					"RoutePrice", g.RoutePrice, "StationList", stas));
		}
		List<Object> one = new ArrayList<Object>();
		one.add(m("RouteID", String.valueOf(r.RouteID), "RouteName", r.RouteName, "SegmentList", segs));
		return list(one);
	}

	/** stations bus b still has to reach to be at index k; -1 when it has passed */
	static int stationsAhead(Bus b, int k) {
		int n = k - b.StaIndex;
		return n < 0 || (n == 0 && !b.Stopped) ? -1 : n;
	}

	/** minutes for bus b to reach index k: 2 per station, one less when it has just left */
	static int minutes(Bus b, int k) {
		return 2 * (k - b.StaIndex) - (b.Stopped ? 0 : 1);
	}

	/** the buses coming to index k of segment g, nearest first */
	private List<Bus> coming(Segment g, final int k) {
		List<Bus> list = new ArrayList<Bus>();
		for (Bus b : d.busesOn(g)) {
			if (stationsAhead(b, k) >= 0) list.add(b);
		}
		Collections.sort(list, new Comparator<Bus>() {
			public int compare(Bus a, Bus b) {
				return minutes(a, k) - minutes(b, k);
			}
		});
		return list;
	}

	private String byStation(String routeId, String stationId) {
		Station s = d.station(stationId);
		List<Object> list = new ArrayList<Object>();
		for (Route r : d.routes) {
			if (s == null || (!"-1".equals(routeId) && !String.valueOf(r.RouteID).equals(routeId))) continue;
			for (Segment g : r.segments) {
				int k = g.stations.indexOf(stationId);
				if (k < 0) continue;
				List<Object> real = new ArrayList<Object>();
				for (Bus b : coming(g, k)) {
					if (real.size() == 2) break;
					int n = stationsAhead(b, k);
					real.add(m("ArriveStaName", d.station(g, b.StaIndex).StationName,
							"ForeCastInfo1", n == 0 ? "已到站" : "还有" + n + "站",
							"ForeCastInfo2", n == 0 ? "正在停靠" : "约" + minutes(b, k) + "分钟",
							"BusName", b.BusName));
				}
				list.add(m("RouteID", r.RouteID, "RouteName", r.RouteName, "StationID", s.StationID,
						"StationName", s.StationName, "EndStaInfo", "开往" + g.SegmentName,
						"FirtLastShiftInfo", g.FirtLastShiftInfo, "FirtLastShiftInfo2", g.FirtLastShiftInfo2,
						"RealtimeInfoList", real));
			}
		}
		return list(list);
	}

	private String byRoute(String routeId, String segmentId) {
		Segment g = d.segment(routeId, segmentId);
		if (g == null) return "[]";
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < g.stations.size(); i++) {
			int stop = 0, left = 0, type = 0;
			for (Bus b : d.busesOn(g)) {
				if (b.StaIndex != i) continue;
				if (b.Stopped) stop++;
				else left++;
				if (type == 0) type = b.BusType;
			}
			if (stop + left > 0) {
				list.add(m("RStanum", i, "StopBusNum", stop, "ExpArriveBusStaNum", left, "BusType", type));
			}
		}
		return gson.toJson(m("RStaRealTInfoList", list));
	}

	private String busMap(String routeId, String segmentId) {
		Segment g = d.segment(routeId, segmentId);
		if (g == null) return "[]";
		List<Object> buses = new ArrayList<Object>();
		for (Bus b : d.busesOn(g)) {
			Station at = d.station(g, b.StaIndex);
			boolean last = b.StaIndex == g.stations.size() - 1;
			Pos p = b.Stopped || last ? new Pos(at.Longitude, at.Latitude) : along(d.linkPath(g, b.StaIndex), 0.3);
			String next = last ? "已到终点站" : "下一站:" + d.station(g, b.StaIndex + 1).StationName;
			buses.add(m("BusName", b.BusName, "BusPostion", p, "NextStaInfo", next));
		}
		List<String> con = new ArrayList<String>();
		for (int i = 0; i < g.links.size(); i++) {
			con.add(g.stations.get(i) + "," + g.links.get(i).level);
		}
		return gson.toJson(m("BusPosList", buses, "StalineCon", con));
	}

	/** the point at fraction f of the length of a path of [lon, lat] points */
	static Pos along(List<double[]> path, double f) {
		double total = 0;
		for (int i = 1; i < path.size(); i++) {
			total += BusData.dist(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
		}
		double rest = total * f;
		for (int i = 1; i < path.size(); i++) {
			double[] a = path.get(i - 1), b = path.get(i);
			double len = BusData.dist(a[0], a[1], b[0], b[1]);
			if (len > 0 && rest <= len) {
				double t = rest / len;
				return new Pos(round6(a[0] + (b[0] - a[0]) * t), round6(a[1] + (b[1] - a[1]) * t));
			}
			rest -= len;
		}
		double[] e = path.get(path.size() - 1);
		return new Pos(e[0], e[1]);
	}

	private static double round6(double v) {
		return Math.round(v * 1000000) / 1000000.0;
	}

	private String routeLine(String routeId) {
		Route r = d.route(routeId);
		if (r == null) return "[]";
		List<Object> list = new ArrayList<Object>();
		for (Segment g : r.segments) {
			List<Object> parts = new ArrayList<Object>();
			for (int i = 0; i < g.links.size(); i++) {
				List<Object> ps = new ArrayList<Object>();
				for (double[] p : g.links.get(i).shape) {
					ps.add(m("x", (int) Math.round(p[0] * 100000), "y", (int) Math.round(p[1] * 100000)));
				}
				parts.add(m("StationID", g.stations.get(i), "Ps", ps));
			}
			list.add(m("StaLl", parts));
		}
		return list(list);
	}

	private String busPosition(Map<String, String> q) {
		Route r = d.route(q.get("RouteID"));
		String sid = q.get("StationID");
		String self = q.get("Busselfid") == null || q.get("Busselfid").equals("null") ? "" : q.get("Busselfid").trim();
		int pre = toInt(q.get("PreStaNum"), 0);
		Bus best = null;
		int bestK = 0;
		Segment bestG = null;
		for (Segment g : r == null ? new ArrayList<Segment>() : r.segments) {
			int k = g.stations.indexOf(sid);
			if (k < 0) continue;
			for (Bus b : d.busesOn(g)) {
				if (!self.equals("") && !self.equals(b.BusID) && !self.equalsIgnoreCase(b.BusName)) continue;
				int n = stationsAhead(b, k);
				if (n < 0 || n > pre) continue;
				if (best == null || minutes(b, k) < minutes(best, bestK)) {
					best = b;
					bestK = k;
					bestG = g;
				}
			}
		}
		if (best == null) {
			return new GsonBuilder().serializeNulls().create()
					.toJson(m("RouteID", 0, "BusID", null, "BusName", null, "ExpInfo", null));
		}
		int n = stationsAhead(best, bestK);
		String name = d.station(bestG, bestK).StationName;
		return gson.toJson(m("RouteID", r.RouteID, "BusID", best.BusID, "BusName", best.BusName, "ExpInfo",
				r.RouteName + " " + best.BusName + (n == 0 ? " 已到达" + name : " 距" + name + "还有" + n + "站")));
	}

	private String stationsNamed(String name) {
		List<Station> list = new ArrayList<Station>();
		for (Station s : d.stations) {
			if (name != null && !name.trim().equals("") && s.StationName.contains(name.trim())) list.add(s);
		}
		return list(list);
	}

	/** items[i] at places[i] within Range metres of Longitude, Latitude, nearest first */
	private String nearby(List<?> items, List<Pos> places, Map<String, String> q) {
		final double lon = toDouble(q.get("Longitude")), lat = toDouble(q.get("Latitude"));
		double range = toDouble(q.get("Range"));
		final List<Object> found = new ArrayList<Object>();
		final List<Double> far = new ArrayList<Double>();
		for (int i = 0; i < items.size(); i++) {
			double m = BusData.dist(lon, lat, places.get(i).Longitude, places.get(i).Latitude);
			if (m <= range) {
				found.add(items.get(i));
				far.add(m);
			}
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); i++) order.add(i);
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(far.get(a), far.get(b));
			}
		});
		List<Object> list = new ArrayList<Object>();
		for (int i : order) list.add(found.get(i));
		return list(list);
	}

	private String nearbyStations(Map<String, String> q) {
		List<Object> items = new ArrayList<Object>();
		List<Pos> places = new ArrayList<Pos>();
		for (Station s : d.stations) {
			items.add(m("StationName", s.StationName, "StationMemo", s.StationMemo, "Longitude", s.Longitude,
					"Latitude", s.Latitude));
			places.add(new Pos(s.Longitude, s.Latitude));
		}
		return nearby(items, places, q);
	}

	private String nearbyIc(Map<String, String> q) {
		List<Pos> places = new ArrayList<Pos>();
		for (IcPoint p : d.ic) places.add(p.ICPosition);
		return nearby(d.ic, places, q);
	}

	private String nearbyCycles(Map<String, String> q) {
		List<Pos> places = new ArrayList<Pos>();
		for (CyclePoint p : d.cycles) places.add(p.HireCyclePosition);
		return nearby(d.cycles, places, q);
	}

	private String allRoutes() {
		List<Object> list = new ArrayList<Object>();
		for (Route r : d.routes) list.add(m("RouteID", r.RouteID, "RouteName", r.RouteName));
		return list(list);
	}

	private String busState(String plate) {
		if (plate == null || plate.trim().equals("")) return "[]";
		for (Bus b : d.buses) {
			if (!b.BusName.toUpperCase().contains(plate.trim().toUpperCase())) continue;
			Route r = d.route(String.valueOf(b.RouteID));
			Segment g = d.segment(String.valueOf(b.RouteID), String.valueOf(b.SegmentID));
			String at = d.station(g, b.StaIndex).StationName;
			return gson.toJson(m("RouteID", r.RouteID, "BusID", b.BusID, "BusName", b.BusName, "ExpInfo",
					r.RouteName + " 开往" + g.SegmentName + " " + (b.Stopped ? "停靠" : "刚离开") + at));
		}
		return "[]";
	}

	/** news released after the time stamp, newest first ("yyyy-MM-dd HH:mm:ss" sorts as text) */
	private String news(String after) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : d.news) {
			if (after == null || n.get("RealeaseTime").compareTo(after.trim()) > 0) list.add(n);
		}
		Collections.sort(list, newestFirst("RealeaseTime"));
		return list(list);
	}

	private static Comparator<Map<String, String>> newestFirst(final String key) {
		return new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get(key).compareTo(a.get(key));
			}
		};
	}

	private String page(List<Map<String, String>> all, String index) {
		int from = (toInt(index, 1) - 1) * PAGE;
		if (from < 0 || from >= all.size()) return "[]";
		return list(all.subList(from, Math.min(from + PAGE, all.size())));
	}

	private synchronized List<Map<String, String>> feedback() {
		List<Map<String, String>> old = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : d.feedback) {
			Map<String, String> c = new LinkedHashMap<String, String>(f);
			if (c.get("Answcontent") == null) c.put("Answcontent", "暂无回复");
			if (c.get("AnswDate") == null) c.put("AnswDate", "");
			old.add(c);
		}
		Collections.sort(old, newestFirst("QuesDate"));
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(sent);
		all.addAll(old);
		return all;
	}

	private synchronized String addFeedback(String content) {
		if (content == null || content.trim().equals("")) return "false";
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("Quescontent", content.trim());
		f.put("QuesDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		f.put("Answcontent", "暂无回复");
		f.put("AnswDate", "");
		sent.add(0, f);
		return "true";
	}

	private String update(String edition) {
		BusData.Version v = d.version;
		if (v.EditionNum.equals(edition)) return gson.toJson(m("EditionNum", v.EditionNum, "UrlStr", v.UrlStr));
		return gson.toJson(m("EditionNum", v.EditionNum, "EditionExp", v.EditionExp, "UrlStr", v.UrlStr));
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
