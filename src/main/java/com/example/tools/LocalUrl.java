/*
 * Builds request URL strings for the app's remote services and holds fixed regional constants.
 * Three root addresses come from JVM system properties with built-in defaults and are read once
 * when the class loads. All but the last two methods append the shared service path, an endpoint
 * name and query parameters to the first root; the last two build against the map root and the
 * route root. Nothing is sent from here: each method only returns a string for a caller to
 * request.
 */
package com.example.tools;

public class LocalUrl {
	/**
	 * Each root is read once at class load, so setting the property later has no effect; it must
	 * end with a slash because paths are appended to it with no separator.
	 */
	private static final String baseUrl = System.getProperty("localurl.baseUrl", "http://203.0.113.1:10000/");
	private static final String mapServerUrl = System.getProperty("localurl.mapServerUrl", "http://203.0.113.2:8885/");
	private static final String routeServerUrl = System.getProperty("localurl.routeServerUrl", "http://203.0.113.3:8002/");
	private static final String servicePath = "BusService/";
	
	public static final String CityName = "聊城市";
	public static final String ProvinceName = "山东省";
	/**
	 * Already percent-encoded text, placed unchanged into the city parameter of the route-plan
	 * URL.
	 */
	public static final String bianma = "%E8%81%8A%E5%9F%8E";
	
	/**
	 * Integer form of the double coordinates below, scaled by 100000: 115.98756 × 100000 =
	 * 11598756 and 36.4594 × 100000 = 3645940.
	 */
	public static final int lon = 11598756;	
	public static final int lat = 3645940;
	public static final double lon1 = 115.98756;	
	public static final double lat1 = 36.4594;
	public static final int youbian = 214404;	
	/**
	 * 获取legal服务地址
	 * 
	 */
	public static String getLegalUrl() {
		// Each call builds a fresh StringBuffer of root, service path and endpoint. Query values
		// in these builders are appended exactly as given, so any URL escaping is the caller's
		// job.
		return new StringBuffer(baseUrl).append(servicePath)
				.append("user_legalnotices").toString();
	}
	
	/**
	 * 获取LOST服务地址
	 * @param index 索引位置
	 */
	public static String getLostUrl(int index) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_LostGoods/?Index=").append(index).toString();
	}

	
	/**
	 * 获取详细信息地址
	 * @param RouteID 线路ID
	 */
	public static String getDetailedRoutePointUrl(String RouteID) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Require_RouteLine/?RouteID=").append(RouteID).toString();
	}
	
	/**
	 * 获取新闻地址
	 * @param TimeStamp 时间缀
	 */
	public static String getNewsUrl(String TimeStamp) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_ByNewInfo/?TimeStamp=").append(TimeStamp).toString();
	}
	
	/**
	 * 获取站描述地址
	 * @param StationID 站名ID
	 */
	public static String getStationInfo(String StationID) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_StaByStationCode/?StationCode=").append(StationID).toString();
	}
	/**
	 * 获取建议反馈显示地址
	 * @param Index 索引
	 */
	public static String getSuggestInfo(int Index) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_FeedBackInfo/?Index=").append(Index).toString();
	}
	/**
	 * 获取所有线路信息地址
	 * @param String TimeStamp　时间缀
	 */
	public static String getAllRouteUrl(String TimeStamp)
	{
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Require_AllRouteData/?TimeStamp=").append(TimeStamp).toString();
	}
	/**
	 * 获取公交状态信息地址
	 * @param String BusName　公交名字
	 */
	public static String getBusInfoUrl(String BusName)
	{
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Require_BusState/?Busname=").append(BusName).toString();
	}
	/**
	 * 获取站名地址
	 * @param StationName 站名
	 */
	public static String getStaUrl(String StationName)
	{
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_StaByStationNameOri/?StationName=").append(StationName).toString();
	}
	/**
	 * 获取站描述地址
	 * @param RouteID 路线ID
	 * @param StationID 站名ID
	 */
	public static String getStaInfoUrl(String RouteID,String StationID) {
		// Example: RouteID "12" and StationID "305" give the root followed by
		// BusService/Query_ByStationID/?RouteID=12&StationID=305.
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_ByStationID/?RouteID=").append(RouteID).append("&StationID=").append(StationID)
				.toString();
	}
	/**
	 * 获取提交建议反馈地址
	 * @param userSuggestText 建议内容
	 */
	public static String getSuggestUrl(String userSuggestText) {
		// Only Content carries data, and ContactInfo, Caption, pName, pType and MailInfo go out
		// empty; the text is inserted unchanged, so characters such as & or spaces must be escaped
		// by the caller.
		return new StringBuffer(baseUrl).append(servicePath)
				.append("FeedBackInfo/?ContactInfo=&Caption=&Content=").append(userSuggestText)
				.append("&pName=&pType=&MailInfo=")
				.toString();
	}
	/**
	 * 获取站列表地址
	 * @param RouteID 路线ID
	 */
	public static String getRouteStationUrl(String RouteID)
	{
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Require_RouteStatData/?RouteID=").append(RouteID).toString();
	}
	/**
	 * 获取公交描述地址
	 * @param RouteID 路线ID
	 */
	public static String getBusInfo1Url(String RouteID, int SegmentID) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("QueryDetail_ByRouteID/?RouteID=").append(RouteID).append("&SegmentID=").append(SegmentID)
				.toString();
	}
	/**
	 * Takes the same route and segment values as getBusInfo1Url but targets Query_ByRouteID
	 * instead of QueryDetail_ByRouteID.
	 */
	public static String getBusInfo2Url(String RouteID, int SegmentID) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_ByRouteID/?RouteID=").append(RouteID).append("&SegmentID=").append(SegmentID)
				.toString();
	}
	/**
	 * 从线路，站编号和站距，每辆车的ID获取公交车具体位置
	 * @param RouteID 路线ID
	 * @param StationID 站编号
	 * @param PreStaNum　站距
	 * @param Busselfid  每辆车的ID
	 */
	public static String getBusArrayInfoUrl(String RouteID,String StationID, int PreStaNum, String Busselfid) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Require_BusPosition/?RouteID=").append(RouteID).append("&StationID=").append(StationID)
				.append("&PreStaNum=").append(PreStaNum).append("&Busselfid=").append(Busselfid).toString();
	}
	/**
	 * 通过经度和纬度获取附近站方法
	 * @param lon　经度
	 * @param lat　纬度
	 */
	public static String getNearbyStatUrl(double lon,double lat) {
		// Doubles are written by Double.toString, so 115.98756 appears as 115.98756. The range is
		// fixed at 1000 here and in the other two nearby queries.
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_NearbyStatInfo/?Longitude=").append(lon).append("&Latitude=").append(lat)
				.append("&Range=1000")
				.toString();
	}
	/**
	 * 通过经度和纬度获取附近ＩＣ卡地址
	 * @param lon　经度
	 * @param lat　纬度
	 */
	public static String getNearbyICUrl(double lon,double lat) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_NearbyICInfo/?Longitude=").append(lon).append("&Latitude=").append(lat)
				.append("&Range=1000")
				.toString();
	}
	
	/**
	 * 更新
	 */
	public static String getUpdateAndroidUrl(String Edition,int CityCode) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("UpdateAndroid/?Edition=").append(Edition).append("&CityCode=").append(CityCode)
				.toString();
	}
	
	/**
	 * 获取附近自行车租赁点地址
	 */
	public static String getNearbyHireCycle(double lon,double lat) {
		return new StringBuffer(baseUrl).append(servicePath)
				.append("Query_NearbyHireCycleInfo/?Longitude=").append(lon).append("&Latitude=").append(lat)
				.append("&Range=1000")
				.toString();
	}
	
/*------------------------Mapbar---------------------------*/
	/**
	 * 通过经度和纬度获取附近兴趣点（明细）
	 * @param lon　经度
	 * @param lat　纬度
	 */
	public static String getMapBarPoiUrl(double lon,double lat) {
		// Longitude comes before latitude and the list ends with a semicolon; (115.98756, 36.4594)
		// gives latlon=115.98756,36.4594; after the map root.
		return mapServerUrl + "decode/get84to02.jsp?" + "latlon=" + lon + "," + lat + ";";
	}
	/**
	 * 获取路线规划地址
	 * @param StartPosition 起点
	 * @param StopPosition 终点
	 * @param type 排序方式
	 */
	public static String getMapBarRoutePlanUrl(String StartPosition,String StopPosition,String type) {
		// Start, end and sort values are inserted unchanged beside the fixed encoded city; the
		// width, height, customer and display flags are constants.
		return routeServerUrl + "bus/getBusBigCity.jsp" + "?&city=" + bianma + "&orig=" + StartPosition + "&dest=" +StopPosition + "&width=1088&height=584&sort=" + type + "&customer=2&all=1&walkShow=1&merge=false&encode=utf-8";
	}
}
