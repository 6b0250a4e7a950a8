/*
 * Bindable registration form model: each property setter stores its value and calls
 * notifyPropertyChanged with its BR id so bound views refresh, while dataNascimento converts
 * between the typed date and its stored form. isValid reports whether every field is filled and
 * termoUso is true.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import br.com.lannevio.BR
import br.com.lannevio.util.LogHelper
import br.com.tcsistemas.common.date.DataHelper

class Cadastro : BaseObservable() {

    @get:Bindable
    var matricula: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.matricula)
        }

    @get:Bindable
    var nome: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.nome)
        }

    // Stored as yyyy-MM-dd, set from dd/MM/yyyy input
    @get:Bindable
    var dataNascimento: String? = ""
        get() {
            // Reads the stored value back through DataHelper.format; any parse error is logged and
            // the getter returns an empty string instead of throwing.
            return try {
                DataHelper.format(DataHelper.parse(field, DataHelper.FormatoData.YYYYtcMMtcDD.formato))
            } catch (e: Exception) {
                LogHelper.log(e)
                ""
            }
        }
        set(value) {
            try {
                // Only complete 10-character input is converted, e.g. "25/12/1990" is stored as
                // "1990-12-25"; partial input while typing is ignored, keeping the previous value
                // and sending no notification.
                if (value != null && value.length == DATA_LENGTH) {
                    field = DataHelper.format(
                        DataHelper.parse(
                            value,
                            DataHelper.FormatoData.DDbrMMbrYYYY.formato
                        ), DataHelper.FormatoData.YYYYtcMMtcDD.formato
                    )
                    notifyPropertyChanged(BR.dataNascimento)
                }
            } catch (e: Exception) {
                // Unparseable input is logged and dropped, so the field keeps its last good value.
                LogHelper.log(e)
            }
        }

    @get:Bindable
    var cpf: String? = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.cpf)
        }

    @get:Bindable
    var contatoUrgencia: String? = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.contatoUrgencia)
        }

    @get:Bindable
    var telefone: String? = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.telefone)
        }

    @get:Bindable
    var celular: String? = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.celular)
        }

    @get:Bindable
    var email: String? = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.email)
        }

    @get:Bindable
    var cidade: String? = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.cidade)
        }

    @get:Bindable
    var uf: String? = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.uf)
        }
    @get:Bindable
    var estadoDesc: String? = ""
    set(value) {
        field = value
        notifyPropertyChanged(BR.estadoDesc)
    }

    @get:Bindable
    var termoUso: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.termoUso)
        }

    /**
     * Every String? field must be non-null and non-empty; dataNascimento goes through its getter,
     * so a stored value that fails to parse counts as empty.
     */
    fun isValid(): Boolean {
        return (matricula.isNotEmpty()
                && nome.isNotEmpty()
                && !dataNascimento.isNullOrEmpty()
                && !cpf.isNullOrEmpty()
                && !contatoUrgencia.isNullOrEmpty()
                && !telefone.isNullOrEmpty()
                && !celular.isNullOrEmpty()
                && !email.isNullOrEmpty()
                && !cidade.isNullOrEmpty()
                && !uf.isNullOrEmpty()
                && !estadoDesc.isNullOrEmpty()
                && termoUso)
    }

    /**
     * These type codes are not used inside this class.
     */
    companion object {
        const val DATE_TYPE: Int = 1
        const val CPF_TYPE: Int = 2
        const val EMAIL_TYPE: Int = 3
        const val ESTADO_TYPE: Int = 4
        const val CIDADE_TYPE = 5
        /**
         * Equals the length of a dd/MM/yyyy string.
         */
        private const val DATA_LENGTH = 10
    }
}
