/*
 * Describes one reimbursement status read from JSON: its id, description, edit and delete
 * permissions, edit step, order, color and icon number. getIdImagem turns the icon number into a
 * drawable resource, and isPermiteEditar derives editability from the edit step.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.bradebex.vale.R;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusReembolsoTO implements Serializable {

    @JsonProperty("id_status")
    private String idStatus;
    private String descricao;
    @JsonProperty("permite_editar")
    private boolean permiteEditar;
    @JsonProperty("permite_excluir")
    private boolean permiteExcluir;
    /**
     * Drives isPermiteEditar. A missing key leaves it at 0, which reads as not editable.
     */
    @JsonProperty("etapa_edicao")
    private int etapaEdicao;

    private int ordem;
    private String cor;
    private Integer icone;

    /**
     * Maps icone values 1 to 9 to reembolso_1 through reembolso_9. A null icone, or any other
     * value such as 0 or 12, falls through to reembolso_1.
     */
    public int getIdImagem() {
        if (icone != null) {
            switch (icone) {
                case 1:
                    return R.drawable.reembolso_1;
                case 2:
                    return R.drawable.reembolso_2;
                case 3:
                    return R.drawable.reembolso_3;
                case 4:
                    return R.drawable.reembolso_4;
                case 5:
                    return R.drawable.reembolso_5;
                case 6:
                    return R.drawable.reembolso_6;
                case 7:
                    return R.drawable.reembolso_7;
                case 8:
                    return R.drawable.reembolso_8;
                case 9:
                    return R.drawable.reembolso_9;

            }
        }

        return R.drawable.reembolso_1;
    }

    public String getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(String idStatus) {
        this.idStatus = idStatus;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * The result depends only on etapaEdicao: 2 gives true, while 0 or a negative value gives
     * false. The permiteEditar field, written by setPermiteEditar or by the permite_editar key, is
     * not read here.
     */
    public boolean isPermiteEditar() {
        return etapaEdicao > 0;
    }

    public void setPermiteEditar(boolean permiteEditar) {
        this.permiteEditar = permiteEditar;
    }

    public boolean isPermiteExcluir() {
        return permiteExcluir;
    }

    public void setPermiteExcluir(boolean permiteExcluir) {
        this.permiteExcluir = permiteExcluir;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public Integer getIcone() {
        return icone;
    }

    public void setIcone(Integer icone) {
        this.icone = icone;
    }

}
