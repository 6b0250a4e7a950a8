package br.com.lannevio.avisos.viewmodel

/*
 * Forward declaration, compiled only while src/main/java's own AvisosViewModel.kt is listed in
 * android/not-yet-built (see android/prepare.sh): just the members the dashboard names, so it
 * compiles before this part is built. The dashboard reaches it only where the configuration says so.
 */
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.lannevio.avisos.model.ResponseUrl

class AvisosViewModel : ViewModel() {
    val urlHtml = MutableLiveData<ResponseUrl>()

    fun getUrlWebview(idOperadora: String, carteirinha: String, sexo: String?, dataNascimento: String, metaLogin: String?) {
    }
}
