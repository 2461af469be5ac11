/*
 * Shows a button for each offered pickup type, plus a table spinner that is visible only while
 * table service is chosen. The chosen type and table live in two fields. The interface properties
 * expose them: the type falls back to the first offered one, and the table counts only under table
 * service. Button and spinner listeners update these fields and then notify the parent fragment,
 * which reads the properties back.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.gson.Gson
import com.google.gson.JsonParseException
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * One button for each pickup type offered, the first one chosen at the start. Table service also
 * asks for a table out of the restaurant's pickup location options. Each change of type or table
 * is reported to the parent IPickupTypeButtonsHolder.
 */
abstract class PickupTypeButtonsFragment : Fragment(R.layout.fragment_pickup_type_buttons), IPickupTypeButtonsFragment {

    /**
     * The types offered, in the order of their buttons.
     */
    protected abstract val pickupTypes: List<PICKUP_TYPE>

    /**
     * JSON list of PickupLocationOption, e.g. [{"Id":4,"Name":"Table 4"}]; null when there are no
     * tables to choose.
     */
    protected open val pickupLocationOptions: String?
        get() = null

    /**
     * Null until the user checks a button. pickupTypes must not be empty, because the getter below
     * calls first() on it.
     */
    private var selectedType: PICKUP_TYPE? = null

    /**
     * This field is kept when the user moves away from table service. Switching back brings the
     * same table back.
     */
    private var selectedTableId: Int? = null

    /**
     * Spinner position p > 0 maps to tables[p - 1]; position 0 is the prompt.
     */
    private var tables: List<PickupLocationOption> = emptyList()

    override val pickupType: PICKUP_TYPE
        get() = selectedType ?: pickupTypes.first()

    override val pickupLocationId: Int?
        get() = if (pickupType == PICKUP_TYPE.TABLE_SERVICE) selectedTableId else null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val buttons = view.findViewById<MaterialButtonToggleGroup>(R.id.pickupTypeButtons)
        val tableSpinner = view.findViewById<Spinner>(R.id.tableSpinner)

        pickupTypes.forEach { view.findViewById<View>(buttonId(it)).visibility = View.VISIBLE }
        // The initial check happens before the listener is added, so the starting selection does
        // not notify the parent.
        buttons.check(buttonId(pickupType))

        tables = parseTables(pickupLocationOptions)
        val tableNames = listOf(getString(R.string.Select_table)) + tables.map { it.name }
        tableSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, tableNames)
        // The first entry is the prompt, meaning no table
        tableSpinner.setSelection(tables.indexOfFirst { it.id == selectedTableId } + 1)
        tableSpinner.visibility = if (pickupType == PICKUP_TYPE.TABLE_SERVICE) View.VISIBLE else View.GONE

        buttons.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                selectedType = pickupTypes.first { buttonId(it) == checkedId }
                tableSpinner.visibility = if (pickupType == PICKUP_TYPE.TABLE_SERVICE) View.VISIBLE else View.GONE
                notifyHolder()
            }
        }
        tableSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                val tableId = if (position == 0) null else tables[position - 1].id
                // A call that leaves the table unchanged, such as one for the position set above,
                // notifies nobody.
                if (tableId != selectedTableId) {
                    selectedTableId = tableId
                    notifyHolder()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * If the parent does not implement IPickupTypeButtonsHolder, changes are not reported.
     */
    private fun notifyHolder() {
        (parentFragment as? IPickupTypeButtonsHolder)?.selectedPickupTypeButton(pickupType)
    }

    /**
     * This `when` has no else, so adding a PICKUP_TYPE requires a button id here.
     */
    private fun buttonId(type: PICKUP_TYPE): Int = when (type) {
        PICKUP_TYPE.TAKE_OUT -> R.id.takeOutButton
        PICKUP_TYPE.TABLE_SERVICE -> R.id.tableServiceButton
        PICKUP_TYPE.DINE_IN -> R.id.dineInButton
    }

    private fun parseTables(options: String?): List<PickupLocationOption> {
        // Null, empty or malformed JSON, and the literal "null", all give no tables, so only the
        // prompt is shown.
        if (options.isNullOrEmpty()) return emptyList()
        return try {
            Gson().fromJson(options, Array<PickupLocationOption>::class.java)?.toList().orEmpty()
        } catch (e: JsonParseException) {
            emptyList()
        }
    }

    companion object {
        const val ARG_TABLE_SERVICE_CATEGORY = "table_service_category"
        const val ARG_PICKUP_LOCATION_OPTIONS = "pickup_location_options"
    }
}
