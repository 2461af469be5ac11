/*
 * Rebuilds the model objects from stored rows by parsing the JSON text each row holds, with a new
 * Gson for each call. Restaurant rows give a Restaurant, and details rows give RestaurantDetails.
 */
package ie.welvitec.welvitec_android.util

import com.google.gson.Gson
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.model.data_base.CollectionRestaurantDetailsEntity
import ie.welvitec.welvitec_android.model.data_base.CollectionRestaurantEntity
import ie.welvitec.welvitec_android.model.data_base.DeliveryRestaurantDetailsEntity
import ie.welvitec.welvitec_android.model.data_base.DeliveryRestaurantEntity

/**
 * Malformed JSON makes Gson throw JsonSyntaxException rather than return a value.
 */
fun CollectionRestaurantEntity.toRestaurant(): Restaurant = Gson().fromJson(json, Restaurant::class.java)

/**
 * Parsed the same way as a collection row, since both kinds share the Restaurant model.
 */
fun DeliveryRestaurantEntity.toRestaurant(): Restaurant = Gson().fromJson(json, Restaurant::class.java)

/**
 * Null when no details are stored.
 */
fun CollectionRestaurantDetailsEntity?.toRestaurantDetails(): RestaurantDetails? =
    this?.let { Gson().fromJson(it.json, RestaurantDetails::class.java) }

/**
 * Null when no details are stored.
 */
fun DeliveryRestaurantDetailsEntity?.toRestaurantDetails(): RestaurantDetails? =
    this?.let { Gson().fromJson(it.json, RestaurantDetails::class.java) }
