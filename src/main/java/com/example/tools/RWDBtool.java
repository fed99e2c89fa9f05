/*
 * Reads, inserts and deletes rows of local SQLite tables through DBHelper, one table name per
 * call. Every method builds a DBHelper for the given table and opens a database. It then does a
 * single select-all, insert or delete and closes both the database and the helper, so no
 * connection outlives a call. Readers turn each row into a map or info object, with the generic
 * columns name, id and key1 to key9 mapped to different fields for each table. Each reader stores
 * its new list in a static field before returning it. Callers must pass a table that has the
 * columns the chosen reader expects.
 */
package com.example.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.info.AllRouteInfo;
import com.example.info.MapPoiInfo;
import com.example.info.PositionSQL;
import com.example.info.RoutePlanInfoSQL;
import com.example.info.RouteStationSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RWDBtool {
	
	/**
	 * Each reader replaces its field with a new list on every call and returns that same object. A
	 * list returned earlier is left as it was, but the field then refers only to the newest
	 * result.
	 */
	private static ArrayList<Map<String, String>> historyList = null;
	private static ArrayList<RouteStationSQL> RouteStationList = null;
	private static ArrayList<AllRouteInfo> AllRouteList = null;//全部线路
	private static ArrayList<RoutePlanInfoSQL> routePlanList = null;				// 路线规划列表
	private static ArrayList<PositionSQL> positionList = null;//起终点位置列表 
	private static ArrayList<MapPoiInfo> nameHistory; //兴趣点历史记录列表
	
	/**
	 * 从数据库中读取历史记录
	 * 
	 * @param con
	 *            程序上下文
	 * @param tbName
	 *            表名
	 * @return 数据库中存储的历史记录
	 */
	public static ArrayList<Map<String, String>> readDB(Context con, String tbName) {
		// The int id is stored as decimal text, so 7 becomes "7". An empty table yields an empty
		// list.
		historyList = new ArrayList<Map<String, String>>();
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		// The read-only query runs inside a transaction that is marked successful after the cursor
		// is drained and closed.
		sqldb.beginTransaction();
		// tbName is spliced into the SQL text, so it has to be a bare table name rather than a
		// value.
		Cursor co = sqldb.rawQuery("select * from " + tbName, null); 
		while (co.moveToNext()) {			
			Integer id = co.getInt(co.getColumnIndex("id"));
			String name = co.getString(co.getColumnIndex("name"));
			Map<String, String> item = new HashMap<String, String>();
			item.put("id", id.toString());
			item.put("name", name);
			historyList.add(item);
		}
		co.close();
		sqldb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		sqldb.endTransaction(); // 处理完成
		sqldb.close();
		dbh.close();
		return historyList;
	}
	
	//读取兴趣点历史记录
	public static ArrayList<MapPoiInfo> readDB_name(Context con, String tbName) {
		nameHistory = new ArrayList<MapPoiInfo>();
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co = sqldb.rawQuery("select * from " + tbName, null);
		while (co.moveToNext()) {			
			MapPoiInfo info = new MapPoiInfo();
			info.setPoiName(co.getString(co.getColumnIndex("name")));   
			info.setMemo(co.getString(co.getColumnIndex("key4")));   	//memo
			info.setPoiPosition(co.getString(co.getColumnIndex("key2")));//position
			// A key1 value of 0 means no station, and any other value means the row has one.
			info.setStation(co.getInt(co.getColumnIndex("key1")) == 0 ? false : true);		//key1判断有无站点					
			// A NULL key3 becomes an empty string, so the station id handed to MapPoiInfo is never
			// null.
			info.setStationID(co.getString(co.getColumnIndex("key3")) == null ? "" : co.getString(co.getColumnIndex("key3")));		//有站点的情况下的站点id					
			nameHistory.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		sqldb.endTransaction(); // 处理完成
		sqldb.close();
		dbh.close();
		return nameHistory;
	}
	
	/**
	 * 从数据库中读取RouteSta表
	 * 
	 * @param con
	 *            程序上下文
	 * @param tbName
	 *            表名
	 * @return 数据库中存储
	 */
	public static ArrayList<RouteStationSQL> readDB_RouteStationSQL(Context con, String tbName) {
		RouteStationList = new ArrayList<RouteStationSQL>();
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co = sqldb.rawQuery("select * from " + tbName, null); 
		while (co.moveToNext()) {			
			RouteStationSQL info = new RouteStationSQL();
			info.setId(co.getInt(co.getColumnIndex("id")));		//ID
			// Each text column is read twice, once to test for NULL and once to store it. NULL
			// text becomes an empty string, while id and key1 are read as ints.
			if(co.getString(co.getColumnIndex("name")) != null)
				info.setName(co.getString(co.getColumnIndex("name")));		//name
			else
				info.setName("");
			info.setRouteID(co.getInt(co.getColumnIndex("key1")));				//key1
			if(co.getString(co.getColumnIndex("key2")) != null)
				info.setRouteName(co.getString(co.getColumnIndex("key2")));					//key2
			else
				info.setRouteName("");
			if(co.getString(co.getColumnIndex("key3")) != null)
				info.setStationID(co.getString(co.getColumnIndex("key3")));					//key3
			else
				info.setStationID("");
			if(co.getString(co.getColumnIndex("key4")) != null)
				info.setStationName(co.getString(co.getColumnIndex("key4")));					//key4
			else
				info.setStationName("");
			RouteStationList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		sqldb.endTransaction(); // 处理完成
		sqldb.close();
		dbh.close();
		return RouteStationList;
	}
	
	/**
	 * 从数据库中读取AllRouteInfo表
	 * 
	 * @param con
	 *            程序上下文
	 * @param tbName
	 *            表名
	 * @return 数据库中存储
	 */
	public static ArrayList<AllRouteInfo> readDB_AllRouteInfo(Context con, String tbName) {
		AllRouteList = new ArrayList<AllRouteInfo>();
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co = sqldb.rawQuery("select * from " + tbName, null); 
		while (co.moveToNext()) {			
			AllRouteInfo info = new AllRouteInfo();
			// Only key1 and key2 are mapped, and other columns in the row are ignored. key2 is
			// stored without a NULL check.
			info.setRouteID(co.getInt(co.getColumnIndex("key1")));				//RouteID
			info.setRouteName(co.getString(co.getColumnIndex("key2")));					//RouteName
			AllRouteList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		sqldb.endTransaction(); // 处理完成
		sqldb.close();
		dbh.close();
		return AllRouteList;
	}
	
	// 从数据库中读取路线规划列表
	public static ArrayList<RoutePlanInfoSQL> readDB_PoutePlanSQL(Context con, String tbName){
		routePlanList = new ArrayList<RoutePlanInfoSQL>();
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co = sqldb.rawQuery("select * from " + tbName, null);
		while(co.moveToNext()){
			RoutePlanInfoSQL info = new RoutePlanInfoSQL();
			// The columns map as key1 to the index, key2 to the file name and key3 to the memo.
			// Text values are passed on without a NULL check.
			info.setI(co.getInt(co.getColumnIndex("key1")));				//索引
			info.setFileName(co.getString(co.getColumnIndex("key2")));		//名称
			info.setPlanMemo(co.getString(co.getColumnIndex("key3")));		//信息
			routePlanList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		sqldb.endTransaction(); // 处理完成
		sqldb.close();
		dbh.close();
		return routePlanList;
	}
	
	/**
	 * 将历史记录存在本地数据库中
	 * 
	 * @param con
	 *            程序上下文
	 * @param tbName
	 *            表名
	 * @param cv
	 *            查询内容
	 */
	public static void writeInDB(Context con, String tbName, ContentValues cv) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		sqldb.insert(tbName, null, cv);
		sqldb.close();
		dbh.close();
	}
	
	// 删除表中的重复项，key3为空时删除全部
	public static void del_repeat(Context con, String tbName, String name,	Integer key1, String key3) {
		// With key3 null the whole table is emptied, whatever name and key1 are. Otherwise only
		// rows matching all three values are removed, with key1 compared as decimal text, so 5
		// matches "5".
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		if(key3 == null)
			sqldb.delete(tbName, null, null);
		else
			sqldb.delete(tbName, "name =? and key1 =? and key3 =?", 
				new String[] { name , key1.toString(), key3});
		sqldb.close();
		dbh.close();
	}
	
	// 删除表中的重复项，key3为空时删除全部
	public static void del_repeat(Context con, String tbName,Integer key1, String key2, String key3) {
		// Same rule as the overload above, but it matches key2 instead of name. Arguments are
		// bound in the order key2, key1, key3 to line up with the placeholders.
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		if(key3 == null)
			sqldb.delete(tbName, null, null);
		else
			sqldb.delete(tbName, "key2 =? and key1 =? and key3 =?", 
				new String[] { key2 , key1.toString(), key3});
		sqldb.close();
		dbh.close();
	}
	
	// 删除表中的重复项
	public static void del_repeat(Context con, String tbName, String name,	String key2) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// Removes every row whose name and key2 both equal the given values. Bound parameters keep
		// the values out of the SQL text.
		sqldb.delete(tbName, "name =? and key2 =?", new String[] { name, key2 });
		sqldb.close();
		dbh.close();
	}
		
	// 删除表中的重复项
	public static void del_repeat(Context con, String tbName, String name) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		sqldb.delete(tbName, "name =?", new String[] { name });
		sqldb.close();
		dbh.close();
	}
	
	// 删除表中id为10和11的记录
	public static void del_byID(Context con, String tbName) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// The ids 10 and 11 are fixed. Each delete runs as its own statement outside any
		// transaction, and an absent id simply matches no row.
		sqldb.execSQL("delete from " + tbName + " where id = 11");
		sqldb.execSQL("delete from " + tbName + " where id = 10");
		sqldb.close();
		dbh.close();
	}
	
	// 根据id删除表中记录，id为空时删除所有数据
	public static void del(Context con, String tbName, String id) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// A null id empties the table. Otherwise the rows whose id equals the given text are
		// removed.
		if(id == null)
			sqldb.delete(tbName, null, null);
		else
			sqldb.delete(tbName, "id=?", new String[]{id});
		sqldb.close();
		dbh.close();
	}
	
	/**
	 * 从数据库中读取历史记录
	 * 
	 * @param con
	 *            程序上下文
	 * @param tbName
	 *            表名
	 * @return 数据库中存储的历史记录
	 * 读取起终点位置列表
	 */
	public static ArrayList<PositionSQL> readDB_PositionInfo(Context con, String tbName) {
		positionList = new ArrayList<PositionSQL>();
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co = sqldb.rawQuery("select * from " + tbName, null); 
		while (co.moveToNext()) {			
			PositionSQL info = new PositionSQL();
			// Only the start side is set, with name as the label, key1 as X and key7 as Y. The end
			// fields are not touched here.
			info.setStart(co.getString(co.getColumnIndex("name")));		//起点名称
			info.setStartX(co.getInt(co.getColumnIndex("key1")));		//经度
			info.setStartY(co.getInt(co.getColumnIndex("key7")));		//纬度
			positionList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		sqldb.endTransaction(); // 处理完成
		sqldb.close();
		dbh.close();
		return positionList;
	}
	
	/**
	 * Same query as readDB_PositionInfo, but it also maps the end point from key2, key8 and key9,
	 * and it replaces the same positionList field.
	 */
	public static ArrayList<PositionSQL> readDB_PositionInfo1(Context con, String tbName) {
		positionList = new ArrayList<PositionSQL>();
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co = sqldb.rawQuery("select * from " + tbName, null); 
		while (co.moveToNext()) {			
			PositionSQL info = new PositionSQL();
			info.setStart(co.getString(co.getColumnIndex("name")));		//起点名称
			info.setStartX(co.getInt(co.getColumnIndex("key1")));		//经度
			info.setStartY(co.getInt(co.getColumnIndex("key7")));		//纬度
			info.setEnd(co.getString(co.getColumnIndex("key2")));		//终点名称
			info.setEndX(co.getInt(co.getColumnIndex("key8")));		//经度
			info.setEndY(co.getInt(co.getColumnIndex("key9")));		//纬度
			positionList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		sqldb.endTransaction(); // 处理完成
		sqldb.close();
		dbh.close();
		return positionList;
	}
}
