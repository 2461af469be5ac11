/*
 * Restaurant record filled by Gson from its serialized names, with a getter and a setter for each
 * of its seventeen fields and a static copy method. Boxed Boolean, Long and String fields stay
 * null when the JSON leaves them out. distanceKm and distanceMiles fall back to 0.0 instead. The
 * nested RestaurantType enum gives the JSON names of the physical and virtual kinds.
 */
package ie.welvitec.welvitec_android.dao.model;

import com.google.gson.annotations.SerializedName;

import ie.welvitec.welvitec_android.data.dto.restaurant.TipsConfigDTO;

import java.util.List;

/**
 * A restaurant as listed for pickup or delivery. A pickup restaurant has a physical id; the
 * virtual id is the brand whose menu is ordered from.
 */
public class Restaurant {

    /**
     * Gson matches the JSON strings "Physical" and "Virtual" to these constants through
     * SerializedName rather than the constant names.
     */
    public enum RestaurantType {
        @SerializedName("Physical")
        PHYSICAL,
        @SerializedName("Virtual")
        VIRTUAL
    }

    @SerializedName("VirtualRestaurantId")
    private Long virtualRestaurantId;

    @SerializedName("PhysicalRestaurantId")
    private Long physicalRestaurantId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Address")
    private String address;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("IsPickupType")
    private Boolean isPickupType;

    /**
     * Boxed like the other flags, so null, meaning not sent, is distinct from false.
     */
    @SerializedName("IsOpenedAndActive")
    private Boolean isOpenedAndActive;

    /**
     * Held as a String, unlike the Long menu ids of Menu, MenuSection and ConcessionStore, so
     * matching them needs a conversion.
     */
    @SerializedName("MenuId")
    private String menuId;

    @SerializedName("HasConcessionStore")
    private Boolean hasConcessionStore;

    /**
     * ISO currency code, the same kind of value OrderListAdapter passes to
     * CurrencyUtil.Formatter.priceForCode.
     */
    @SerializedName("IsoCurrency")
    private String isoCurrency;

    // an IANA zone id such as "Europe/Dublin"
    @SerializedName("TimeZoneCode")
    private String timeZoneCode;

    @SerializedName("StripePublicKey")
    private String stripePublicKey;

    @SerializedName("RequireCustomerName")
    private Boolean requireCustomerName;

    /**
     * Both distances are read as sent, and neither is derived from the other here.
     */
    @SerializedName("DistanceKm")
    private double distanceKm;

    @SerializedName("DistanceMiles")
    private double distanceMiles;

    /**
     * Null when the JSON omits the array, which is not the same as an empty list.
     */
    @SerializedName("CuisineTypeIds")
    private List<Integer> cuisineTypeIds;

    @SerializedName("TipsConfig")
    private TipsConfigDTO tipsConfig;

    /**
     * Returns a shallow copy; null gives null.
     */
    public static Restaurant from(Restaurant source) {
        if (source == null) {
            return null;
        }
        // Copies each field directly rather than through setters. A field added to the class must
        // also be added here, or copies will leave it at its default.
        Restaurant copy = new Restaurant();
        copy.virtualRestaurantId = source.virtualRestaurantId;
        copy.physicalRestaurantId = source.physicalRestaurantId;
        copy.name = source.name;
        copy.address = source.address;
        copy.phoneNumber = source.phoneNumber;
        copy.isPickupType = source.isPickupType;
        copy.isOpenedAndActive = source.isOpenedAndActive;
        copy.menuId = source.menuId;
        copy.hasConcessionStore = source.hasConcessionStore;
        copy.isoCurrency = source.isoCurrency;
        copy.timeZoneCode = source.timeZoneCode;
        copy.stripePublicKey = source.stripePublicKey;
        copy.requireCustomerName = source.requireCustomerName;
        copy.distanceKm = source.distanceKm;
        copy.distanceMiles = source.distanceMiles;
        // The same list instance as in source, so adding or removing ids through either object
        // changes both.
        copy.cuisineTypeIds = source.cuisineTypeIds;
        // The tips configuration object is shared too, so changes made inside it show through both
        // copies.
        copy.tipsConfig = source.tipsConfig;
        return copy;
    }

    public Long getVirtualRestaurantId() {
        return virtualRestaurantId;
    }

    public void setVirtualRestaurantId(Long virtualRestaurantId) {
        this.virtualRestaurantId = virtualRestaurantId;
    }

    public Long getPhysicalRestaurantId() {
        return physicalRestaurantId;
    }

    public void setPhysicalRestaurantId(Long physicalRestaurantId) {
        this.physicalRestaurantId = physicalRestaurantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns the stored Boolean as is, so callers that test or unbox it must handle null.
     */
    public Boolean getIsPickupType() {
        return isPickupType;
    }

    public void setIsPickupType(Boolean isPickupType) {
        this.isPickupType = isPickupType;
    }

    public Boolean getIsOpenedAndActive() {
        return isOpenedAndActive;
    }

    public void setIsOpenedAndActive(Boolean isOpenedAndActive) {
        this.isOpenedAndActive = isOpenedAndActive;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public Boolean getHasConcessionStore() {
        return hasConcessionStore;
    }

    public void setHasConcessionStore(Boolean hasConcessionStore) {
        this.hasConcessionStore = hasConcessionStore;
    }

    public String getIsoCurrency() {
        return isoCurrency;
    }

    public void setIsoCurrency(String isoCurrency) {
        this.isoCurrency = isoCurrency;
    }

    public String getTimeZoneCode() {
        return timeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.timeZoneCode = timeZoneCode;
    }

    public String getStripePublicKey() {
        return stripePublicKey;
    }

    public void setStripePublicKey(String stripePublicKey) {
        this.stripePublicKey = stripePublicKey;
    }

    public Boolean getRequireCustomerName() {
        return requireCustomerName;
    }

    public void setRequireCustomerName(Boolean requireCustomerName) {
        this.requireCustomerName = requireCustomerName;
    }

    public double getDistanceKm() {
        return distanceKm;
    }

    public void setDistanceKm(double distanceKm) {
        this.distanceKm = distanceKm;
    }

    public double getDistanceMiles() {
        return distanceMiles;
    }

    public void setDistanceMiles(double distanceMiles) {
        this.distanceMiles = distanceMiles;
    }

    public List<Integer> getCuisineTypeIds() {
        return cuisineTypeIds;
    }

    public void setCuisineTypeIds(List<Integer> cuisineTypeIds) {
        this.cuisineTypeIds = cuisineTypeIds;
    }

    public TipsConfigDTO getTipsConfig() {
        return tipsConfig;
    }

    public void setTipsConfig(TipsConfigDTO tipsConfig) {
        this.tipsConfig = tipsConfig;
    }
}
