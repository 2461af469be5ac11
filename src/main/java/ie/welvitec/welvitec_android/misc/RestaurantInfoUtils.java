/*
 * Static helpers that classify a restaurant as pickup or delivery, read optional Boolean settings
 * with null treated as false, and format the delivery distance for the device's country. A
 * Restaurant is classified by its single pickup flag. A RestaurantDetails is classified by its
 * virtual and physical ids for pickup and by its delivery type for delivery. Both isSameType
 * overloads dispatch on PICKUP and DELIVERY and throw for any other value.
 */
package ie.welvitec.welvitec_android.misc;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.model.net.DeliveryTypeKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.Locale;

public final class RestaurantInfoUtils {

    /**
     * Type codes accepted by both isSameType overloads; any other int is rejected.
     */
    public static final int PICKUP = 1;
    public static final int DELIVERY = 2;

    private RestaurantInfoUtils() {
    }

    public static boolean isPickup(final Restaurant restaurant) {
        // A null pickup flag is not pickup, as isDelivery treats null as not delivery.
        return Boolean.TRUE.equals(restaurant.getIsPickupType());
    }

    /**
     * True only when the flag is present and false, so a null flag makes a Restaurant neither
     * pickup nor delivery.
     */
    public static boolean isDelivery(final Restaurant restaurant){
        return ((null != restaurant.getIsPickupType())
                && !restaurant.getIsPickupType());
    }

    public static boolean isDelivery(final RestaurantDetails restaurant){
       return DeliveryTypeKt.isDeliveryType(restaurant.getDeliveryType());
    }

    public static boolean isPickup(final RestaurantDetails restaurant){
        Long virtualRestaurantId = restaurant.getVirtualRestaurantId();
        Long physicalRestaurantId = restaurant.getPhysicalRestaurantId();
        // Pickup needs both ids present and a non-zero physical id; for example, virtual 5 with
        // physical 0 is not pickup. The virtual id is only checked for null.
        return (virtualRestaurantId != null  && physicalRestaurantId != null && (physicalRestaurantId != 0));
    }

    public static boolean isSameType(int type, Restaurant restaurant) {
        if ((PICKUP == type)) {
            return isPickup(restaurant);
        } else if ((DELIVERY == type)) {
            return isDelivery(restaurant);
        } else {
            // For example, type 3 throws with the message unsupported type 3.
            throw new IllegalArgumentException(String.format("unsupported type %s", type));
        }
    }
    
    public static boolean isAllowPreOrdersAndTableService(RestaurantDetails restaurant) {
       Boolean result = restaurant.getAllowPreOrdersAndTableService();
       if (result == null) {
           return false;
       }
       return result.booleanValue();
    }

    public static boolean isSameType(final int type, final RestaurantDetails restaurant) {
        if ((PICKUP == type)) {
            return isPickup(restaurant);
        } else if ((DELIVERY == type)) {
            return DeliveryTypeKt.isDeliveryType(restaurant.getDeliveryType());
        } else {
            throw new IllegalArgumentException(String.format("unsupported type %s", type));
        }
    }

    /**
     * A null restaurant or an unset flag gives false, so only an explicit true returns true.
     */
    public static boolean isPreorderTimesRequireExplicitSelect(RestaurantDetails restaurant) {
        if (restaurant == null) {
            return false;
        }

        return restaurant.getPreorderTimesRequireExplicitSelect() != null && restaurant.getPreorderTimesRequireExplicitSelect();
    }

    public static String getDeliveryDistance(final Restaurant restaurant, final Context context) {
        Locale locale = getDeviceLocale();
        // The #.## pattern rounds to at most two decimals and drops trailing zeros, so 3.456
        // becomes 3.46 and 2.0 becomes 2.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        if (locale != null) {
            // US and GB locales show miles; every other country, and a null locale, falls back to
            // kilometres.
            if (useMiles(locale)) {
                return String.format("%s %s",
                        decimalFormat.format(restaurant.getDistanceMiles()),
                        context.getString(R.string.miles));
            } else {
                return String.format("%s %s",
                        decimalFormat.format(restaurant.getDistanceKm()),
                        context.getString(R.string.kilometers));
            }
        } else{
            return String.format("%s %s",
                    decimalFormat.format(restaurant.getDistanceKm()),
                    context.getString(R.string.kilometers));
        }
    }

    private static boolean useMiles(final Locale locale){
        return (locale.getCountry().equals("US") || locale.getCountry().equals("GB"));
    }

    private static Locale getDeviceLocale(){
        Locale locale;
        // getLocales() is available only from API 24, and its first entry is the top preferred
        // locale; older versions read the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Marker annotation with no members; source retention means it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RestaurantType {}

}
