package ie.welvitec.welvitec_android.util.pickup;

/**
 * How a pickup order is served; code() is the value the server uses.
 */
public enum PICKUP_TYPE {
    /**
     * Codes must match the server's; PICKUP_TYPE_COMBINATION looks them up by value.
     */
    TAKE_OUT(1),
    TABLE_SERVICE(2),
    DINE_IN(3);

    private final int mCode;

    PICKUP_TYPE(int code) {
        mCode = code;
    }

    public int code() {
        return mCode;
    }
}
