/*
 * Parcelable settings for SendActivity, passed as an Intent extra under PARAM. They cover labels,
 * colors, upload target values, the mandatory flag, a file limit, the initial files and the
 * attachment types. The constructor fills defaults for most fields and takes only applicationId.
 * writeToParcel and the Parcel constructor must read and write fields in the same order.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.TipoAnexo;

import java.util.ArrayList;

public class SendArquivoConfig implements Parcelable {

    /**
     * Extra key that SendActivity requires in its launching Intent.
     */
    public static final String PARAM = "br.com.lannevio.sendarquivo.param";

    private int buttonAdicionarTextColor;
    private String buttonAdicionarText;
    private String title;
    private String warningText;
    private int warningTextColor;
    /**
     * identityPoolId and bucketName get no default and stay null unless set.
     */
    private String identityPoolId;
    private String buttonConcluirText;
    private String bucketName;
    private String poolRegion;
    private String regionName;
    private String emptyText;
    private boolean isObrigatorio;
    private String obrigatorioText;
    /**
     * SendActivity joins this with ".fileprovider" to get the FileProvider authority for camera
     * photos.
     */
    private String applicationId;
    /**
     * 0 means no limit; SendActivity blocks adding when the list size equals this value.
     */
    private int maxFiles;


    /**
     * Null by default; SendActivity then keeps its own empty list.
     */
    private ArrayList<ArquivoTO> arquivosIniciais;

    /**
     * When this list is non-empty, SendActivity asks for a type before the file source.
     */
    private ArrayList<TipoAnexo> tipoAnexo;

    /**
     * Most texts, colors and regions get defaults here. isObrigatorio starts false and maxFiles
     * starts at 0, so by default no file is required and there is no limit.
     */
    public SendArquivoConfig(String applicationId) {
        buttonAdicionarText = "+ Adicionar arquivo";
        buttonAdicionarTextColor = Color.WHITE;
        title = "Anexos";
        warningText = "Selecione os arquivos que deseja enviar.";
        warningTextColor = Color.parseColor("#AAAAAA");
        buttonConcluirText = "Concluir";
        regionName = "sa-east-1";
        poolRegion = "us-east-1";
        emptyText = "Nenhum item encontrado";
        isObrigatorio = false;
        obrigatorioText = "Informe pelo menos um arquivo";
        this.applicationId = applicationId;
        maxFiles = 0;
    }

    public int getButtonAdicionarTextColor() {
        return buttonAdicionarTextColor;
    }

    public void setButtonAdicionarTextColor(int buttonAdicionarTextColor) {
        this.buttonAdicionarTextColor = buttonAdicionarTextColor;
    }

    public String getButtonAdicionarText() {
        return buttonAdicionarText;
    }

    public void setButtonAdicionarText(String buttonAdicionarText) {
        this.buttonAdicionarText = buttonAdicionarText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWarningText() {
        return warningText;
    }

    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    public int getWarningTextColor() {
        return warningTextColor;
    }

    public void setWarningTextColor(int warningTextColor) {
        this.warningTextColor = warningTextColor;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public void setIdentityPoolId(String identityPoolId) {
        this.identityPoolId = identityPoolId;
    }

    public String getButtonConcluirText() {
        return buttonConcluirText;
    }

    public void setButtonConcluirText(String buttonConcluirText) {
        this.buttonConcluirText = buttonConcluirText;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getPoolRegion() {
        return poolRegion;
    }

    public void setPoolRegion(String poolRegion) {
        this.poolRegion = poolRegion;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public boolean isObrigatorio() {
        return isObrigatorio;
    }

    public void setObrigatorio(boolean obrigatorio) {
        isObrigatorio = obrigatorio;
    }

    public String getObrigatorioText() {
        return obrigatorioText;
    }

    public void setObrigatorioText(String obrigatorioText) {
        this.obrigatorioText = obrigatorioText;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public ArrayList<ArquivoTO> getArquivosIniciais() {
        return arquivosIniciais;
    }

    public void setArquivosIniciais(ArrayList<ArquivoTO> arquivosIniciais) {
        this.arquivosIniciais = arquivosIniciais;
    }

    public ArrayList<TipoAnexo> getTipoAnexo() {
        return tipoAnexo;
    }

    public void setTipoAnexo(ArrayList<TipoAnexo> tipoAnexo) {
        this.tipoAnexo = tipoAnexo;
    }

    public int getMaxFiles() {
        return maxFiles;
    }

    public void setMaxFiles(int maxFiles) {
        this.maxFiles = maxFiles;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.buttonAdicionarTextColor);
        dest.writeString(this.buttonAdicionarText);
        dest.writeString(this.title);
        dest.writeString(this.warningText);
        dest.writeInt(this.warningTextColor);
        dest.writeString(this.identityPoolId);
        dest.writeString(this.poolRegion);
        dest.writeString(this.buttonConcluirText);
        dest.writeString(this.bucketName);
        dest.writeString(this.regionName);
        dest.writeString(this.emptyText);
        dest.writeByte(this.isObrigatorio ? (byte) 1 : (byte) 0);
        dest.writeString(this.obrigatorioText);
        dest.writeString(this.applicationId);
        dest.writeInt(this.maxFiles);
        // writeList stores each element with its class so readArrayList can rebuild it; elements
        // must be types Parcel can write.
        dest.writeList(this.arquivosIniciais);
        dest.writeList(this.tipoAnexo);
    }

    protected SendArquivoConfig(Parcel in) {
        this.buttonAdicionarTextColor = in.readInt();
        this.buttonAdicionarText = in.readString();
        this.title = in.readString();
        this.warningText = in.readString();
        this.warningTextColor = in.readInt();
        this.identityPoolId = in.readString();
        this.poolRegion = in.readString();
        this.buttonConcluirText = in.readString();
        this.bucketName = in.readString();
        this.regionName = in.readString();
        this.emptyText = in.readString();
        // Any non-zero byte reads back as true.
        this.isObrigatorio = in.readByte() != 0;
        this.obrigatorioText = in.readString();
        this.applicationId = in.readString();
        this.maxFiles = in.readInt();
        // The class loader lets readArrayList find the element classes when it rebuilds them.
        this.arquivosIniciais = in.readArrayList(ArquivoTO.class.getClassLoader());

        this.tipoAnexo = in.readArrayList(TipoAnexo.class.getClassLoader());
    }

    /**
     * Needed by Parcelable so getParcelable in SendActivity can rebuild the config through the
     * protected constructor.
     */
    public static final Creator<SendArquivoConfig> CREATOR = new Creator<SendArquivoConfig>() {
        @Override
        public SendArquivoConfig createFromParcel(Parcel source) {
            return new SendArquivoConfig(source);
        }

        @Override
        public SendArquivoConfig[] newArray(int size) {
            return new SendArquivoConfig[size];
        }
    };
}
