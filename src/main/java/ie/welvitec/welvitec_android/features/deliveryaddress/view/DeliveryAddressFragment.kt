/*
 * Edits a delivery address passed in as JSON in the arguments, optionally placed by a map pin.
 * initActions parses the address, fills the form and wires the confirm button. onConfirm validates
 * the form, writes the fields back into the same object, and either adds or edits it through the
 * presenter. The presenter then calls back with success, which opens the root screen, or with
 * failure, which shows a message. The app config's address-layout flag decides whether state and
 * ZIP fields are shown and required.
 */
package ie.welvitec.welvitec_android.features.deliveryaddress.view

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import ie.welvitec.welvitec_android.MainActivity
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.databinding.UsaAddressFormatBinding
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.Workflows
import ie.welvitec.welvitec_android.presentation.DeliveryAddressPresenter
import ie.welvitec.welvitec_android.presentation.view.DeliveryAddressMvpView
import ie.welvitec.welvitec_android.util.RxUtils
import ie.welvitec.welvitec_android.util.appSettings

/**
 * The details of a delivery address: a new one is added (and confirmed when asked), a saved one
 * is updated. The new address layout of the app config is the USA format, with a state and a ZIP
 * code.
 */
class DeliveryAddressFragment : BaseFragment(), DeliveryAddressMvpView {

    /**
     * Created and injected by the MVP library; it reports back through the DeliveryAddressMvpView
     * methods below.
     */
    @InjectPresenter
    lateinit var deliveryAddressPresenter: DeliveryAddressPresenter

    private lateinit var binding: UsaAddressFormatBinding
    /**
     * Set in initActions and changed in place by onConfirm before it goes to the presenter.
     */
    private lateinit var deliveryAddress: DeliveryAddressDto

    /**
     * When appConfig is missing, this is false, so the postcode layout is used.
     */
    private val isUsaAddressFormat: Boolean
        get() = appSettings().appConfig?.isNewAddressLayout == true

    override fun getLayoutResourceId() = R.layout.fragment_delivery_address

    override fun initActions(savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        // KEY_DELIVERY_ADDRESS must hold DeliveryAddressDto JSON.
        deliveryAddress = Gson().fromJson(arguments.getString(KEY_DELIVERY_ADDRESS), DeliveryAddressDto::class.java)
        // The pin, when given, places the address.
        if (arguments.containsKey(KEY_PIN_LATITUDE) && arguments.containsKey(KEY_PIN_LONGITUDE)) {
            deliveryAddress.setCoordinates(arguments.getDouble(KEY_PIN_LATITUDE), arguments.getDouble(KEY_PIN_LONGITUDE))
        }

        // The binding covers only llFieldsContainer, which is inside fragment_delivery_address.
        binding = UsaAddressFormatBinding.bind(requireView().findViewById(R.id.llFieldsContainer))
        binding.streetEditText.setText(deliveryAddress.street)
        binding.buildingEditText.setText(deliveryAddress.building)
        binding.townEditText.setText(deliveryAddress.town)
        binding.state.setText(deliveryAddress.state)
        binding.zipCodeEditText.setText(deliveryAddress.postCode)
        binding.deliveryInstructionsEditText.setText(deliveryAddress.deliveryInstructions)
        // The state field always gets the list of US states, even when it is hidden.
        binding.state.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line,
            resources.getStringArray(R.array.usa_states)))
        // Outside the USA format, the ZIP field is reused as the postcode field.
        if (!isUsaAddressFormat) {
            binding.stateTextInputLayout.visibility = View.GONE
            binding.zipCodeTextInputLayout.hint = getString(R.string.Postcode)
        }

        RxUtils.click(requireView().findViewById(R.id.btnConfirmAddress), { onConfirm() })
    }

    private fun onConfirm() {
        // Street and town are required, and in the USA format the state and ZIP code too.
        val required = mutableListOf<Pair<TextInputLayout, TextView>>(binding.streetTextInputLayout to binding.streetEditText,
            binding.townTextInputLayout to binding.townEditText)
        if (isUsaAddressFormat) {
            required.add(binding.stateTextInputLayout to binding.state)
            required.add(binding.zipCodeTextInputLayout to binding.zipCodeEditText)
        }
        var isValid = true
        // Every required field is checked, so all missing ones are marked in one pass. A field
        // that is now filled loses its old error.
        for ((layout, field) in required) {
            // textOf trims, so a field holding only spaces counts as empty.
            if (textOf(field).isEmpty()) {
                layout.error = getString(R.string.Required_field)
                isValid = false
            } else {
                layout.error = null
            }
        }
        if (!isValid) return

        deliveryAddress.street = textOf(binding.streetEditText)
        deliveryAddress.building = textOf(binding.buildingEditText)
        deliveryAddress.town = textOf(binding.townEditText)
        // Empty values are stored differently by field: state becomes "" outside the USA format,
        // while an empty postcode or empty instructions become null. For example, a blank postcode
        // is saved as null, not "".
        deliveryAddress.state = if (isUsaAddressFormat) textOf(binding.state) else ""
        deliveryAddress.postCode = textOf(binding.zipCodeEditText).ifEmpty { null }
        deliveryAddress.deliveryInstructions = textOf(binding.deliveryInstructionsEditText).ifEmpty { null }

        val arguments = requireArguments()
        // If the flag is missing, it reads as false, so the address is edited rather than added.
        if (arguments.getBoolean(KEY_CREATE_NEW_ADDRESS)) {
            deliveryAddressPresenter.addDeliveryLocation(deliveryAddress, arguments.getBoolean(KEY_AUTO_CONFIRM_ADDRESS))
        } else {
            deliveryAddressPresenter.editDeliveryLocation(deliveryAddress)
        }
    }

    /**
     * Text is trimmed, and null text becomes "".
     */
    private fun textOf(field: TextView) = field.text?.toString()?.trim() ?: ""

    /**
     * The root screen opens focused on the saved address.
     */
    override fun onAddDeliveryAddressSuccess(address: DeliveryAddressDto) {
        // If the activity is not a MainActivity, null is passed instead.
        Workflows.openRootWithDeliveryAddress(activity as? MainActivity, address)
    }

    override fun onChangeDeliveryAddressFailed(throwable: Throwable) {
        // The form stays filled, so the user can try again.
        showUserMessage(getString(R.string.Address_not_saved), { dialog, _ -> dialog.dismiss() }, true)
    }

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, so it is restored when the user comes back to this
        // screen.
        setTitle(R.string.Address)
    }

    companion object {
        private const val KEY_DELIVERY_ADDRESS = "deliveryAddress"
        private const val KEY_CREATE_NEW_ADDRESS = "create_new_address"
        private const val KEY_AUTO_CONFIRM_ADDRESS = "auto_confirm_address"
        private const val KEY_PIN_LATITUDE = "pin_latitude"
        private const val KEY_PIN_LONGITUDE = "pin_longitude"
    }
}
