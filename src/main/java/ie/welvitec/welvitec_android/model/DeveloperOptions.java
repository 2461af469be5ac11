/*
 * Holds developer settings: which API server to use, entity id and configuration overrides, an app
 * config, screen shortcuts and a custom location. In this code defaultOptions is the only way to
 * create one, and it starts on the production server with the default id and configuration.
 * getServerUrl resolves the three server flags and the custom URL into one base URL. The app
 * config and coordinates fall back lazily to AppSettings and LocationSingleton when not set.
 */
package ie.welvitec.welvitec_android.model;

import android.text.TextUtils;

import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;

public class DeveloperOptions {

    //================================= SERVER ==============================================

    private static final String serverUrlProd = "https://api.prod-server.example/";
    private static final String serverUrlDev = "https://team.dev-server.example";

    /**
     * Each of the three server setters below leaves exactly one of these flags true.
     */
    private boolean serverDevEnable;
    private boolean serverProdEnable;
    private boolean serverCustomEnable;

    private String serverUrlCustom;

    //================================= ENTITIES ID ==============================================

    private int wlidCustom;
    private boolean wlidDefaultEnable;
    private boolean configurationDefaultEnable;

    //================================= APP CONFIG ==============================================

    private AppConfigDTO devAppConfig;

    //================================= SHORTCUTS ================================================

    private boolean skipToDeliveryRestaurantsScreen;
    private boolean skipToPickupRestaurantsScreen;

    //================================= CUSTOM LOCATION ==========================================

    private boolean customLocationEnable;
    private double latitude;
    private double longitude;

    /**
     * The constructor is private, so callers get options through this factory, with production
     * selected.
     */
    public static DeveloperOptions defaultOptions() {
        DeveloperOptions options = new DeveloperOptions();
        options.setServerProdEnable();
        options.setWlidDefaultEnable(true);
        options.setConfigurationDefaultEnable(true);
        return options;
    }

    private DeveloperOptions() {}


    //================================= SETTERS/GETTERS ==========================================

    public String getServerUrl() {
        // Custom wins only if its flag is set and the URL is non-empty; otherwise prod, else dev.
        // Example: custom enabled with an empty URL falls through to dev, because
        // setServerCustomEnable cleared the prod flag.
        if (serverCustomEnable && !TextUtils.isEmpty(serverUrlCustom)) {
            return serverUrlCustom;
        } else if (serverProdEnable) {
            return serverUrlProd;
        } else {
            return serverUrlDev;
        }
    }

    public String getServerUrlDev() {
        return serverUrlDev;
    }

    public String getServerUrlProd() {
        return serverUrlProd;
    }

    public String getServerUrlCustom() {
        return serverUrlCustom == null ? "http://" : serverUrlCustom;
    }

    public void setServerUrlCustom(String serverUrl) {
        this.serverUrlCustom = serverUrl;
    }

    public boolean isServerProdEnable() {
        return serverProdEnable;
    }

    public void setServerProdEnable() {
        serverProdEnable = true;
        serverDevEnable = false;
        serverCustomEnable = false;
    }

    public boolean isServerDevEnable() {
        return serverDevEnable;
    }

    public void setServerDevEnable() {
        serverProdEnable = false;
        serverDevEnable = true;
        serverCustomEnable = false;
    }

    public boolean isServerCustomEnable() {
        return serverCustomEnable;
    }

    public void setServerCustomEnable() {
        serverProdEnable = false;
        serverDevEnable = false;
        serverCustomEnable = true;
    }


    public int getWlidCustom() {
        return wlidCustom;
    }

    public void setWlidCustom(int wlidCustom) {
        this.wlidCustom = wlidCustom;
    }

    public boolean isWlidDefaultEnable() {
        return wlidDefaultEnable;
    }

    public void setWlidDefaultEnable(boolean wlidDefaultEnable) {
        this.wlidDefaultEnable = wlidDefaultEnable;
    }

    public boolean isConfigurationDefaultEnable() {
        return configurationDefaultEnable;
    }

    public void setConfigurationDefaultEnable(boolean configurationDefaultEnable) {
        this.configurationDefaultEnable = configurationDefaultEnable;
    }

    /**
     * Read lazily from AppSettings on first access and cached afterwards, so later AppSettings
     * changes are not seen until setDevAppConfig replaces it. A null from AppSettings means it is
     * fetched again on the next read.
     */
    public AppConfigDTO getDevAppConfig() {
        if (devAppConfig == null) {
            devAppConfig = AppSettings.getInstance().getAppConfig();
        }
        return devAppConfig;
    }

    public void setDevAppConfig(AppConfigDTO devAppConfig) {
        this.devAppConfig = devAppConfig;
    }


    public boolean isSkipToDeliveryRestaurantsScreen() {
        return skipToDeliveryRestaurantsScreen;
    }

    public void setSkipToDeliveryRestaurantsScreen(boolean skipToDeliveryRestaurantsScreen) {
        this.skipToDeliveryRestaurantsScreen = skipToDeliveryRestaurantsScreen;
    }

    public boolean isSkipToPickupRestaurantsScreen() {
        return skipToPickupRestaurantsScreen;
    }

    public void setSkipToPickupRestaurantsScreen(boolean skipToPickupRestaurantsScreen) {
        this.skipToPickupRestaurantsScreen = skipToPickupRestaurantsScreen;
    }

    public boolean isCustomLocationEnable() {
        return customLocationEnable;
    }

    public void setCustomLocationEnable(boolean customLocationEnable) {
        this.customLocationEnable = customLocationEnable;
    }

    public double getLatitude() {
        // A stored 0 counts as unset and is filled from the current location. Setting 0 therefore
        // makes the next read take the device latitude, while a non-zero value is kept.
        if (latitude == 0) {
            latitude = LocationSingleton.getInstance().getLocation().getLatitude();
        }
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        // Same rule as latitude: 0 makes the next read take the longitude from LocationSingleton.
        if (longitude == 0) {
            longitude = LocationSingleton.getInstance().getLocation().getLongitude();
        }
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
