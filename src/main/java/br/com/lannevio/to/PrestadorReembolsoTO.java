/*
 * Holds a provider as a description and a CPF or CNPJ string. Jackson fills it from server JSON
 * while ignoring unknown fields. It can pass between Android components as a Parcelable or as a
 * Serializable. Unlike the option classes, it does not implement HasDescription.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** A non-referenced provider, found or registered by CPF/CNPJ. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrestadorReembolsoTO implements Parcelable, Serializable {

    private String descricao;
    private String cpfCnpj;

    public PrestadorReembolsoTO() {
    }

    /**
     * Reads in the order writeToParcel writes: descricao first, then cpfCnpj. Writing codigo first
     * here would be a different layout.
     */
    protected PrestadorReembolsoTO(Parcel in) {
        descricao = in.readString();
        cpfCnpj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(descricao);
        dest.writeString(cpfCnpj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this public static CREATOR.
     */
    public static final Creator<PrestadorReembolsoTO> CREATOR = new Creator<PrestadorReembolsoTO>() {
        @Override
        public PrestadorReembolsoTO createFromParcel(Parcel in) {
            return new PrestadorReembolsoTO(in);
        }

        @Override
        public PrestadorReembolsoTO[] newArray(int size) {
            return new PrestadorReembolsoTO[size];
        }
    };

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }
}
