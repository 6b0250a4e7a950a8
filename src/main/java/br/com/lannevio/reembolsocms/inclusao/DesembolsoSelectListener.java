/*
 * Callback that receives the disbursement type the user picked.
 */
package br.com.lannevio.reembolsocms.inclusao;

import br.com.lannevio.reembolsocms.to.DesembolsoTO;

public interface DesembolsoSelectListener {
    void onClick(DesembolsoTO item);
}
