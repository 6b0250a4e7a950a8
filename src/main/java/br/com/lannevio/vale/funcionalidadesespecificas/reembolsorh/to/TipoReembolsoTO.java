/*
 * Describes one reimbursement type, which Jackson first reads from JSON and which is then passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, because a Parcel is read back in sequence with no field
 * names. Any new field therefore has to be added to both, at matching positions. The platform
 * rebuilds instances from a Parcel through CREATOR.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.TipoReembolsoActivity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TipoReembolsoTO implements Parcelable {

    public static final String PARAM = "TipoReembolsoTOParam";

    /**
     * Codes 1, 2 and 3 named for the three kinds; this class stores an int but never compares it
     * against these constants.
     */
    public static final int EDUCACIONAL = 1;
    public static final int CRECHE = 2;
    public static final int BABA = 3;

    @JsonProperty("id_reemb_rh_tipos_reembolso")
    private String idTipoReembolso;

    @JsonProperty("descricao")
    private String descricao;

    @JsonProperty("id_operadora")
    private String idOperadora;

    @JsonProperty("id_aplicacao")
    private String idAplicacao;

    /**
     * These primitive fields default to 0 and false, not null, when the JSON omits them.
     */
    @JsonProperty("tipo_educacional_creche_baba")
    private int tipoEducacionalCrecheBaba;

    @JsonProperty("informa_curso_manual")
    private boolean informaCursoManual;

    @JsonProperty("textos_documentos")
    private List<TipoReembolsoActivity.TipoReembolsoFragment.TextoDocumentos> textosDocumetos;

    /**
     * No-argument constructor for building an instance without a Parcel, as Jackson needs when it
     * deserializes.
     */
    public TipoReembolsoTO() {

    }


    public TipoReembolsoTO(Parcel in) {
        idTipoReembolso = in.readString();
        descricao = in.readString();
        idOperadora = in.readString();
        idAplicacao = in.readString();
        tipoEducacionalCrecheBaba = in.readInt();
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        informaCursoManual = in.readByte() != 0;
        // The list is rebuilt as an ArrayList, using the element class's loader so its items can
        // be resolved. A null list written by writeList reads back as null.
        textosDocumetos = in.readArrayList(TipoReembolsoActivity.TipoReembolsoFragment.TextoDocumentos.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idTipoReembolso);
        dest.writeString(descricao);
        dest.writeString(idOperadora);
        dest.writeString(idAplicacao);
        dest.writeInt(tipoEducacionalCrecheBaba);
        dest.writeByte((byte) (informaCursoManual ? 1 : 0));
        dest.writeList(textosDocumetos);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public static final Creator<TipoReembolsoTO> CREATOR = new Creator<TipoReembolsoTO>() {
        @Override
        public TipoReembolsoTO createFromParcel(Parcel in) {
            return new TipoReembolsoTO(in);
        }

        @Override
        public TipoReembolsoTO[] newArray(int size) {
            // Returns an empty array of the requested size for the platform to fill.
            return new TipoReembolsoTO[size];
        }
    };

    public String getIdTipoReembolso() {
        return idTipoReembolso;
    }

    public void setIdTipoReembolso(String idTipoReembolso) {
        this.idTipoReembolso = idTipoReembolso;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getIdOperadora() {
        return idOperadora;
    }

    public void setIdOperadora(String idOperadora) {
        this.idOperadora = idOperadora;
    }

    public String getIdAplicacao() {
        return idAplicacao;
    }

    public void setIdAplicacao(String idAplicacao) {
        this.idAplicacao = idAplicacao;
    }

    public int getTipoEducacionalCrecheBaba() {
        return tipoEducacionalCrecheBaba;
    }

    public void setTipoEducacionalCrecheBaba(int tipoEducacionalCrecheBaba) {
        this.tipoEducacionalCrecheBaba = tipoEducacionalCrecheBaba;
    }

    public List<TipoReembolsoActivity.TipoReembolsoFragment.TextoDocumentos> getTextosDocumetos() {
        return textosDocumetos;
    }

    public void setTextosDocumetos(List<TipoReembolsoActivity.TipoReembolsoFragment.TextoDocumentos> textosDocumetos) {
        this.textosDocumetos = textosDocumetos;
    }

    public boolean isInformaCursoManual() {
        return informaCursoManual;
    }

    public void setInformaCursoManual(boolean informaCursoManual) {
        this.informaCursoManual = informaCursoManual;
    }
}
