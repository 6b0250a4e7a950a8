/*
 * Hosts BoletimDigitalFragment in the shared container activity under the fixed title "Boletim
 * Digital". The open method starts it from any activity and does nothing when the activity is
 * null.
 */
package br.com.lannevio.login.boletimdigital

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity

class BoletimDigitalActivity : ContainerFragActivity() {
   companion object {

       @JvmStatic
       fun open(activity: Activity?) {
           if (activity != null) {
               val intent = Intent(activity, BoletimDigitalActivity::class.java)
               activity.startActivity(intent)
           }
       }
   }

    override fun getFragment(): Fragment {
        return BoletimDigitalFragment.newInstance()
    }

    override fun getActivityTitle(): String {
        return "Boletim Digital"
    }
}
