package ie.welvitec.welvitec_android.gdpr

import android.os.Bundle
import android.view.View
import ie.welvitec.welvitec_android.BaseActivity
import ie.welvitec.welvitec_android.R

/**
 * Started over the root screen on the first start of a GDPR-compliant app: tells the user what
 * data the app keeps and why; OK closes it.
 */
class UserDataManagementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_data_management)
        // OK only closes the screen; this activity stores nothing about the user's answer.
        findViewById<View>(R.id.btnAcceptUserData).setOnClickListener { finish() }
    }
}
