/*
 * Hosts a React Native screen. open() puts a feature map into the launch Intent, and onCreate
 * hands that map to a new RnFragment under OBJECT_FUNC. The Application's shared
 * ReactInstanceManager receives this activity's pause, resume, back, menu-key, activity-result and
 * permission events. The manager is fetched in onCreate, and most callbacks reach it through null
 * checks, so they fall back to platform behaviour when it is missing.
 */
package br.com.lannevio.funcionalidadesrn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import br.com.lannevio.Application
import br.com.lannevio.util.put
import com.facebook.react.ReactInstanceManager
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.bradebex.vale.R

class ActivityRN : AppCompatActivity(), DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Set by requestPermissions and kept until onRequestPermissionsResult sees the listener return
     * true. Until then, later results reach the same listener.
     */
    private var mPermissionListener: PermissionListener? = null
    var mReactInstanceManager: ReactInstanceManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rn)
        mReactInstanceManager =
            (this.application as Application).getReactNativeHost().getReactInstanceManager()
        supportActionBar?.hide()
        // After recreation the fragment manager restores the earlier RnFragment, so a fragment is
        // added only on first creation. This avoids a second copy in rn_frame.
        if (savedInstanceState == null) {
            val fragment = RnFragment()
            val mBundle = Bundle()
            // Reads the map that open() stored. If the Intent has no extras, null is passed on
            // under the same key.
            put(mBundle, OBJECT_FUNC, intent.extras?.get(OBJECT_FUNC))
            fragment.arguments = mBundle
            supportFragmentManager.beginTransaction().add(R.id.rn_frame, fragment).commit()
        }
    }

    /**
     * React Native calls this when its JavaScript side does not handle back; it runs the normal
     * activity back behaviour.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        mReactInstanceManager?.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        mReactInstanceManager?.onHostResume(this, this)
    }

    override fun onBackPressed() {
        // Back goes to React Native first, and it comes back through invokeDefaultOnBackPressed if
        // the JavaScript side does not consume it.
        if (mReactInstanceManager != null) {
            mReactInstanceManager!!.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The menu key opens React Native's developer options dialog and is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mReactInstanceManager?.showDevOptionsDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mReactInstanceManager?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun requestPermissions(
        permissions: Array<String>?,
        requestCode: Int,
        listener: PermissionListener,
    ) {
        mPermissionListener = listener
        requestPermissions(permissions as Array<out String>, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (mPermissionListener != null) {
            if (mPermissionListener!!.onRequestPermissionsResult(
                    requestCode, permissions, grantResults
                )
            ) {
                mPermissionListener = null
            }
        }
    }

    companion object {
        const val BASE_URL = "base_url"
        const val ID_FUNC = "id"
        const val ID_REGISTRO = "protocolo_id"
        const val ID_REDIRECT = "type_message"
        const val OBJECT_FUNC = "objectFunc"

        /**
         * The HashMap travels as a Serializable extra under OBJECT_FUNC, which onCreate reads
         * back.
         */
        fun open(activity: Activity, hashMap: HashMap<String, Any>) {
            Intent(activity, ActivityRN::class.java).also {
                it.putExtra(OBJECT_FUNC, hashMap)
                activity.startActivity(it)
            }
        }

    }
}
