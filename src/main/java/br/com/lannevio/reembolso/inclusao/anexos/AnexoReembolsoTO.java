/*
 * Attachment record (type, location prefix, name, sent flag) that can be passed between Android
 * components as a Parcelable. CREATOR and the Parcel constructor rebuild it through
 * readFromParcel, which reads the fields in the same order that writeToParcel writes them.
 */
package br.com.lannevio.reembolso.inclusao.anexos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TO para armazenar informacoes sobre o anexo
 * 
 * 
 */
public class AnexoReembolsoTO implements Parcelable {
	private AnexoReembolsoTP anexoReembolsoTP;

	private String url;
	
	private String nome;
	
	/**
	 * Boxed Boolean, so it can also be null. The adapter shows a null value as not sent.
	 */
	private Boolean sended;

	public AnexoReembolsoTO() {
	}
	
	public AnexoReembolsoTP getAnexoReembolsoTP() {
		return anexoReembolsoTP;
	}

	public void setAnexoReembolsoTP(AnexoReembolsoTP anexoReembolsoTP) {
		this.anexoReembolsoTP = anexoReembolsoTP;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Boolean getSended() {
		return sended;
	}

	public void setSended(Boolean sended) {
		this.sended = sended;
	}

	public static final Parcelable.Creator<AnexoReembolsoTO> CREATOR = new Parcelable.Creator<AnexoReembolsoTO>() {
		public AnexoReembolsoTO createFromParcel(Parcel in) {
			return new AnexoReembolsoTO(in);
		}

		public AnexoReembolsoTO[] newArray(int size) {
			return new AnexoReembolsoTO[size];
		}
	};

	public AnexoReembolsoTO(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type is stored as its ordinal. A null type throws here, and reading it back needs
		// the same enum order on both sides.
		dest.writeInt(anexoReembolsoTP.ordinal());
		dest.writeString(url);
		dest.writeString(nome);
		// Written as a Serializable so that a null flag survives the round trip, which writeInt
		// could not carry.
		dest.writeSerializable(sended);
	}

	private void readFromParcel(Parcel in) {
		int anexoReebolsoOrdinal = in.readInt();
		// values()[ordinal] rebuilds the constant, for example ordinal 2 gives FILE.
		anexoReembolsoTP = AnexoReembolsoTP.values()[anexoReebolsoOrdinal];

		url = in.readString();
		nome = in.readString();
		sended = (Boolean) in.readSerializable();
	}

}
