/*
 * Models a medical certificate record that Gson fills from JSON by the serialized names and that
 * Android passes between components as a Parcelable. Parcel reading is positional, so
 * writeToParcel and the Parcel constructor must keep the same field order and types.
 * getColorStatus picks a display color from a status group, and getDateSolicitacao reformats the
 * request date for display.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import androidx.core.content.ContextCompat

import br.com.lannevio.util.LogHelper
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO.AtestadosMedicosGrupo
import br.com.tcsistemas.common.date.DataHelper

import com.google.gson.annotations.SerializedName
import com.bradebex.vale.R

data class AtestadosMedicosTO(
  @SerializedName("cid") var cid: String?,
  @SerializedName("comprovante") var comprovante: String?,
  @SerializedName("crm") var crm: String?,
  @SerializedName("data_atestado") var dataAtestado: String?,
  @SerializedName("data_solicitacao") var dataSolicitacao: String?,
  @SerializedName("data_inicio_atestado") var dataInicioSolicitacao: String?,
  @SerializedName("data_avaliacao") var dataAvaliacao: String?,
  @SerializedName("email_funcionario") var emailFuncionario: String?,
  @SerializedName("email_gestor") var emailGestor: String?,
  @SerializedName("id_atestado") var idAtestado: Int,
  @SerializedName("id_ms_usuario") var idMsUsuario: Int,
  @SerializedName("local_fisico") var localFisico: String?,
  @SerializedName("local_sso") var localSso: String?,
  @SerializedName("matricula_empregado") var matriculaEmpregado: String?,
  @SerializedName("nome_empregado") var nomeEmpregado: String?,
  @SerializedName("numero_dias") var numeroDias: Int,
  @SerializedName("protocolo") var protocolo: String?,
  @SerializedName("status") var status: Int,
  @SerializedName("telefone_funcionario") var telefoneFuncionario: String?,
  @SerializedName("observacoes") var observacoes: String?
) : Parcelable {

  /**
   * The companion is named CREATOR because Parcelable requires a static CREATOR field, which the
   * framework uses to rebuild instances and arrays.
   */
  companion object CREATOR : Parcelable.Creator<AtestadosMedicosTO> {

    const val PARAM = "atestadoMedicoTO"

    override fun createFromParcel(parcel: Parcel): AtestadosMedicosTO {
      return AtestadosMedicosTO(parcel)
    }

    override fun newArray(size: Int): Array<AtestadosMedicosTO?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * Reads values in exactly the order writeToParcel writes them: nine strings, two ints, four
   * strings, an int, a string, an int, then two strings. A new field must be added at the same
   * position in both places, or every later value is read into the wrong field.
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
    parcel.readInt(),
    parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readInt(),
    parcel.readString(),
    parcel.readInt(),
    parcel.readString(),
    parcel.readString()
  )

  /**
   * Compares grupoStatus.valor with the group ids. Each known status starts from its own color
   * resource, and any other or null status starts from light gray. A non-empty cor then overrides
   * that color through Color.parseColor, which throws IllegalArgumentException on a malformed
   * string. For example, valor equal to APROVADO.id with cor "#FF0000" returns red, and with an
   * empty cor it returns the approved resource color.
   */
  fun getColorStatus(context: Context, grupoStatus: AtestadosMedicosGrupoStatusTO?): Int {
    var colorInteger = 0
    // This is null when grupoStatus is null, so the value falls through to the else branch.
    val statusInteger = grupoStatus?.valor

    when {
      statusInteger == AtestadosMedicosGrupo.SOLICITADO.id -> {
        colorInteger = ContextCompat.getColor(context, R.color.atestado_medico_solicitado)
        if( !grupoStatus?.cor.isNullOrEmpty() ) { colorInteger = Color.parseColor(grupoStatus?.cor) }
      }

      statusInteger == AtestadosMedicosGrupo.APROVADO.id -> {
        colorInteger = ContextCompat.getColor(context, R.color.atestado_medico_aprovado)
        if( !grupoStatus?.cor.isNullOrEmpty() ) { colorInteger = Color.parseColor(grupoStatus?.cor) }
      }

      statusInteger == AtestadosMedicosGrupo.REJEITADO.id -> {
        colorInteger = ContextCompat.getColor(context, R.color.atestado_medico_recusado)
        if( !grupoStatus?.cor.isNullOrEmpty() ) { colorInteger = Color.parseColor(grupoStatus?.cor) }
      }

      statusInteger == AtestadosMedicosGrupo.CANCELADO.id -> {
        colorInteger = ContextCompat.getColor(context, R.color.atestado_medico_cancelado)
        if( !grupoStatus?.cor.isNullOrEmpty() ) { colorInteger = Color.parseColor(grupoStatus?.cor) }
      }

      else -> {
        colorInteger = Color.LTGRAY
        if( !grupoStatus?.cor.isNullOrEmpty() ) { colorInteger = Color.parseColor(grupoStatus?.cor) }

      }
    }

    return colorInteger
  }

  /**
   * Parses dataSolicitacao with the YYYYtcMMtcDDHHmmss pattern and formats it as DDbrMMbrYYYY. Any
   * exception from DataHelper is logged and the method returns null instead of throwing.
   */
  fun getDateSolicitacao(): String?{
    return try{
      val data = DataHelper.parse(dataSolicitacao, DataHelper.FormatoData.YYYYtcMMtcDDHHmmss.formato)
      DataHelper.format(data, DataHelper.FormatoData.DDbrMMbrYYYY)
    }catch (e: Exception){
      LogHelper.log(e)
      return null
    }
  }

  /**
   * The write order must match the Parcel constructor's read order field for field.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(cid)
    parcel.writeString(comprovante)
    parcel.writeString(crm)
    parcel.writeString(dataAtestado)
    parcel.writeString(dataSolicitacao)
    parcel.writeString(dataInicioSolicitacao)
    parcel.writeString(dataAvaliacao)
    parcel.writeString(emailFuncionario)
    parcel.writeString(emailGestor)
    parcel.writeInt(idAtestado)
    parcel.writeInt(idMsUsuario)
    parcel.writeString(localFisico)
    parcel.writeString(localSso)
    parcel.writeString(matriculaEmpregado)
    parcel.writeString(nomeEmpregado)
    parcel.writeInt(numeroDias)
    parcel.writeString(protocolo)
    parcel.writeInt(status)
    parcel.writeString(telefoneFuncionario)
    parcel.writeString(observacoes)
  }

  /**
   * Returns 0 because no special objects, such as file descriptors, are written to the parcel.
   */
  override fun describeContents(): Int {
    return 0
  }
}
