/*
 * Holds a receipt type as a code and a description. Jackson fills it from server JSON while
 * ignoring unknown fields. It can pass between Android components as a Parcelable or as a
 * Serializable. It does not implement HasDescription, although it has a getDescricao.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** A receipt type (invoice, receipt...). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipoComprovanteReembolsoTO implements Parcelable, Serializable {

    private String codigo;
    private String descricao;

    public TipoComprovanteReembolsoTO() {
    }

    /**
     * Reads in writeToParcel's order: codigo, then descricao. If the two orders differ, the two
     * strings swap.
     */
    protected TipoComprovanteReembolsoTO(Parcel in) {
        codigo = in.readString();
        descricao = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigo);
        dest.writeString(descricao);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this public static CREATOR.
     */
    public static final Creator<TipoComprovanteReembolsoTO> CREATOR = new Creator<TipoComprovanteReembolsoTO>() {
        @Override
        public TipoComprovanteReembolsoTO createFromParcel(Parcel in) {
            return new TipoComprovanteReembolsoTO(in);
        }

        @Override
        public TipoComprovanteReembolsoTO[] newArray(int size) {
            return new TipoComprovanteReembolsoTO[size];
        }
    };

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
