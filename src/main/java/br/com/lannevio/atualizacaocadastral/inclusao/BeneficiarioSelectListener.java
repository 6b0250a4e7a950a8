package br.com.lannevio.atualizacaocadastral.inclusao;

import br.com.lannevio.to.GrupoFamiliaTO;

/**
 * Receives the family member chosen in a list.
 */
public interface BeneficiarioSelectListener {
    void onClick(GrupoFamiliaTO grupoFamiliaTO);
}
