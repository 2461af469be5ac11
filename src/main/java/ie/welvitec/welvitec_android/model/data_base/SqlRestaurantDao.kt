/*
 * Lookups turn their numeric id into text, bind it as a selection argument and, when
 * readFirstString finds a JSON value, wrap it with the id strings into an entity. Both save
 * methods write restaurants first and then details inside one inTransaction call. Every row goes
 * through insert, which stores the ids as text beside the entity serialized by helper.toJson. If
 * any write throws, the transaction is not marked successful and the whole batch is rolled back.
 */
package ie.welvitec.welvitec_android.model.data_base

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.data.db.DbOpenHelper
import ie.welvitec.welvitec_android.data.db.DbOpenHelper.COLUMN_JSON
import ie.welvitec.welvitec_android.data.db.DbOpenHelper.COLUMN_PHYSICAL_RESTAURANT_ID
import ie.welvitec.welvitec_android.data.db.DbOpenHelper.COLUMN_VIRTUAL_RESTAURANT_ID
import ie.welvitec.welvitec_android.data.db.DbOpenHelper.TABLE_COLLECTION_DETAILS
import ie.welvitec.welvitec_android.data.db.DbOpenHelper.TABLE_COLLECTION_RESTAURANT
import ie.welvitec.welvitec_android.data.db.DbOpenHelper.TABLE_DELIVERY_DETAILS
import ie.welvitec.welvitec_android.data.db.DbOpenHelper.TABLE_DELIVERY_RESTAURANT

/**
 * RestaurantDao on the app's SQLite database. Saving keeps restaurants listed before, so orders
 * made at them can still find them; a restaurant listed again replaces its row.
 */
class SqlRestaurantDao(private val helper: DbOpenHelper) : RestaurantDao {

    override fun getCollectionRestaurantById(physicalRestaurantId: Long): CollectionRestaurantEntity? {
        // Ids are compared as text, so 42L is bound as "42", the same form insert stores.
        val id = physicalRestaurantId.toString()
        // A null from readFirstString passes through ?.let, so a missing row gives null and no
        // entity is built.
        return helper.readFirstString(TABLE_COLLECTION_RESTAURANT, COLUMN_JSON,
            "$COLUMN_PHYSICAL_RESTAURANT_ID = ?", arrayOf(id))
            ?.let { CollectionRestaurantEntity(id, it) }
    }

    override fun getDeliveryRestaurantById(virtualRestaurantId: Int): DeliveryRestaurantEntity? {
        val id = virtualRestaurantId.toString()
        return helper.readFirstString(TABLE_DELIVERY_RESTAURANT, COLUMN_JSON,
            "$COLUMN_VIRTUAL_RESTAURANT_ID = ?", arrayOf(id))
            ?.let { DeliveryRestaurantEntity(id, it) }
    }

    override fun getCollectionDetailsById(physicalRestaurantId: Long, virtualRestaurantId: Int): CollectionRestaurantDetailsEntity? {
        val physicalId = physicalRestaurantId.toString()
        val virtualId = virtualRestaurantId.toString()
        // Collection details match only on both ids together, for example physical "7" with
        // virtual "3".
        return helper.readFirstString(TABLE_COLLECTION_DETAILS, COLUMN_JSON,
            "$COLUMN_PHYSICAL_RESTAURANT_ID = ? AND $COLUMN_VIRTUAL_RESTAURANT_ID = ?", arrayOf(physicalId, virtualId))
            ?.let { CollectionRestaurantDetailsEntity(physicalId, virtualId, it) }
    }

    override fun getDeliveryDetailsById(virtualRestaurantId: Int): DeliveryRestaurantDetailsEntity? {
        val id = virtualRestaurantId.toString()
        return helper.readFirstString(TABLE_DELIVERY_DETAILS, COLUMN_JSON,
            "$COLUMN_VIRTUAL_RESTAURANT_ID = ?", arrayOf(id))
            ?.let { DeliveryRestaurantDetailsEntity(id, it) }
    }

    override fun saveCollectionRestaurants(restaurants: List<Restaurant>, details: List<RestaurantDetails>) =
        inTransaction { db ->
            restaurants.forEach {
                // Collection restaurants are keyed by physical id alone, while their details below
                // also need the virtual id.
                insert(db, TABLE_COLLECTION_RESTAURANT, it, COLUMN_PHYSICAL_RESTAURANT_ID to it.physicalRestaurantId)
            }
            details.forEach {
                insert(db, TABLE_COLLECTION_DETAILS, it,
                    COLUMN_PHYSICAL_RESTAURANT_ID to it.physicalRestaurantId,
                    COLUMN_VIRTUAL_RESTAURANT_ID to it.virtualRestaurantId)
            }
        }

    override fun saveDeliveryRestaurants(restaurants: List<Restaurant>, details: List<RestaurantDetails>) =
        inTransaction { db ->
            restaurants.forEach {
                insert(db, TABLE_DELIVERY_RESTAURANT, it, COLUMN_VIRTUAL_RESTAURANT_ID to it.virtualRestaurantId)
            }
            details.forEach {
                // Delivery rows, restaurants and details alike, are keyed by the virtual id only.
                insert(db, TABLE_DELIVERY_DETAILS, it, COLUMN_VIRTUAL_RESTAURANT_ID to it.virtualRestaurantId)
            }
        }

    private fun insert(db: SQLiteDatabase, table: String, entity: Any, vararg ids: Pair<String, Long?>) {
        val values = ContentValues()
        // Each id column is written as a string, the same form the lookups bind.
        ids.forEach { (column, id) -> values.put(column, id.toString()) }
        values.put(COLUMN_JSON, helper.toJson(entity))
        // The write uses the db handle passed in, so it joins the transaction begun by
        // inTransaction.
        helper.insertOrReplace(db, table, values)
    }

    private fun inTransaction(block: (SQLiteDatabase) -> Unit) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            block(db)
            // Reached only when block returns normally; an exception skips it, and endTransaction
            // then rolls the batch back.
            db.setTransactionSuccessful()
        } finally {
            // In finally so the transaction is closed even when a write throws.
            db.endTransaction()
        }
    }
}
