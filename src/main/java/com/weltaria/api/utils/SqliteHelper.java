/*
 * Keeps a local SQLite database with two tables: one holds ad payloads keyed by api id and ad
 * type, each handed out once on read, and the other counts tracking events per api id, ad type,
 * tracking type and calendar day. The database methods all work through the static shared instance
 * rather than `this`, so getInstance must run before any of them, and releaseInstance closes and
 * clears it. insertTrackData looks up today's row through queryAll, then either raises its count
 * or inserts a new row starting at 1. exportDB copies the raw database file to the app's external
 * Downloads directory.
 */
package com.weltaria.api.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SqliteHelper extends SQLiteOpenHelper{
	private final static String LOCAL_TRACK_DATA = "track_data";
	
	/**
	 * Database file name, also used by exportDB both to locate the file and to name the copy.
	 */
	private static final String DB_NAME = "api.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_API = "api_data";
	/**
	 * Column order matters: getAdData reads _id at index 0 and the payload at the last index, so
	 * _id must stay first and ad_data last.
	 */
	private static final String[] api_table_field = new String[] { "_id", "api_id", "ad_type", "ad_data" };
	private static final String sql_create_table_api = "create table " + TABLE_API + "(" +
			api_table_field[0] +" INTEGER PRIMARY KEY autoincrement," +
			api_table_field[1] +" INTEGER not null, " +
			api_table_field[2] +" VARCHAR(40) not null, " +
			api_table_field[3] +" TEXT" +
			");";

	private static final String TABLE_TRACK = "track_data";
	/**
	 * day holds the yyyy-MM-dd text from getDay, and queryAll matches on it, so each new calendar
	 * day starts a fresh counter row for the same api id and types.
	 */
	private static final String[] track_table_field = new String[] { "_id", "api_id", "ad_type", "track_type", "count", "day" };
	private static final String sql_create_table_track = "create table " + TABLE_TRACK + "(" +
			track_table_field[0] +" INTEGER PRIMARY KEY autoincrement," +
			track_table_field[1] +" INTEGER not null, " +
			track_table_field[2] +" VARCHAR(40) not null, " +
			track_table_field[3] +" VARCHAR(40) not null," +
			track_table_field[4] +" INTEGER DEFAULT 1, " +
			track_table_field[5] +" VARCHAR(40) " +
			");";

	/**
	 * Null until getInstance runs and again after releaseInstance; every database method below
	 * dereferences it.
	 */
	private static SqliteHelper instence = null;

	/**
	 * The first caller's context builds the helper, and later calls return that same object
	 * whatever context they pass.
	 */
	public static synchronized SqliteHelper getInstance(Context ctx){
		if(instence == null){
			synchronized (SqliteHelper.class) {
				if(instence == null){
					instence = new SqliteHelper(ctx);
				}
			}
		}
		return instence;
	}

	/**
	 * Clears the reference so the next getInstance opens a new helper; exceptions thrown by close
	 * are swallowed.
	 */
	public static void releaseInstance() {
		try {
			if(instence != null) {
				instence.close();
				instence = null;
			}
		} catch (Exception e) {

		}
	}

	public SqliteHelper(Context ctx) {
		this(ctx, DB_NAME, null, DB_VERSION);
	}

	public SqliteHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(ctx, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql_create_table_api);
		db.execSQL(sql_create_table_track);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	/**
	 * 获取api数据
	 */
	public String getAdData(int api_id, String ad_type){
		// Takes the first row matching api_id and ad_type, returns its ad_data and deletes that
		// row, so each stored payload is returned at most once; with no match it returns null and
		// deletes nothing.
		String where = api_table_field[1] + "=? and " + api_table_field[2] + "=?";
		String[] whereargs = new String[]{Integer.toString(api_id),ad_type};
		String ad_data = null;
		SQLiteDatabase db = instence.getReadableDatabase();
		Cursor c = db.query(TABLE_API, api_table_field, where, whereargs, null, null, null);
		if(c.moveToFirst()) {
			// api_table_field has four entries, so length - 1 = 3 selects ad_data.
			ad_data = c.getString(api_table_field.length -1);
			int id = c.getInt(0);
			String whereClause = api_table_field[0] + "=?";
			String[] whereArgs = {Integer.toString(id)};
			// Deleting by _id removes only this row even when several rows share api_id and
			// ad_type.
			db.delete(TABLE_API,whereClause,whereArgs);
		}
		c.close();
		return ad_data;
	}

	/**
	 * 插入api数据
	 */
	public void insertAdData(int api_id, String ad_type, String ad_data){
		// Each call adds a new row, so repeated inserts for one api_id and ad_type pile up and
		// getAdData consumes them one per call.
		SQLiteDatabase db = instence.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(api_table_field[1], api_id);
		cv.put(api_table_field[2], ad_type);
		cv.put(api_table_field[3], ad_data);

		db.insert(TABLE_API, null, cv);
		Logger.info("API", "API数据插入成功");
	}


	/**
	 * For example, the first event of a day for a given api id and types inserts a row with count
	 * 1; the next call finds that row through queryAll and writes count 2.
	 */
	public void insertTrackData(int api_id, String ad_type, String track_type) {

		SQLiteDatabase database = instence.getReadableDatabase();
		List<Track> list = queryAll(api_id,ad_type,track_type);
		if (list.size() > 0) {
			Track track = list.get(0);
			database.beginTransaction();
			ContentValues values = new ContentValues();
			// The pre-increment raises both the stored value and the Track object, so the log line
			// shows the new count.
			values.put(track_table_field[4], ++track.count);
			database.update(TABLE_TRACK, values, "_id=?",
					new String[] { Integer.toString(track._id) });
			database.setTransactionSuccessful();
			database.endTransaction();
			Logger.info("API",String.format("更新上报数据-平台%d,广告类型(%s),上报类型(%s),数量(%d),时间(%s)", track.api_id,track.ad_type, track.track_type, track.count, track.day));
		}else {
			database.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put(track_table_field[1], api_id);
			cv.put(track_table_field[2], ad_type);
			cv.put(track_table_field[3], track_type);
			cv.put(track_table_field[4], 1);
			// Stamped in the same format queryAll compares against, which is how the next call
			// finds this row.
			cv.put(track_table_field[5], getDay(System.currentTimeMillis()));

			database.insert(TABLE_TRACK, "", cv);
			database.setTransactionSuccessful();
			database.endTransaction();
			Logger.info("API","插入上报数据成功。");
		}


	}

	/**
	 * api_id is concatenated into the SQL as an int, while the two types and today's date are
	 * bound as arguments.
	 */
	public  List<Track> queryAll(int api_id,String ad_type, String track_type) {
		SQLiteDatabase database = instence.getReadableDatabase();
		database.beginTransaction();
		String query = "select * from " + TABLE_TRACK + " where " + track_table_field[1] + " = " + api_id
				+ " and " + track_table_field[2] + " = ? and " + track_table_field[3] + " = ? and " + track_table_field[5] + "= ?";
		String[] args = new String[] { String.valueOf(ad_type), String.valueOf(track_type), getDay(System.currentTimeMillis()) };
		Cursor result = database.rawQuery(query, args);
		List<Track> list = new ArrayList<Track>();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs and
		// an empty list is returned.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			Track track = new Track();
			track._id = result.getInt(result.getColumnIndex(track_table_field[0]));
			track.api_id = result.getInt(result.getColumnIndex(track_table_field[1]));
			track.ad_type = result.getString(result.getColumnIndex(track_table_field[2]));
			track.track_type = result.getString(result.getColumnIndex(track_table_field[3]));
			track.count = result.getInt(result.getColumnIndex(track_table_field[4]));
			track.day = result.getString(result.getColumnIndex(track_table_field[5]));
			list.add(track);
			result.moveToNext();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		result.close();
		return list;
	}

	/**
	 * 导出数据表
	 */
	public static void exportDB(Context ctx) {
		// Returns silently on a null context or when no database file exists yet.
		if (ctx == null)return;
		File dbFile = ctx.getDatabasePath(DB_NAME);

		if (!dbFile.exists()) {
			return;
		}

		File file = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DB_NAME);
		FileChannel in=null,out=null;
		try {
			// FileOutputStream truncates an existing copy, so an earlier export of the same name
			// is overwritten.
			file.createNewFile();
			in = new FileInputStream(dbFile).getChannel();
			out = new FileOutputStream(file).getChannel();

			// Transfers from offset 0 for the source's full size.
			in.transferTo(0,in.size(),out);
			SDKCommonFunc.showToast(ctx, String.format("广告数据库导出成功:%s", file.getAbsoluteFile()));
		} catch (Exception e) {
			// A failure is only printed; no toast is shown.
			e.printStackTrace();
		} finally {
			try {
				if(in != null){
					in.close();
				}
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new formatter is built on each call; it formats in the device's default time zone.
	 */
	private String getDay(long lt) {
		SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd");
		Date date =new Date(lt);
		return simpleDateFormat.format(date);
	}

}
