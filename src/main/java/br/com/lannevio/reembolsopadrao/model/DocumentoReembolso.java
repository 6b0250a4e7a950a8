/*
 * Describes one reimbursement document as read from JSON, namely file path, displayed name and
 * file name, plus two local download flags that JSON does not set. It can be passed between
 * Android components as a Parcelable; booleans travel as one byte each, 1 for true and 0 for
 * false.
 */
package br.com.lannevio.reembolsopadrao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentoReembolso implements Parcelable {
	@JsonProperty("caminho_arquivo")
	private String urlArquivo;
	@JsonProperty("nome_apresentado")
    private String nomeApresentado;
	@JsonProperty("nome_arquivo")
	private String nomeArquivo;

	/**
	 * Local state with no JSON mapping; false after deserialization but kept when the object is
	 * parcelled.
	 */
	private boolean downloaded = false;
	private boolean downloading = false;

	public DocumentoReembolso() {
    }

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value.
	 */
	protected DocumentoReembolso(Parcel in) {
		urlArquivo = in.readString();
		nomeApresentado = in.readString();
		nomeArquivo = in.readString();
		downloaded = in.readByte() != 0;
		downloading = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(urlArquivo);
		dest.writeString(nomeApresentado);
		dest.writeString(nomeArquivo);
		dest.writeByte((byte) (downloaded ? 1 : 0));
		dest.writeByte((byte) (downloading ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DocumentoReembolso> CREATOR = new Creator<DocumentoReembolso>() {
		@Override
		public DocumentoReembolso createFromParcel(Parcel in) {
			return new DocumentoReembolso(in);
		}

		@Override
		public DocumentoReembolso[] newArray(int size) {
			return new DocumentoReembolso[size];
		}
	};

	public String getUrlArquivo() {
		return urlArquivo;
	}

	public void setUrlArquivo(String urlArquivo) {
		this.urlArquivo = urlArquivo;
	}

	public String getNomeApresentado() {
		return nomeApresentado;
	}

	public void setNomeApresentado(String nomeApresentado) {
		this.nomeApresentado = nomeApresentado;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * Equality includes both download flags, so two copies of the same file compare unequal while
	 * one of them is downloading.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DocumentoReembolso that = (DocumentoReembolso) o;

		if (downloaded != that.downloaded) return false;
		if (downloading != that.downloading) return false;
		if (!urlArquivo.equals(that.urlArquivo)) return false;
		if (!nomeApresentado.equals(that.nomeApresentado)) return false;
		return nomeArquivo.equals(that.nomeArquivo);

	}

	/**
	 * Combines the same five fields as equals with the usual multiplier of 31, so objects that are
	 * equal get equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = urlArquivo.hashCode();
		result = 31 * result + nomeApresentado.hashCode();
		result = 31 * result + nomeArquivo.hashCode();
		result = 31 * result + (downloaded ? 1 : 0);
		result = 31 * result + (downloading ? 1 : 0);
		return result;
	}
}
