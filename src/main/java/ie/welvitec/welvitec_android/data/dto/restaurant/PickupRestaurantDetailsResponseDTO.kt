package ie.welvitec.welvitec_android.data.dto.restaurant

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails

/**
 * The server sends a pickup restaurant's ordering details under RestaurantDetails' own keys.
 */
typealias PickupRestaurantDetailsResponseDTO = RestaurantDetails
