package ie.welvitec.welvitec_android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.UUID;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;

/**
 * Process-wide settings: app config, account, session cookie, device id, current address, last
 * location and developer options. Every value is read from and written to SharedPreferences, so
 * it survives a restart.
 */
public class AppSettings {

    private static final String PREFERENCES_NAME = "app_settings";

    private static final String KEY_APP_CONFIG = "app_config";
    private static final String KEY_USER_ACCOUNT_DETAILS = "user_account_details";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CURRENT_ADDRESS = "current_address";
    private static final String KEY_LAST_LATITUDE = "last_latitude";
    private static final String KEY_LAST_LONGITUDE = "last_longitude";
    private static final String KEY_APPLICATION_FIRST_START = "application_first_start";
    private static final String KEY_LAST_TIME_CHANGING_BASKET = "last_time_changing_basket";
    private static final String KEY_DEVELOPER_OPTIONS = "developer_options";

    private static AppSettings INSTANCE;

    private final Gson gson = new Gson();

    private AppSettings() {
    }

    /**
     * Created lazily, once. Every instance reads the same preferences file anyway.
     */
    public static AppSettings getInstance() {
        if (INSTANCE == null) {
            synchronized (AppSettings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppSettings();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A location is within the app's area when the app config does not put it outside the
     * delivery zone; with no config it is not.
     */
    public static boolean IsWithinAppBoundary(LatLng location) {
        // The config is read from preferences on every call; without a config, every location
        // counts as outside.
        AppConfigDTO appConfig = getInstance().getAppConfig();
        return appConfig != null && !appConfig.isOutsideDeliveryZone(location);
    }

    /**
     * Fetched per call through the application context, so no activity is held.
     */
    private SharedPreferences getPreferences() {
        return WelvitecApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private <T> T readJson(String key, Class<T> type) {
        String json = getPreferences().getString(key, null);
        // A missing key gives null instead of an empty object.
        return json == null ? null : gson.fromJson(json, type);
    }

    private void writeJson(String key, Object value) {
        // Null removes the key, so the getter gives null again. apply writes to disk later, but
        // the next read already sees the value.
        getPreferences().edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public AppConfigDTO getAppConfig() {
        return readJson(KEY_APP_CONFIG, AppConfigDTO.class);
    }

    public void setAppConfig(AppConfigDTO appConfig) {
        writeJson(KEY_APP_CONFIG, appConfig);
    }

    public AccountDetailDTO getUserAccountDetails() {
        return readJson(KEY_USER_ACCOUNT_DETAILS, AccountDetailDTO.class);
    }

    public void setUserAccountDetails(AccountDetailDTO userAccountDetails) {
        writeJson(KEY_USER_ACCOUNT_DETAILS, userAccountDetails);
    }

    /**
     * Empty when there is no session.
     */
    public String getCookie() {
        // The default is "", never null.
        return getPreferences().getString(KEY_COOKIE, "");
    }

    public void setCookie(String cookie) {
        // Null is stored as "", matching the getter's default.
        getPreferences().edit().putString(KEY_COOKIE, cookie == null ? "" : cookie).apply();
    }

    /**
     * Made on first use and kept from then on.
     */
    public synchronized String getDeviceId() {
        // synchronized, so two first callers can't each create and keep a different id.
        String deviceId = getPreferences().getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            getPreferences().edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public DeliveryAddressDto getCurrentAddress() {
        return readJson(KEY_CURRENT_ADDRESS, DeliveryAddressDto.class);
    }

    public void setCurrentAddress(DeliveryAddressDto currentAddress) {
        writeJson(KEY_CURRENT_ADDRESS, currentAddress);
    }

    /**
     * The last location saved; 0,0 until one is.
     */
    public Location getLastLocation() {
        SharedPreferences preferences = getPreferences();
        // The provider name is empty because this location comes from preferences, not a provider.
        Location location = new Location("");
        // SharedPreferences has no double, so the raw bits are stored as a long. A missing key
        // gives bits 0, which is 0.0.
        location.setLatitude(Double.longBitsToDouble(preferences.getLong(KEY_LAST_LATITUDE, 0)));
        location.setLongitude(Double.longBitsToDouble(preferences.getLong(KEY_LAST_LONGITUDE, 0)));
        return location;
    }

    public void setLastLocation(Location location) {
        getPreferences().edit()
                .putLong(KEY_LAST_LATITUDE, Double.doubleToRawLongBits(location.getLatitude()))
                .putLong(KEY_LAST_LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()))
                .apply();
    }

    public boolean isApplicationFirstStart() {
        // This is true until something stores false.
        return getPreferences().getBoolean(KEY_APPLICATION_FIRST_START, true);
    }

    public void setApplicationFirstStart(boolean applicationFirstStart) {
        getPreferences().edit().putBoolean(KEY_APPLICATION_FIRST_START, applicationFirstStart).apply();
    }

    /**
     * 0 means the basket is empty or cleared.
     */
    public void setLastTimeChangingBasket(long time) {
        getPreferences().edit().putLong(KEY_LAST_TIME_CHANGING_BASKET, time).apply();
    }

    /**
     * The production server's defaults until options are saved.
     */
    public DeveloperOptions getDeveloperOptions() {
        DeveloperOptions developerOptions = readJson(KEY_DEVELOPER_OPTIONS, DeveloperOptions.class);
        return developerOptions == null ? DeveloperOptions.defaultOptions() : developerOptions;
    }

    public void setDeveloperOptions(DeveloperOptions developerOptions) {
        writeJson(KEY_DEVELOPER_OPTIONS, developerOptions);
    }

    /**
     * Fills the minimum-order template with the venue word (%1$s), the currency symbol (%2$s) and
     * the minimum price (%3$). The venue word is always the restaurant one: no setting names a cafe
     * or a store.
     */
    public String convertString(String template, String restaurant, String cafe, String store,
                                String currencySymbol, double minPrice) {
        return String.format(Locale.getDefault(), template, restaurant, currencySymbol, minPrice);
    }
}
