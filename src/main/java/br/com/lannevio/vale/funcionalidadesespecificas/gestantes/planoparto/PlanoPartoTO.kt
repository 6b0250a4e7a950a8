/*
 * Carries a birth-plan form as fourteen nullable integer answers, mapped to snake_case JSON keys
 * through Gson annotations and made Parcelable so it can travel inside an Android Bundle or
 * Intent. The secondary constructor reads the values back in exactly the order writeToParcel
 * writes them, so reordering or adding a property in one without the other shifts every later
 * answer into the wrong field. A null property is written as a null value and restored as null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PlanoPartoTO(
        @SerializedName("via_parto")
        var viaParto: Int?,
        @SerializedName("via_parto_indicacao")
        var viaPartoIndicacao: Int?,
        @SerializedName("uso_ocitocina_sintetica")
        var usoOcitocinaSintetica: Int?,
        @SerializedName("beber_liquidos")
        var beberLiquidos: Int?,
        @SerializedName("liberdade_caminhar_posicao")
        var liberdadeCaminharPosicao: Int?,
        @SerializedName("monitoramento_fetal")
        var monitoramentoFetal: Int?,
        @SerializedName("raspagem")
        var raspagem: Int?,
        @SerializedName("analgesia")
        var analgesia: Int?,
        @SerializedName("posicao")
        var posicao: Int?,
        @SerializedName("episiotomia")
        var episiotomia: Int?,
        @SerializedName("colocar_bebe_colo")
        var colocarBebeColo: Int?,
        @SerializedName("amamentacao")
        var amamentacao: Int?,
        @SerializedName("permaneca_comigo")
        var permanecaComigo: Int?,
        @SerializedName("restricao_colirio")
        var restricaoColirio: Int?
) : Parcelable {
    /**
     * Each readValue returns whatever writeValue stored, and the as? Int cast turns a null entry,
     * or any non-Int value, into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    /**
     * With a null parcel the safe calls skip every write, so nothing is stored.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeValue(viaParto)
        parcel?.writeValue(viaPartoIndicacao)
        parcel?.writeValue(usoOcitocinaSintetica)
        parcel?.writeValue(beberLiquidos)
        parcel?.writeValue(liberdadeCaminharPosicao)
        parcel?.writeValue(monitoramentoFetal)
        parcel?.writeValue(raspagem)
        parcel?.writeValue(analgesia)
        parcel?.writeValue(posicao)
        parcel?.writeValue(episiotomia)
        parcel?.writeValue(colocarBebeColo)
        parcel?.writeValue(amamentacao)
        parcel?.writeValue(permanecaComigo)
        parcel?.writeValue(restricaoColirio)
    }

    /**
     * Zero signals that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which is where the
     * Android framework looks for the factory when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<PlanoPartoTO> {
        const val PARAM = "planoPartoTO"

        override fun createFromParcel(parcel: Parcel): PlanoPartoTO {
            return PlanoPartoTO(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to populate.
         */
        override fun newArray(size: Int): Array<PlanoPartoTO?> {
            return arrayOfNulls(size)
        }
    }
}
