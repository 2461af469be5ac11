/*
 * A map screen where the user moves the camera over their delivery spot and confirms it.
 * initActions asks for the map asynchronously and wires the Next button. onMapReady then stores
 * the map and, on its first call only, animates the camera to the user's location. onNext reads
 * the camera centre from the stored map, wraps it in a DeliveryAddressDto and hands it to the
 * address details step. Until onMapReady has run, pressing Next does nothing.
 */
package ie.welvitec.welvitec_android.fragment.address_entry.delivery_address_manually

import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.Workflows
import ie.welvitec.welvitec_android.model.LocationSingleton
import ie.welvitec.welvitec_android.util.RxUtils

class DeliveryAddressManuallyFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs, and onNext relies on that to do nothing before the map
     * exists.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Cleared after the first zoom, so later onMapReady calls on this fragment instance leave the
     * camera alone.
     */
    private var firstOpen = true

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_delivery_address_manually
    }

    override fun initActions(savedInstanceState: Bundle?) {
        // The cast throws if no SupportMapFragment with this id is among the child fragments.
        val supportMapFragment =
            this.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The result arrives later through onMapReady, so googleMap is still null when initActions
        // returns.
        supportMapFragment.getMapAsync(this)

        val btnNext = requireView().findViewById<AppCompatButton>(R.id.btnNext)

        RxUtils.click(btnNext, { onNext() })
    }

    private fun onNext() {
        // The chosen point is the camera centre (target), not a marker. If the map is not ready,
        // no address is built and no navigation happens.
        googleMap?.cameraPosition?.target?.also {
            val deliveryAddressDto = DeliveryAddressDto().apply {
                setCoordinates(it.latitude, it.longitude)
            }

            Workflows.openDeliveryAddressDetails(mNavigationHandler, deliveryAddressDto)
        }
    }

    override fun onMapReady(map: GoogleMap) {
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isRotateGesturesEnabled = false
        this.googleMap = map
        if (firstOpen) {
            zoomToUserLocation(map)
            firstOpen = false
        }
    }

    private fun zoomToUserLocation(googleMap: GoogleMap) {
        // The camera goes to whatever location LocationSingleton holds at this moment.
        val locationLatLng = LocationSingleton.getInstance().locationInLatLng
        val cameraPosition = CameraPosition.Builder()
            .target(locationLatLng)
            .zoom(18f)
            .build()
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    override fun onResume() {
        super.onResume()
        // This is set in onResume rather than once, so the title is applied again each time the
        // fragment comes back to the foreground.
        setTitle(R.string.Address)
    }

    companion object {
        fun newInstance(): DeliveryAddressManuallyFragment {
            return DeliveryAddressManuallyFragment()
        }
    }
}
