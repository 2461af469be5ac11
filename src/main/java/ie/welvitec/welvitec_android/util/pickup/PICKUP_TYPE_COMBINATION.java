package ie.welvitec.welvitec_android.util.pickup;

import java.util.List;

/**
 * The pickup-type buttons a restaurant offers.
 */
public enum PICKUP_TYPE_COMBINATION {
    TAKE_OUT_ONLY,
    TABLE_SERVICE_ONLY,
    DINE_IN_AND_TAKE_OUT,
    TABLE_SERVICE_AND_TAKE_OUT;

    /**
     * From the restaurant's PICKUP_TYPE codes. Dine-in needs a physical restaurant; with no codes
     * only take-out is offered.
     */
    public static PICKUP_TYPE_COMBINATION fromValue(List<Integer> codes, boolean isPhysicalRestaurant) {
        if (codes == null || codes.isEmpty()) {
            return TAKE_OUT_ONLY;
        }
        // code() is boxed to Integer, so contains compares by value.
        final boolean takeOut = codes.contains(PICKUP_TYPE.TAKE_OUT.code());
        // Table service wins over dine-in: codes [2, 3] give TABLE_SERVICE_ONLY.
        if (codes.contains(PICKUP_TYPE.TABLE_SERVICE.code())) {
            return takeOut ? TABLE_SERVICE_AND_TAKE_OUT : TABLE_SERVICE_ONLY;
        }
        // Returned even without take-out, e.g. codes [3] at a physical restaurant.
        if (isPhysicalRestaurant && codes.contains(PICKUP_TYPE.DINE_IN.code())) {
            return DINE_IN_AND_TAKE_OUT;
        }
        // Also reached for dine-in at a non-physical restaurant or for unknown codes, e.g. [9].
        return TAKE_OUT_ONLY;
    }
}
