/*
 * Groups reimbursements under one status, with key, description and icon read from JSON, and can
 * be passed between components as a Parcelable. Its reimbursement list is filled by the caller, as
 * ReembolsoFrag does for the group that holds every record.
 */
package br.com.lannevio.reembolsopadrao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrupoStatus implements Parcelable {
    @JsonProperty("chave_status")
	private String chaveStatus;
    @JsonProperty("descricao")
    private String descricao;
    @JsonProperty("icone")
	private String icone;
    @JsonIgnoreProperties
    private ArrayList<Reembolso> reembolsoListTO = new ArrayList<>();

    public GrupoStatus() {
    }

	protected GrupoStatus(Parcel in) {
		chaveStatus = in.readString();
		descricao = in.readString();
		icone = in.readString();
		// Read in the same order writeToParcel writes it, with each list element rebuilt through
		// Reembolso.CREATOR.
		reembolsoListTO = in.createTypedArrayList(Reembolso.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(chaveStatus);
		dest.writeString(descricao);
		dest.writeString(icone);
		dest.writeTypedList(reembolsoListTO);
	}

	@Override
	public int describeContents() {
		return 0;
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

	public ArrayList<Reembolso> getReembolsoListTO() {
		return reembolsoListTO;
	}

	public void setReembolsoListTO(ArrayList<Reembolso> reembolsoListTO) {
		this.reembolsoListTO = reembolsoListTO;
	}

	public String getIcone() {
		return icone;
	}

	public void setIcone(String icone) {
		this.icone = icone;
	}
}
