package ie.welvitec.welvitec_android

import androidx.appcompat.app.AppCompatActivity

/**
 * Host of the app's screens; ForceUpdateHelper shows its dialogs on it.
 */
abstract class BaseActivity : AppCompatActivity()
