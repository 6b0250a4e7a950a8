/*
 * Holds the protocol number and a date that is already formatted, both as strings. Jackson fills
 * them from server JSON while ignoring unknown fields. The object can pass between Android
 * components as a Parcelable or as a Serializable. The date stays text, ready for display, and is
 * never parsed.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** The server's answer to an inclusion: the protocol number and its date. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoConfirmacaoTO implements Parcelable, Serializable {

    private String numero;
    private String dataFormatada;

    public ReembolsoConfirmacaoTO() {
    }

    /**
     * Reads in writeToParcel's order: numero, then dataFormatada. If either side changes on its
     * own, the number and the date swap.
     */
    protected ReembolsoConfirmacaoTO(Parcel in) {
        numero = in.readString();
        dataFormatada = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numero);
        dest.writeString(dataFormatada);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this public static CREATOR.
     */
    public static final Creator<ReembolsoConfirmacaoTO> CREATOR = new Creator<ReembolsoConfirmacaoTO>() {
        @Override
        public ReembolsoConfirmacaoTO createFromParcel(Parcel in) {
            return new ReembolsoConfirmacaoTO(in);
        }

        @Override
        public ReembolsoConfirmacaoTO[] newArray(int size) {
            return new ReembolsoConfirmacaoTO[size];
        }
    };

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDataFormatada() {
        return dataFormatada;
    }

    public void setDataFormatada(String dataFormatada) {
        this.dataFormatada = dataFormatada;
    }
}
