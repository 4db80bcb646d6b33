/*
 * Owns the app's SQLite database: a fixed catalogue of phone models with battery figures, one row
 * of the user's own battery values, a splash-hide flag and logged regression samples. A lazily
 * created shared instance opens the database. onCreate builds the device and user tables and then
 * runs upgradeDB, which onUpgrade also uses to create the other tables if missing and reload the
 * catalogue. Each public accessor opens the database, reads through a row mapper or writes through
 * ContentValues, and closes it before returning. The user and splash tables are kept to one row by
 * deleting their contents before each insert.
 */
package com.garrivik.batterytimelite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrivik.batterytimelite.objects.DeviceInfo;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;
import com.garrivik.batterytimelite.regression.RegressionData;
import com.garrivik.batterytimelite.regression.RegressionDataRowMapper;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper{

	/**
	 * The user table reuses the column names voltage, charge, idleTime and talkTime from the
	 * device table, and its id_device column stores a value read from the device table's id.
	 */
	private static final String DEVICE = "device";
	private static final String DEVICE_ID = "id";
	private static final String DEVICE_MODEL = "model";
	private static final String DEVICE_VOLTAGE = "voltage";
	private static final String DEVICE_CHARGE = "charge";
	private static final String DEVICE_IDLE_TIME = "idleTime";
	private static final String DEVICE_TALK_TIME = "talkTime";
	private static final String USER_DEVICE = "userDevice";
	private static final String USER_DEVICE_VOLTAGE = "voltage";
	private static final String USER_DEVICE_CHARGE = "charge";
	private static final String USER_DEVICE_IDLE_TIME = "idleTime";
	private static final String USER_DEVICE_TALK_TIME = "talkTime";
	private static final String USER_DEVICE_SELECTED = "id_device";
	private static final String SPLASH = "splash";
	private static final String SPLASH_HIDE = "hide";
	private static final String REGRESSION = "regressionData";
	private static final String REGRESSION_MEASUREMENT = "measurement";
	private static final String REGRESSION_LEVEL = "level";
	private static final String REGRESSION_TIME = "time";
	private static final String REGRESSION_VOLTAGE = "voltage";

	/**
	 * Kept for onUpgrade, which needs a Context to reset the regression setting in preferences.
	 */
	private Context _context;
	private static DatabaseHelper _instance;
	private static final String DATABASE_NAME = "battery1";
	/**
	 * Raising this version also triggers onUpgrade, which resets the regression settings to stopped.
	 */
	private static final int DATABASE_VERSION = 8;					//Upgrading the version deletes regression data

	/**
	 * Private, so getInstance is the only way to get a helper.
	 */
	private DatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		_context = context;
	}

	/**
	 * Returns the same helper on every call once it exists. The context passed on the first call
	 * is the one kept, and later arguments are ignored.
	 */
	public static DatabaseHelper getInstance(Context context){
		if (_instance == null){
			_instance = new DatabaseHelper(context);	//TODO maybe have to synch...
		}
		return _instance;
	}

	/**
	 * Runs only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db){
		//devices
		db.execSQL("CREATE TABLE " + DEVICE + " (" + DEVICE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				" " + DEVICE_MODEL + " VARCHAR(64) NOT NULL, " + DEVICE_VOLTAGE + " FLOAT NOT NULL, " +
				DEVICE_CHARGE + " INTEGER NOT NULL, " + DEVICE_IDLE_TIME + " FLOAT NOT NULL, " +
				DEVICE_TALK_TIME + " FLOAT NOT NULL);");

		//userDevice
		db.execSQL("CREATE TABLE " + USER_DEVICE + " (" + USER_DEVICE_VOLTAGE + " FLOAT NOT NULL, " +
				USER_DEVICE_CHARGE + " INTEGER NOT NULL, " + USER_DEVICE_IDLE_TIME + " FLOAT NOT NULL, "
				+ USER_DEVICE_TALK_TIME + " FLOAT NOT NULL, " + USER_DEVICE_SELECTED + " INTEGER NOT NULL)");

		// Running upgradeDB here gives a fresh install the same splash, regression and device
		// tables that an upgrade gets. The device and userDevice tables are created only in
		// onCreate, so an upgrade keeps the user's stored row.
		upgradeDB(db);
	}

	/**
	 * Runs whenever the stored version is lower than DATABASE_VERSION, whatever the old value was.
	 * Order matters: upgradeDB runs first so the regression table exists, and the delete that
	 * follows cannot fail on a database created before that table existed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		upgradeDB(db);
		//delete regression data
		db.delete(REGRESSION, null, null);
		// With the samples gone, the stored regression status is reset to stopped to match, using
		// the context saved by the constructor.
		SettingsPersistence.saveRegressionSettings(_context, Settings.REGRESSION_STATUS_STOPPED);
	}
	
	/**
	 * Every statement accepts existing state, since the drop uses IF EXISTS and the creates use IF
	 * NOT EXISTS, so a new database and an already upgraded one end with the same tables.
	 */
	private void upgradeDB(SQLiteDatabase db){
		
		//widgets
		db.execSQL("DROP TABLE iF EXISTS widget");
		
		//splash
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SPLASH + " (" + SPLASH_HIDE + " TINYINT DEFAULT 0)");

		//regressionData
		db.execSQL("CREATE TABLE IF NOT EXISTS " + REGRESSION + " (" + 
				REGRESSION_MEASUREMENT + " INTEGER NOT NULL, " + 
				REGRESSION_LEVEL + " INTEGER NOT NULL, " + 
				REGRESSION_TIME + " INTEGER NOT NULL, " + 
				REGRESSION_VOLTAGE + " INTEGER NOT NULL)");

		// Clearing first stops each upgrade from duplicating the list. removeDevices also restarts
		// the AUTOINCREMENT count, so the re-inserted rows get the same ids and a saved userDevice
		// selection still names its device.
		removeDevices(db);
		// Arguments are model, voltage, charge, idle time and talk time, in that order. Because
		// the count was reset, insertion order sets the ids: Motorola Atrix gets 1, Motorola Droid
		// Bionic 2, and so on. Inserting, removing or reordering a line therefore shifts the id
		// that a saved selection points to.
		insertDevice(db, "Motorola Atrix", 3.78d, 1930, 375d, 9d);
		insertDevice(db, "Motorola Droid Bionic", 3.78d, 1930, 200d, 11d);
		insertDevice(db, "Samsung Galaxy S II", 3.78d, 1650, 710d, 18.3d);
		insertDevice(db, "Samsung Epic Touch", 3.78d, 1800, 252d, 8.7d);
		insertDevice(db, "HTC Droid Incredible 2", 3.78d, 1450, 361d, 6.5d);
		insertDevice(db, "HTC Evo 3D", 3.78d, 1730, 420d, 9.3d);
		insertDevice(db, "Samsung Droid Charge", 3.78d, 1600, 280d, 11d);
		insertDevice(db, "Motorola Photon", 3.78d, 1700, 199d, 10d);
		insertDevice(db, "Samsung Infuse", 3.78d, 1750, 400d, 8d);
		insertDevice(db, "HTC Thunderbolt", 3.78d, 1400, 330d, 6.3d);
		insertDevice(db, "Motorola Droid Pro", 3.78d, 1420, 330d, 6.5d);
		insertDevice(db, "Motorola Defy", 3.78d, 1540, 400d, 6.66d);
		insertDevice(db, "Samsung Nexus S", 3.78d, 1500, 428d, 7d);
		insertDevice(db, "Samsung Galaxy A", 3.78d, 1500, 510d, 8d);
		insertDevice(db, "Samsung Moment II", 3.78d, 1500, 400d, 6.9d);
		insertDevice(db, "Dell Streak", 3.78d, 1530, 400d, 9.8d);
		insertDevice(db, "Notion Ink Adam", 3.78d, 4000, 1000d, 16.9d);
		insertDevice(db, "Samsung Galaxy Tab", 3.78d, 4000, 952d, 19d);
		insertDevice(db, "HTC Aria", 3.78d, 1400, 372d, 6d);
		insertDevice(db, "HTC Evo 4G", 3.78d, 1500, 390d, 5d);
		insertDevice(db, "HTC G2", 3.78d, 1300, 430d, 7.5d);
		insertDevice(db, "HTC Wildfire", 3.78d, 1300, 550d, 7.66d);
		insertDevice(db, "HTC Desire HD", 3.78d, 1230, 440d, 6.83d);
		insertDevice(db, "Motorola Droid 2", 3.78d, 1400, 315d, 5.25d);
		insertDevice(db, "Motorola Droid X", 3.78d, 1540, 220d, 8d);
		insertDevice(db, "Samsung Galaxy S", 3.78d, 1500, 700d, 8.89d);
		insertDevice(db, "Samsung Spica", 3.78d, 1500, 610d, 8.82d);
		insertDevice(db, "MyTouch 3G Slide", 3.7d, 1300, 286d, 6.7d);
		insertDevice(db, "HTC EVO 4G", 3.78d, 1500, 142d, 4.9d);
		insertDevice(db, "LG Ally", 3.7d,1500, 500d, 7.52d);
		insertDevice(db, "HTC Incredible", 3.78d, 1300, 158d, 5.2d);
		insertDevice(db, "HTC Desire", 3.7d, 1400, 350d, 6.58d);
		insertDevice(db, "HTC Legend", 3.7d, 1300, 500d, 7.66d);
		insertDevice(db, "Xperia X10", 3.7d,1500, 420d, 8.1d);
		insertDevice(db, "LG Eve", 3.7d,1500, 500d, 7.4d);
		insertDevice(db, "HTC Eris", 3.7d, 1300, 373d, 3.5d);
		insertDevice(db, "Samsung Behold II", 3.7d, 1500, 400d, 6.1d);
		insertDevice(db, "Samsung Galaxy Lite", 3.7d, 1500,545d, 11.5d);
		insertDevice(db, "Huawei Pulse", 3.7d,1500,300d, 4.2d);
		insertDevice(db, "Dell Mini 3i", 3.7d, 9500, 300d, 3.1d);
		insertDevice(db, "Sprint Hero", 3.7d, 1500,360d, 4.1d);
		insertDevice(db, "Acer Liquid A1", 3.7d, 1350,408d, 5.1d);
		insertDevice(db, "Motorola Devour", 3.7d, 1400, 453d, 6.48d);
		insertDevice(db, "Motorola Droid", 3.7d, 1400, 270d, 6.51d);
		insertDevice(db, "Samsung Moment", 3.7d,1400, 400d, 5.59d);
		insertDevice(db, "Google NexusOne", 3.7d, 1400, 410d, 8.5d);
		insertDevice(db, "HTC Dream (G1)", 3.7d, 1150, 319d, 6.72d);
		insertDevice(db, "HTC Magic", 3.7d, 1340, 420d, 7.59d);
		insertDevice(db, "HTC Hero", 3.7d, 1350, 440d, 7.88d);
		insertDevice(db, "Huawei U8230", 3.7d,1500, 300d, 4.54d);
		insertDevice(db, "Samsung Galaxy", 3.7d, 1500, 395d, 7.54d);
		insertDevice(db, "HTC Tattoo", 3.7d, 1100, 340d, 6.58d);
		insertDevice(db, "Motorola CLIQ", 3.7d, 1420, 325d, 6d);
	}

	/**
	 * The insert result is discarded, so a row that fails to insert is skipped without notice.
	 */
	private void insertDevice(SQLiteDatabase db, String model, Double voltage, 
			Integer charge, Double idleTime, Double talkTime){
		ContentValues values = new ContentValues();
		values.put(DEVICE_MODEL, model);
		values.put(DEVICE_VOLTAGE, voltage);
		values.put(DEVICE_CHARGE, charge);
		values.put(DEVICE_IDLE_TIME, idleTime);
		values.put(DEVICE_TALK_TIME, talkTime);
		db.insert(DEVICE, null, values);
	}

	private void removeDevices(SQLiteDatabase db){
		db.delete(DEVICE, null, null);
		// sqlite_sequence exists once any AUTOINCREMENT table has been created, which onCreate
		// does before it calls upgradeDB.
		db.delete("sqlite_sequence", "name = ?", new String[] {DEVICE});
	}

	/**
	 * The projection order must match the positions UserDeviceInfoRowMapper reads, voltage at 0
	 * through id_device at 4. The result is null when no user row has been saved yet.
	 */
	public UserDeviceInfo getUserDeviceInfo(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				USER_DEVICE, 
				new String[]{
						USER_DEVICE_VOLTAGE, 
						USER_DEVICE_CHARGE, 
						USER_DEVICE_IDLE_TIME, 
						USER_DEVICE_TALK_TIME,
						USER_DEVICE_SELECTED
				}, 
				null, null, null, null, null);

		UserDeviceInfoRowMapper rowMapper = new UserDeviceInfoRowMapper();
		UserDeviceInfo userDeviceInfo = rowMapper.mapResult(cursor);
		cursor.close();
		db.close();
		return userDeviceInfo;
	}

	/**
	 * The projection order must match DeviceInfoRowMapper's positions 0 to 5. No ordering is
	 * requested, so the list comes back in whatever order SQLite returns.
	 */
	public List<DeviceInfo> getDevicesInfo(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				DEVICE, 
				new String[]{
						DEVICE_ID, 
						DEVICE_MODEL, 
						DEVICE_VOLTAGE, 
						DEVICE_CHARGE, 
						DEVICE_IDLE_TIME, 
						DEVICE_TALK_TIME
				}, 
				null, null, null, null, null);

		DeviceInfoRowMapper rowMapper = new DeviceInfoRowMapper();
		List<DeviceInfo> devicesInfo = rowMapper.mapDevices(cursor);
		cursor.close();
		db.close();
		return devicesInfo;
	}

	/**
	 * The delete comes first so at most one row exists, and getUserDeviceInfo relies on this
	 * because it reads only the first row. A null argument throws NullPointerException at the
	 * first getter.
	 */
	public void insertUserDeviceInfo(UserDeviceInfo userDeviceInfo){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(USER_DEVICE, null, null);
		
		ContentValues values = new ContentValues();
		values.put(USER_DEVICE_VOLTAGE, userDeviceInfo.getVoltage());
		values.put(USER_DEVICE_CHARGE, userDeviceInfo.getCharge());
		values.put(USER_DEVICE_IDLE_TIME, userDeviceInfo.getIdleConsumption());
		values.put(USER_DEVICE_TALK_TIME, userDeviceInfo.getTalkConsumption());
		values.put(USER_DEVICE_SELECTED, userDeviceInfo.getDeviceId());
		db.insert(USER_DEVICE, null, values);
		
		db.close();
	}
	
	/**
	 * Stores the flag as 1 or 0 in a single row that replaces any earlier one.
	 */
	public void setSplash(boolean hide){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(SPLASH, null, null);
		ContentValues values = new ContentValues();
		if (hide == true)
			values.put(SPLASH_HIDE, 1);
		else
			values.put(SPLASH_HIDE, 0);
		db.insert(SPLASH, null, values);
		db.close();
	}
	
	/**
	 * Returns false when no row has been stored yet, since hide stays 0, and only a stored 1
	 * counts as hidden.
	 */
	public boolean hideSplash(){
		int hide = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				SPLASH, 
				new String[]{
						SPLASH_HIDE
				}, 
				null, null, null, null, null);
		if (cursor.moveToNext()){
			hide = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return hide == 1;
	}
	
	/**
	 * Appends one sample with no check for duplicates. The insert result is not examined, so the
	 * method returns true in every case.
	 */
	public boolean addRegressionData(RegressionData regressionData){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(REGRESSION_MEASUREMENT, regressionData.getMeasurement());
		values.put(REGRESSION_LEVEL, regressionData.getLevel());
		values.put(REGRESSION_TIME, regressionData.getTime());
		values.put(REGRESSION_VOLTAGE, regressionData.getVoltage());
		db.insert(REGRESSION, null, values);
		db.close();
		return true;
	}
	
	/**
	 * Sorting by measurement and then by level brings the samples of each measurement together,
	 * ordered by level, before RegressionDataRowMapper sees them.
	 */
	public List<RegressionData> getRegressionData(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				REGRESSION, 
				new String[]{
					REGRESSION_MEASUREMENT,
					REGRESSION_LEVEL,
					REGRESSION_TIME,
					REGRESSION_VOLTAGE
				}, 
				null, null, null, null, REGRESSION_MEASUREMENT + ", " + REGRESSION_LEVEL);
		
		List<RegressionData> data = RegressionDataRowMapper.mapData(cursor);
		cursor.close();
		db.close();
		return data;
	}
	
	/**
	 * Counts in SQL instead of loading the rows. An empty table still returns one row holding 0,
	 * and getInt reads the count as an int before it is widened to long.
	 */
	public long getRegressionDataCount(){
		long count = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(
				REGRESSION, 
				new String[]{
					"COUNT (*)"
					}, 
				null, null, null, null, null);
		if (cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}

}
