/*
 * Turns the point under the centre of a Google map into a delivery address. When the camera stops,
 * onCameraIdle resets both address fields. It then asks MapPresenter to geocode the point and
 * GetDeliveryLocationPresenter for saved locations there. Their callbacks refill mAddress or
 * mSavedDeliveryAddress and redraw the address text through showAddress. The deliver button
 * prefers the saved location. Otherwise, an address without a street goes to the details screen,
 * and one with a street is saved through MapPresenter, whose answer opens the restaurants. The
 * first camera point comes from the arguments' delivery id, the current address or the device
 * location.
 */
package ie.welvitec.welvitec_android.fragment;

import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.fragment.address_entry.search_delivery_address.SearchDeliveryAddressFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.net.DataDeliveryDto;
import ie.welvitec.welvitec_android.model.net.DeliveryType;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.presentation.GetDeliveryLocationPresenter;
import ie.welvitec.welvitec_android.presentation.MapPresenter;
import ie.welvitec.welvitec_android.presentation.view.GetDeliveryLocationMvpView;
import ie.welvitec.welvitec_android.presentation.view.MapMvpView;
import ie.welvitec.welvitec_android.util.PreferencesUtils;
import ie.welvitec.welvitec_android.util.RxUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The delivery point is the one under the map centre. Each time the map stops, its address and the
 * saved delivery location there are looked up; delivery goes to the saved location, else to the
 * address, which is saved first.
 */
public class MapFragment extends BaseFragment implements MapMvpView, GetDeliveryLocationMvpView,
        OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    /**
     * Zoom used for every camera placement in onMapReady.
     */
    private static final float MAP_ZOOM = 16f;

    @InjectPresenter
    MapPresenter mMapPresenter;

    @InjectPresenter
    GetDeliveryLocationPresenter mGetDeliveryLocationPresenter;

    private GoogleMap mGoogleMap;

    private TextView mAddressText;

    /**
     * The address under the map centre: geocoded, or only its coordinates while geocoding runs or
     * when it fails.
     */
    private DeliveryAddressDto mAddress;

    /**
     * The saved delivery location found at the map centre, if any.
     */
    private DeliveryAddressDto mSavedDeliveryAddress;

    /**
     * Cleared by the first onMapReady, so a map created again for this fragment instance never
     * animates.
     */
    private boolean mFirstOpen = true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        SupportMapFragment supportMapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, once the map is ready; until then mGoogleMap is null and no
        // camera listener is set.
        supportMapFragment.getMapAsync(this);

        mAddressText = requireView().findViewById(R.id.tvAddress);
        RxUtils.click(mAddressText, v -> mNavigationHandler.openFragment(SearchDeliveryAddressFragment.class, null));
        RxUtils.click(requireView().findViewById(R.id.btnDeliverHere), v -> onDeliverHere());

        // Collection is offered only when pickup or dine-in is enabled.
        View collectButton = requireView().findViewById(R.id.btnCollect);
        AppConfigDTO appConfig = AppSettings.getInstance().getAppConfig();
        // Boolean.TRUE.equals treats a null flag as off, and a null config hides the collect
        // button.
        boolean canCollect = appConfig != null
                && (Boolean.TRUE.equals(appConfig.getPickupEnabled()) || Boolean.TRUE.equals(appConfig.getDineInEnabled()));
        collectButton.setVisibility(canCollect ? View.VISIBLE : View.GONE);
        RxUtils.click(collectButton, v -> Workflows.Companion.onPickupHere(getActivity()));
        // When the view is created again for the same fragment, mAddress is kept and the text is
        // redrawn at once; on a first open mAddress is null and showAddress returns without
        // drawing.
        showAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.Address);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap = map;
        // Set before the camera is placed below, so the first placement also ends in onCameraIdle
        // and its lookups.
        map.setOnCameraIdleListener(this);

        // A map made again for this screen returns to the last point.
        LatLng target = mAddress != null ? mAddress.getLatLng() : getStartLocation();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(target).zoom(MAP_ZOOM).build());
        // Animation needs all three: the first map of this instance, arguments present, and a true
        // "animateMapFirtsOpen"; a missing key reads as false.
        boolean animate = mFirstOpen && getArguments() != null && getArguments().getBoolean("animateMapFirtsOpen");
        mFirstOpen = false;
        if (animate) {
            map.animateCamera(cameraUpdate);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * The address with "currentDeliveryId" among the listed ones and the current address, else the
     * device location.
     */
    private LatLng getStartLocation() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("currentDeliveryId")) {
            int currentDeliveryId = arguments.getInt("currentDeliveryId");
            // Listed addresses come before the current one in getKnownAddresses, so a listed match
            // wins. For example, with currentDeliveryId 7 and a listed address with id 7, that
            // address's point is used.
            for (DeliveryAddressDto address : getKnownAddresses()) {
                // The null check comes first because comparing a null Integer with an int would
                // unbox it and throw.
                if (address.getDeliveryLocationId() != null && address.getDeliveryLocationId() == currentDeliveryId) {
                    return address.getLatLng();
                }
            }
        }
        return LocationSingleton.getInstance().getLocationInLatLng();
    }

    private List<DeliveryAddressDto> getKnownAddresses() {
        List<DeliveryAddressDto> addresses = new ArrayList<>();
        // The argument holds the addresses as a JSON array, parsed with Gson into
        // DeliveryAddressDto objects.
        String listDeliveryAddresses = getArguments() == null ? null : getArguments().getString("listDeliveryAddresses");
        if (listDeliveryAddresses != null) {
            List<DeliveryAddressDto> listed = new Gson().fromJson(listDeliveryAddresses,
                    new TypeToken<List<DeliveryAddressDto>>() {}.getType());
            // Gson returns null for the JSON text "null"; malformed JSON makes it throw, which is
            // not caught here.
            if (listed != null) {
                addresses.addAll(listed);
            }
        }
        DeliveryAddressDto currentAddress = AppSettings.getInstance().getCurrentAddress();
        if (currentAddress != null) {
            addresses.add(currentAddress);
        }
        return addresses;
    }

    @Override
    public void onCameraIdle() {
        LatLng target = mGoogleMap.getCameraPosition().target;
        // A fresh object holding only the new coordinates replaces the previous, possibly
        // geocoded, address.
        mAddress = new DeliveryAddressDto();
        mAddress.setCoordinates(target.latitude, target.longitude);
        // Reset so that a saved location found for an earlier point is not shown or used for this
        // one.
        mSavedDeliveryAddress = null;
        showAddress();
        // The geocoding and saved-location lookups run independently and may answer in either
        // order. showAddress gives the saved location priority whichever answer comes last.
        mMapPresenter.getAddressFromCoordinate(target.latitude, target.longitude);
        mGetDeliveryLocationPresenter.getDeliveryLocation(target.latitude, target.longitude);
    }

    private void showAddress() {
        if (mAddress == null) {
            return;
        }
        String addressLine = mSavedDeliveryAddress != null
                ? mSavedDeliveryAddress.toAddressLine() : mAddress.toAddressLine();
        if (addressLine.isEmpty()) {
            mAddressText.setText(R.string.Address_not_found);
        } else {
            mAddressText.setText(addressLine);
        }
    }

    @Override
    public void onLoadAddressSuccess(Address address) {
        DeliveryAddressDto deliveryAddressDto = new DeliveryAddressDto();
        // The coordinates come from the geocoder's result, not from the camera target.
        deliveryAddressDto.setCoordinates(address.getLatitude(), address.getLongitude());
        // orEmpty turns missing geocoder fields into empty strings, so toAddressLine and the
        // street check in onDeliverHere receive strings.
        deliveryAddressDto.setBuilding(orEmpty(address.getSubThoroughfare()));
        deliveryAddressDto.setStreet(orEmpty(address.getThoroughfare()));
        deliveryAddressDto.setTown(orEmpty(address.getLocality()));
        // The new address layout keeps the state in the admin area.
        deliveryAddressDto.setState(orEmpty(address.getAdminArea() != null ? address.getAdminArea() : address.getSubAdminArea()));
        // mSavedDeliveryAddress is left as is, so a saved location already found keeps priority in
        // the display.
        mAddress = deliveryAddressDto;
        showAddress();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The address keeps only the map centre's coordinates.
     */
    @Override
    public void onLoadAddressFailed(Throwable throwable) {
        // mAddress stays the coordinates-only object set in onCameraIdle.
        Timber.w(throwable);
        showAddress();
    }

    @Override
    public void onDeliveryLocationLoadSuccess(ResponseServerModel<DataDeliveryDto> response) {
        // Cleared first, so an unsuccessful answer or an empty list leaves no saved location.
        mSavedDeliveryAddress = null;
        if (response.isSuccess() && response.getData() != null && response.getData().getDeliveryLocations() != null) {
            List<DeliveryAddressDto> deliveryLocations = response.getData().getDeliveryLocations();
            Bundle arguments = getArguments();
            // The focused address when it is among them, else the first.
            for (DeliveryAddressDto deliveryLocation : deliveryLocations) {
                // The loop does not stop at a match, so if several locations carry the focused id,
                // the last one is kept.
                if (arguments != null && arguments.containsKey("currentDeliveryId")
                        && deliveryLocation.getDeliveryLocationId() != null
                        && deliveryLocation.getDeliveryLocationId() == arguments.getInt("currentDeliveryId")) {
                    mSavedDeliveryAddress = deliveryLocation;
                }
            }
            if (mSavedDeliveryAddress == null && !deliveryLocations.isEmpty()) {
                // With no focused match, the first location returned is used.
                mSavedDeliveryAddress = deliveryLocations.get(0);
            }
        }
        showAddress();
    }

    @Override
    public void onDeliveryLocationLoadFailed(Throwable throwable) {
        // mSavedDeliveryAddress stays null from onCameraIdle, so the deliver button falls back to
        // mAddress.
        Timber.w(throwable);
    }

    private void onDeliverHere() {
        // A saved location already has an id on the server, so no save request is needed.
        if (mSavedDeliveryAddress != null) {
            openDeliveryRestaurants(mSavedDeliveryAddress);
            return;
        }
        // Nothing to deliver to before the map has stopped once.
        if (mAddress == null) {
            return;
        }
        // Without a street the user types the address on the details screen.
        if (mAddress.getStreet().isEmpty()) {
            Workflows.Companion.openDeliveryAddressDetails(mNavigationHandler, mAddress);
            return;
        }
        // A geocoding answer arriving now would replace the address being saved.
        mMapPresenter.cancelUpdateAddress();
        // The server's reply comes back in onDeliveryAddressAddSuccess or
        // onDeliveryAddressAddFailed.
        mMapPresenter.addDeliveryLocation(mAddress);
    }

    /**
     * An unsuccessful answer (e.g. the address lies outside every delivery zone) shows the
     * server's message.
     */
    @Override
    public void onDeliveryAddressAddSuccess(ResponseServerModel<Integer> response) {
        if (!response.isSuccess() || response.getData() == null) {
            String message = response.getUserMessage();
            showUserMessage(message != null ? message : getString(R.string.Address_not_saved),
                    (dialog, which) -> dialog.dismiss(), true);
            return;
        }
        // The id returned by the server is stored on the address, so the current address and
        // RestaurantsFragment carry it.
        mAddress.setDeliveryLocationId(response.getData());
        openDeliveryRestaurants(mAddress);
    }

    @Override
    public void onDeliveryAddressAddFailed(Throwable throwable) {
        showUserMessage(getString(R.string.Address_not_saved), (dialog, which) -> dialog.dismiss(), true);
    }

    private void openDeliveryRestaurants(DeliveryAddressDto address) {
        // The address and the delivery flag are stored before navigating, so the restaurants
        // screen and later screens see them.
        AppSettings.getInstance().setCurrentAddress(address);
        PreferencesUtils.saveIsDelivery(requireContext(), true);
        mNavigationHandler.openFragment(RestaurantsFragment.newInstance(address, DeliveryType.DELIVERY_TYPE.getType()));
    }
}
