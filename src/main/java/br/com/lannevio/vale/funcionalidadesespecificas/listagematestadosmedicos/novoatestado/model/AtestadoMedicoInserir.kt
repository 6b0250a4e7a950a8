/*
 * Holds the thirteen nullable text fields of a medical certificate entry and lets Android carry it
 * between components as a Parcel. The secondary constructor and writeToParcel must handle the
 * fields in exactly the same order, because a Parcel stores values by position, not by name. The
 * CREATOR companion rebuilds instances through that constructor.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

import android.os.Parcel
import android.os.Parcelable

data class AtestadoMedicoInserir(
    var dataAtestado: String?,
    var numeroDias: String?,
    var cid: String?,
    var crm: String?,
    var matriculaEmpregado: String?,
    var nomeEmpregado: String?,
    var emailGestor: String?,
    var localFisico: String?,
    var comprovante: String?,
    var emailFuncionario: String?,
    var telefoneFuncionario: String?,
    var dataInicioAtestado: String?,
    var checkDocumentos: String?,
    ): Parcelable {
    /**
     * Reads the strings back in declaration order, matching writeToParcel; a field added or moved
     * in only one place shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataAtestado)
        parcel.writeString(numeroDias)
        parcel.writeString(cid)
        parcel.writeString(crm)
        parcel.writeString(matriculaEmpregado)
        parcel.writeString(nomeEmpregado)
        parcel.writeString(emailGestor)
        parcel.writeString(localFisico)
        parcel.writeString(comprovante)
        parcel.writeString(emailFuncionario)
        parcel.writeString(telefoneFuncionario)
        parcel.writeString(dataInicioAtestado)
        parcel.writeString(checkDocumentos)
    }

    /**
     * Zero states that the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<AtestadoMedicoInserir> {
        /**
         * A key constant only; it is never written into the parcel.
         */
        const val PARAM = "atestadosMedicosInserir"

        override fun createFromParcel(parcel: Parcel): AtestadoMedicoInserir {
            return AtestadoMedicoInserir(parcel)
        }

        /**
         * The framework fills the null slots after creating the array.
         */
        override fun newArray(size: Int): Array<AtestadoMedicoInserir?> {
            return arrayOfNulls(size)
        }
    }
}
