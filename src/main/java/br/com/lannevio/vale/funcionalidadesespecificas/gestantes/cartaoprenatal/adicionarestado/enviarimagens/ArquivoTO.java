/*
 * Serializable holder for one attached file: its local path, size, original and sent names, a
 * transfer id, the finished and editing flags, the attachment type, and the S3 bucket and region.
 * The size is kept twice, as a byte count and as text that setSize derives from it. The remote
 * address is not stored; it is rebuilt on each call from awsRegion, bucketName and nomeEnviado.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens;

import br.com.lannevio.selecionaarquivo.Util;

import java.io.Serializable;

public class ArquivoTO implements Serializable {
    private String filePath;
    private long size;
    /**
     * Text form of size. setSize keeps it in step with the count, but setTamanho can overwrite it
     * on its own.
     */
    private String tamanho;
    private String nomeOriginal;
    private String extensao;
    private String nomeEnviado;
    private int transferId;
    /**
     * The adapter reads this flag to choose between the progress bar and the check mark.
     */
    private boolean finished = false;

    public boolean isEditar() {
        return editar;
    }

    public void setEditar(boolean editar) {
        this.editar = editar;
    }

    /**
     * When true, the adapter shows the item as complete and loads its thumbnail from filePath as
     * given.
     */
    private boolean editar;
    /**
     * These String and Integer fields start as empty or zero, so their getters never return null
     * before a setter runs. The constructor sets the last three again to the same values.
     */
    private String bucketName = "";
    private String awsRegion = "";
    private Integer idTipoAnexo = 0;
    private String nomeTipoAnexo = "";
    private Integer idExcluir = 0;

    public String getNomeTipoAnexo() {
        return nomeTipoAnexo;
    }

    public void setNomeTipoAnexo(String nomeTipoAnexo) {
        this.nomeTipoAnexo = nomeTipoAnexo;
    }

    public Integer getIdExcluir() {
        return idExcluir;
    }

    public void setIdExcluir(Integer idExcluir) {
        this.idExcluir = idExcluir;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public String getNomeEnviado() {
        return nomeEnviado;
    }

    public void setNomeEnviado(String nomeEnviado) {
        this.nomeEnviado = nomeEnviado;
    }

    public String getExtensao() {
        return extensao;
    }

    public void setExtensao(String extensao) {
        this.extensao = extensao;
    }

    @Deprecated
    public String getTamanho() {
        return tamanho;
    }

    @Deprecated
    public void setTamanho(String tamanho) {
        this.tamanho = tamanho;
    }

    public String getNomeOriginal() {
        return nomeOriginal;
    }

    public void setNomeOriginal(String nomeOriginal) {
        this.nomeOriginal = nomeOriginal;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
        // Derives the text form with Util.getBytesString each time the count changes.
        this.tamanho = Util.getBytesString(size);
    }

    public String getUrl() {
        // Built from awsRegion, bucketName and nomeEnviado on every call, so later setter changes
        // show up at once. The adapter passes this http form through urlSegura to get https.
        return "http://s3-" + awsRegion + ".amazonaws.com/" + bucketName + "/" + nomeEnviado;
    }

    public String getUrlHttps() {
        return "https://s3-" + awsRegion + ".amazonaws.com/" + bucketName + "/" + nomeEnviado;
    }

    public String getAwsRegion() {
        return awsRegion;
    }

    public void setAwsRegion(String awsRegion) {
        this.awsRegion = awsRegion;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public Integer getIdTipoAnexo() {
        return idTipoAnexo;
    }

    public void setIdTipoAnexo(Integer idTipoAnexo) {
        this.idTipoAnexo = idTipoAnexo;
    }


    public ArquivoTO() {
        idTipoAnexo = 0;
        nomeTipoAnexo = "";
        idExcluir = 0;
    }


}
