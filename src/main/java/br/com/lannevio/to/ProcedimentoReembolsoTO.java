/*
 * Holds one reimbursement type as four strings: code, description, notes and table. Jackson fills
 * it from server JSON while ignoring unknown fields. It can pass between Android components as a
 * Parcelable or as a Serializable. Through HasDescription it can be handled like the other option
 * classes.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import br.com.lannevio.util.HasDescription;

/** A reimbursement type (procedure) with its table and notes. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcedimentoReembolsoTO implements Parcelable, Serializable, HasDescription {

    private String codigo;
    private String descricao;
    private String observacao;
    private String tabela;

    public ProcedimentoReembolsoTO() {
    }

    /**
     * The four reads must follow writeToParcel's order exactly: codigo, descricao, observacao,
     * tabela. Because all four are strings, a mismatch would not fail; it would silently put
     * values in the wrong fields.
     */
    protected ProcedimentoReembolsoTO(Parcel in) {
        codigo = in.readString();
        descricao = in.readString();
        observacao = in.readString();
        tabela = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigo);
        dest.writeString(descricao);
        dest.writeString(observacao);
        dest.writeString(tabela);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this public static CREATOR.
     */
    public static final Creator<ProcedimentoReembolsoTO> CREATOR = new Creator<ProcedimentoReembolsoTO>() {
        @Override
        public ProcedimentoReembolsoTO createFromParcel(Parcel in) {
            return new ProcedimentoReembolsoTO(in);
        }

        @Override
        public ProcedimentoReembolsoTO[] newArray(int size) {
            return new ProcedimentoReembolsoTO[size];
        }
    };

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Implements HasDescription, so code that handles HasDescription values can show this
     * procedure's descricao.
     */
    @Override
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }
}
