/*
 * Holds one bank option as a code and a description. Jackson fills it from server JSON and ignores
 * unknown fields. It can pass between Android components as a Parcelable or as a Serializable.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import br.com.lannevio.util.HasDescription;

/** A bank the member can choose for the reimbursement deposit. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BancoReembolsoTO implements Parcelable, Serializable, HasDescription {

    private String codigo;
    private String descricao;

    public BancoReembolsoTO() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: codigo, then descricao. If the two
     * orders differ, the values come back swapped.
     */
    protected BancoReembolsoTO(Parcel in) {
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
    public static final Creator<BancoReembolsoTO> CREATOR = new Creator<BancoReembolsoTO>() {
        @Override
        public BancoReembolsoTO createFromParcel(Parcel in) {
            return new BancoReembolsoTO(in);
        }

        @Override
        public BancoReembolsoTO[] newArray(int size) {
            return new BancoReembolsoTO[size];
        }
    };

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Implements HasDescription, so code that handles HasDescription values can show this bank's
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
