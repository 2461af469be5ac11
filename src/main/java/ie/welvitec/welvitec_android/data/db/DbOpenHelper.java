/*
 * SQLite schema and shared helpers for the app's JSON-per-row store. onCreate makes the tables:
 * menu parts carry their own id, their parent's id and their menu's id, and restaurant data is
 * keyed by restaurant ids. Services serialise entities with toJson, write them with
 * insertOrReplace inside their own transactions, and read them back through readFirst or
 * readFirstString, which return null when no row matches.
 */
package ie.welvitec.welvitec_android.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * The app's SQLite database. Each row holds one entity as JSON beside its id and its parent's id;
 * a row's JSON includes the entity's children, so one read gives the entity with its relations.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "welvitec.db";
    /**
     * onCreate runs only for a new database file, so a changed schema needs a higher version here.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_MENU = "menu";
    public static final String TABLE_MENU_SECTION = "menu_section";
    public static final String TABLE_SECTION_ITEM = "section_item";
    public static final String TABLE_ITEM_OPTION = "item_option";
    public static final String TABLE_OPTION_ELEMENT = "option_element";
    public static final String TABLE_COLLECTION_RESTAURANT = "collection_restaurant";
    public static final String TABLE_DELIVERY_RESTAURANT = "delivery_restaurant";
    public static final String TABLE_COLLECTION_DETAILS = "collection_details";
    public static final String TABLE_DELIVERY_DETAILS = "delivery_details";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_MENU_ID = "menu_id";
    public static final String COLUMN_VERSION_GUID = "version_guid";
    public static final String COLUMN_PHYSICAL_RESTAURANT_ID = "physical_restaurant_id";
    public static final String COLUMN_VIRTUAL_RESTAURANT_ID = "virtual_restaurant_id";
    public static final String COLUMN_JSON = "json";

    private final Gson mGson = new Gson();

    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids are TEXT, so writers and readers must both turn a Long id into text the same way;
        // 42L is stored and looked up as "42".
        db.execSQL("CREATE TABLE " + TABLE_MENU + " (id TEXT PRIMARY KEY, version_guid TEXT, json TEXT NOT NULL)");
        // menu_id is on every menu-part table so that MenuDBService.saveMenu can delete all of one
        // menu's rows with one statement per table.
        db.execSQL("CREATE TABLE " + TABLE_MENU_SECTION + " (id TEXT PRIMARY KEY, parent_id TEXT, menu_id TEXT NOT NULL, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_SECTION_ITEM + " (id TEXT PRIMARY KEY, parent_id TEXT, menu_id TEXT NOT NULL, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_ITEM_OPTION + " (id TEXT PRIMARY KEY, parent_id TEXT, menu_id TEXT NOT NULL, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_OPTION_ELEMENT + " (id TEXT PRIMARY KEY, parent_id TEXT, menu_id TEXT NOT NULL, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_COLLECTION_RESTAURANT + " (physical_restaurant_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_DELIVERY_RESTAURANT + " (virtual_restaurant_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        // A collection row is unique per pair of physical and virtual restaurant, so one physical
        // restaurant can hold one row under each virtual restaurant.
        db.execSQL("CREATE TABLE " + TABLE_COLLECTION_DETAILS + " (physical_restaurant_id TEXT NOT NULL, virtual_restaurant_id TEXT NOT NULL, json TEXT NOT NULL, "
                + "PRIMARY KEY (physical_restaurant_id, virtual_restaurant_id))");
        db.execSQL("CREATE TABLE " + TABLE_DELIVERY_DETAILS + " (virtual_restaurant_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * The entity of the first row matching the selection, or null when there is none.
     */
    public <T> T readFirst(String table, String selection, String[] selectionArgs, Class<T> type) {
        // readFirstString supplies the json column, and Gson maps it to the requested type with
        // its nested children.
        String json = readFirstString(table, COLUMN_JSON, selection, selectionArgs);
        return json == null ? null : mGson.fromJson(json, type);
    }

    public String readFirstString(String table, String column, String selection, String[] selectionArgs) {
        // The last argument is the LIMIT clause, so at most one row is fetched, and any other
        // matches are ignored.
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, selection, selectionArgs,
                null, null, null, "1");
        // The cursor is closed in finally, so it is released even when reading the column throws.
        try {
            // moveToFirst is false on an empty result, which gives null; a NULL column value also
            // gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A row with the same key is replaced.
     */
    public void insertOrReplace(SQLiteDatabase db, String table, ContentValues values) {
        // CONFLICT_REPLACE deletes the row holding the same key and inserts the new one, so the
        // newest write wins.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String toJson(Object entity) {
        return mGson.toJson(entity);
    }
}
