/*
 * Holds one status group entry (description, integer value, optional color), mapped by Gson from
 * the JSON keys shown and passed between Android components as a Parcelable.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AtestadosMedicosGrupoStatusTO(
    @SerializedName("descricao")
    var descricao: String,
    @SerializedName("valor")
    var valor: Int,
    @SerializedName("cor")
    var cor: String?) : Parcelable
{

    companion object CREATOR : Parcelable.Creator<AtestadosMedicosGrupoStatusTO> {
        const val PARAM = "atestadosMedicosGrupoStatusTO"

        override fun createFromParcel(parcel: Parcel): AtestadosMedicosGrupoStatusTO {
            return AtestadosMedicosGrupoStatusTO(parcel)
        }

        override fun newArray(size: Int): Array<AtestadosMedicosGrupoStatusTO?> {
            return arrayOfNulls(size)
        }

    }

    // Reads must follow writeToParcel's order (descricao, valor, cor). A null descricao becomes an
    // empty string because that property is non-null, while cor may stay null.
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(descricao)
        parcel.writeInt(valor)
        parcel.writeString(cor)

    }

    override fun describeContents(): Int {
        return 0
    }

    // Each constant's id currently equals its declaration position, 0 through 4.
    enum class AtestadosMedicosGrupo(val id: Int){
        SOLICITADO(0), APROVADO(1), REJEITADO(2),
        NOVO(3), CANCELADO(4)

    }
}
