package ie.welvitec.welvitec_android.data.dto.restaurant

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails

/**
 * The server sends a delivery restaurant's ordering details under RestaurantDetails' own keys.
 */
typealias DeliveryRestaurantDetailsDTO = RestaurantDetails
