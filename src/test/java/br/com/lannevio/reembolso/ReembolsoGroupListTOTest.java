/*
 * Feeds nine reimbursements, one per status code, into ReembolsoGroupListTO and checks how many
 * land in each status list.
 */
package br.com.lannevio.reembolso;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The status codes the server sends and the tab each reimbursement falls in. */
public class ReembolsoGroupListTOTest {

    @Test
    public void agrupaCadaCodigoNaSuaAba() {
        ReembolsoGroupListTO grupos = new ReembolsoGroupListTO();
        for (String codigo : new String[]{"0", "2", "E", "3", "A", "4", "7", "6", "B"}) {
            ReembolsoListTO to = new ReembolsoListTO();
            to.setProtocoloStatusId(codigo);
            grupos.add(to);
        }
        assertEquals(9, grupos.getListTodos().size());
        assertEquals(2, grupos.getListProtocolados().size());
        assertEquals(2, grupos.getListEmAnalise().size());
        assertEquals(2, grupos.getListRejeitados().size());
        assertEquals(1, grupos.getListAprovados().size());
        assertEquals(1, grupos.getListPago().size());
    }
}
