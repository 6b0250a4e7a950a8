/*
 * Jackson fills the two lists from "itens" and "documentos". Both start as empty lists, so a
 * response that omits a key leaves that list empty rather than null. The Parcelable methods write
 * and read the lists in the same order, rebuilding each element through its type's CREATOR. The
 * getters return the live lists, so changes made by a caller change this object.
 */
package br.com.lannevio.reembolsopadrao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** The detail of one reimbursement ("detalhe_reembolso"): its items and the documents sent. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoDetalhe implements Parcelable {
    @JsonProperty("itens")
    private List<ItemReembolso> itens = new ArrayList<>();
    @JsonProperty("documentos")
    private List<DocumentoReembolso> documentos = new ArrayList<>();

    public ReembolsoDetalhe() {
    }

    protected ReembolsoDetalhe(Parcel in) {
        // createTypedArrayList returns null when a null list was written. A list that JSON set to
        // null therefore stays null after a Parcel round trip.
        itens = in.createTypedArrayList(ItemReembolso.CREATOR);
        documentos = in.createTypedArrayList(DocumentoReembolso.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor: items first, then documents.
        dest.writeTypedList(itens);
        dest.writeTypedList(documentos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReembolsoDetalhe> CREATOR = new Creator<ReembolsoDetalhe>() {
        @Override
        public ReembolsoDetalhe createFromParcel(Parcel in) {
            return new ReembolsoDetalhe(in);
        }

        @Override
        public ReembolsoDetalhe[] newArray(int size) {
            return new ReembolsoDetalhe[size];
        }
    };

    public List<ItemReembolso> getItens() {
        return itens;
    }

    public List<DocumentoReembolso> getDocumentos() {
        return documentos;
    }
}
