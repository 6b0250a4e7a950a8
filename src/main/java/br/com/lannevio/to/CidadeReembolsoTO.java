/*
 * Holds one city option as a code and a description. Jackson fills it from server JSON and ignores
 * unknown fields. It can pass between Android components as a Parcelable or as a Serializable.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import br.com.lannevio.util.HasDescription;

/** A city of the chosen state where the receipt was issued. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CidadeReembolsoTO implements Parcelable, Serializable, HasDescription {

    private String codigo;
    private String descricao;

    public CidadeReembolsoTO() {
    }

    /**
     * Reads in the same order writeToParcel writes: codigo, then descricao. If the two orders
     * differ, the two strings swap.
     */
    protected CidadeReembolsoTO(Parcel in) {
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
    public static final Creator<CidadeReembolsoTO> CREATOR = new Creator<CidadeReembolsoTO>() {
        @Override
        public CidadeReembolsoTO createFromParcel(Parcel in) {
            return new CidadeReembolsoTO(in);
        }

        @Override
        public CidadeReembolsoTO[] newArray(int size) {
            return new CidadeReembolsoTO[size];
        }
    };

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Implements HasDescription, so code that handles HasDescription values can show the city's
     * descricao.
     */
    @Override
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
