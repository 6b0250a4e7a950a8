/*
 * Jackson creates the object through the no-argument constructor, fills the private String fields
 * from the annotated keys, and skips every other key. The class is also Parcelable. writeToParcel
 * and the Parcel constructor handle the same sixteen fields in the same order, and Android
 * rebuilds objects from a Parcel through CREATOR. The Double and date getters parse again on every
 * call and turn any failure into null, so callers must check the result.
 */
package br.com.lannevio.reembolsopadrao.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;


/**
 * One reimbursement of the member's statement ("extrato_reembolso"), with the same snake-case
 * keys as the other lists of this API. Values are the raw JSON strings, like ItemReembolso; the
 * typed getters convert on demand.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reembolso implements Parcelable {
    @JsonProperty("chave_reembolso")
    private String chaveReembolso;
    @JsonProperty("protocolo")
    private String protocolo;
    @JsonProperty("data_inclusao")
    private String dataInclusao;
    @JsonProperty("previsao_pagamento")
    private String previsaoPagamento;
    @JsonProperty("beneficiario_matricula")
    private String matriculaBeneficiario;
    @JsonProperty("beneficiario_nome")
    private String nomeBeneficiario;
    @JsonProperty("tipo_servico_descricao")
    private String tipoServicoDescricao;
    @JsonProperty("status_id")
    private String statusId;
    @JsonProperty("status_descricao")
    private String statusDescricao;
    @JsonProperty("valor_apresentado")
    private String valorApresentado;
    @JsonProperty("valor_reembolsado")
    private String valorReembolsado;
    @JsonProperty("prestador_nome")
    private String nomePrestador;
    @JsonProperty("prestador_cpf_cnpj")
    private String cpfCnpjPrestador;
    @JsonProperty("cidade")
    private String cidade;
    @JsonProperty("estado")
    private String estado;
    @JsonProperty("observacao")
    private String observacao;

    /**
     * Jackson needs this constructor to instantiate the object before it sets the annotated fields
     * by reflection, since the class has no setters.
     */
    public Reembolso() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field receives its neighbour's value.
     */
    protected Reembolso(Parcel in) {
        chaveReembolso = in.readString();
        protocolo = in.readString();
        dataInclusao = in.readString();
        previsaoPagamento = in.readString();
        matriculaBeneficiario = in.readString();
        nomeBeneficiario = in.readString();
        tipoServicoDescricao = in.readString();
        statusId = in.readString();
        statusDescricao = in.readString();
        valorApresentado = in.readString();
        valorReembolsado = in.readString();
        nomePrestador = in.readString();
        cpfCnpjPrestador = in.readString();
        cidade = in.readString();
        estado = in.readString();
        observacao = in.readString();
    }

    /**
     * writeString and readString both carry null, so a value missing from the JSON is still null
     * after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chaveReembolso);
        dest.writeString(protocolo);
        dest.writeString(dataInclusao);
        dest.writeString(previsaoPagamento);
        dest.writeString(matriculaBeneficiario);
        dest.writeString(nomeBeneficiario);
        dest.writeString(tipoServicoDescricao);
        dest.writeString(statusId);
        dest.writeString(statusDescricao);
        dest.writeString(valorApresentado);
        dest.writeString(valorReembolsado);
        dest.writeString(nomePrestador);
        dest.writeString(cpfCnpjPrestador);
        dest.writeString(cidade);
        dest.writeString(estado);
        dest.writeString(observacao);
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name when unmarshalling. Without it, reading a
     * Reembolso from a Parcel fails.
     */
    public static final Creator<Reembolso> CREATOR = new Creator<Reembolso>() {
        @Override
        public Reembolso createFromParcel(Parcel in) {
            return new Reembolso(in);
        }

        @Override
        public Reembolso[] newArray(int size) {
            return new Reembolso[size];
        }
    };

    public String getChaveReembolso() {
        return chaveReembolso;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getDataInclusao() {
        return dataInclusao;
    }

    public String getPrevisaoPagamento() {
        return previsaoPagamento;
    }

    public String getMatriculaBeneficiario() {
        return matriculaBeneficiario;
    }

    public String getNomeBeneficiario() {
        return nomeBeneficiario;
    }

    public String getTipoServicoDescricao() {
        return tipoServicoDescricao;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStatusDescricao() {
        return statusDescricao;
    }

    public String getValorApresentado() {
        return valorApresentado;
    }

    public String getValorReembolsado() {
        return valorReembolsado;
    }

    public String getNomePrestador() {
        return nomePrestador;
    }

    public String getCpfCnpjPrestador() {
        return cpfCnpjPrestador;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }

    public String getObservacao() {
        return observacao;
    }

    /** Null when the value is absent or not a number. */
    public Double getValorApresentadoDouble() {
        // parseDouble accepts only a dot as the decimal separator and trims surrounding spaces.
        // For example, "150.75" gives 150.75. "150,75" throws NumberFormatException and a null
        // value throws NullPointerException, and both exceptions end up here.
        try {
            return Double.parseDouble(valorApresentado);
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the value is absent or not a number. */
    public Double getValorReembolsadoDouble() {
        // Parsed the same way as the presented value. A comma-decimal string such as "80,00" also
        // yields null.
        try {
            return Double.parseDouble(valorReembolsado);
        } catch (Exception e) {
            return null;
        }
    }

    /** The inclusion date as dd/MM/yyyy, or null when it does not parse. */
    public String getDataInclusaoFormatada() {
        try {
            // The stored date is parsed with DataHelper's YYYYtcMMtcDD format and printed with
            // DataHelper's default format. Catching Exception, not only a parse exception, turns
            // any runtime failure of either DataHelper call into null as well.
            return DataHelper.format(DataHelper.parse(dataInclusao, DataHelper.FormatoData.YYYYtcMMtcDD));
        } catch (Exception e) {
            return null;
        }
    }
}
