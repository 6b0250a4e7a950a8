/*
 * A plain mutable holder for one receipt. Each field has a bare getter and setter, nothing is
 * checked or derived, and every field stays null until it is set. Because it implements
 * Serializable, the whole object, including the four referenced TOs, is written by Java
 * serialization. Serializing fails at runtime if a set field holds an object that is not
 * Serializable.
 */
package br.com.lannevio.reembolso.inclusao;

import java.io.Serializable;
import java.util.Date;

import br.com.lannevio.to.CidadeReembolsoTO;
import br.com.lannevio.to.EstadoReembolsoTO;
import br.com.lannevio.to.ProcedimentoReembolsoTO;
import br.com.lannevio.to.TipoComprovanteReembolsoTO;

/**
 * One receipt of a new reimbursement, as the member fills it in step 1 (and, in the old step 2,
 * per item): where and when it was issued, its type, number and value.
 */
public class ServicoReembolsoTO implements Serializable {

    /**
     * City and state are separate objects, and nothing here ties the city to the state. Keeping
     * them consistent is left to whoever sets them.
     */
    private CidadeReembolsoTO cidadeReembolsoTO;
    private EstadoReembolsoTO estadoReembolsoTO;
    private TipoComprovanteReembolsoTO tipoComprovanteReembolsoTO;
    private ProcedimentoReembolsoTO procedimentoReembolsoTO;
    /**
     * The Date is stored and returned as the same instance. Changing the Date a caller got from
     * getData changes this receipt too.
     */
    private Date data;
    private String numero;
    /**
     * Value and quantity are boxed Doubles, so null means not filled in yet. Unboxing either into
     * a double before it is set throws NullPointerException.
     */
    private Double valor;
    private Double quantidade;
    private String observacoes;

    public CidadeReembolsoTO getCidadeReembolsoTO() {
        return cidadeReembolsoTO;
    }

    public void setCidadeReembolsoTO(CidadeReembolsoTO cidadeReembolsoTO) {
        this.cidadeReembolsoTO = cidadeReembolsoTO;
    }

    public EstadoReembolsoTO getEstadoReembolsoTO() {
        return estadoReembolsoTO;
    }

    public void setEstadoReembolsoTO(EstadoReembolsoTO estadoReembolsoTO) {
        this.estadoReembolsoTO = estadoReembolsoTO;
    }

    public TipoComprovanteReembolsoTO getTipoComprovanteReembolsoTO() {
        return tipoComprovanteReembolsoTO;
    }

    public void setTipoComprovanteReembolsoTO(TipoComprovanteReembolsoTO tipoComprovanteReembolsoTO) {
        this.tipoComprovanteReembolsoTO = tipoComprovanteReembolsoTO;
    }

    public ProcedimentoReembolsoTO getProcedimentoReembolsoTO() {
        return procedimentoReembolsoTO;
    }

    public void setProcedimentoReembolsoTO(ProcedimentoReembolsoTO procedimentoReembolsoTO) {
        this.procedimentoReembolsoTO = procedimentoReembolsoTO;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Double quantidade) {
        this.quantidade = quantidade;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }
}
