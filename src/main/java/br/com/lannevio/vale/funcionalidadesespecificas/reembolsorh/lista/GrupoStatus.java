/*
 * Status group mapped from JSON by Jackson, using the property names given in the annotations and
 * ignoring any unknown properties. It also travels as a Parcel, which carries only the four
 * strings: chaveStatus, descricao, icone and cor. A copy rebuilt from a Parcel therefore has
 * permiteCancelar false and an empty reimbursement list, taken from the field initializers.
 * Equality depends on chaveStatus alone.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoTO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrupoStatus implements Parcelable, Serializable {

    @JsonProperty("id_reemb_rh_status")
    private String chaveStatus;
    @JsonProperty("nome")
    private String descricao;
    @JsonProperty("permite_cancelar")
    private boolean permiteCancelar = false;
    @JsonIgnoreProperties
    private List<ReembolsoTO> reembolsoListTO = new ArrayList();
    @JsonProperty("imagem")
    private String icone;
    @JsonProperty("cor")
    private String cor;


    public GrupoStatus() {

    }

    public GrupoStatus(String chaveStatus) {
        this.chaveStatus = chaveStatus;
    }

    /**
     * Must read the strings in the same order that writeToParcel writes them; changing one side
     * alone would shift values into the wrong fields.
     */
    protected GrupoStatus(Parcel in) {
        this.chaveStatus = in.readString();
        this.descricao = in.readString();
        this.icone = in.readString();
        this.cor = in.readString();
    }

    public static final Creator<GrupoStatus> CREATOR = new Creator<GrupoStatus>() {
        @Override
        public GrupoStatus createFromParcel(Parcel in) {
            return new GrupoStatus(in);
        }

        @Override
        public GrupoStatus[] newArray(int size) {
            return new GrupoStatus[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chaveStatus);
        dest.writeString(this.descricao);
        dest.writeString(this.icone);
        dest.writeString(this.cor);
    }

    public String getChaveStatus() {
        return chaveStatus;
    }

    public void setChaveStatus(String chaveStatus) {
        this.chaveStatus = chaveStatus;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<ReembolsoTO> getReembolsoListTO() {
        return reembolsoListTO;
    }

    public void setReembolsoListTO(List<ReembolsoTO> reembolsoListTO) {
        this.reembolsoListTO = reembolsoListTO;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public boolean isPermiteCancelar() {
        return permiteCancelar;
    }

    public void setPermiteCancelar(boolean permiteCancelar) {
        this.permiteCancelar = permiteCancelar;
    }

    /**
     * Two groups are equal when their chaveStatus strings are equal; description, colour and list
     * are ignored. If the other group's key is null the result is false, even when this key is
     * null too. If only this key is null, String.equals(null) also gives false.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (!(object instanceof GrupoStatus)) return false;

        final String outroStatus = ((GrupoStatus) object).chaveStatus;
        if (outroStatus == null) return false;
        return outroStatus.equals(this.chaveStatus);

    }
}
