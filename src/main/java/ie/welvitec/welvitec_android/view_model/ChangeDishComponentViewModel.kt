/*
 * Keeps one selected item option in a ViewModel across configuration changes.
 */
package ie.welvitec.welvitec_android.view_model

import androidx.lifecycle.ViewModel
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption

class ChangeDishComponentViewModel: ViewModel(){
    /**
     * Starts null until a caller assigns it.
     */
    var item: SelectedItemOption? = null
}
