/*
 * Groups reimbursement items into one list of all items plus one list per status, by parsing each
 * item's status id into a ReembolsoST value. Items are only ever appended, in the order add is
 * called. The getters return the live lists, so callers see any later additions.
 */
package br.com.lannevio.reembolso;

import java.util.ArrayList;

public class ReembolsoGroupListTO {

    private final ArrayList<ReembolsoListTO> listTodos = new ArrayList<>(),
            listAprovados = new ArrayList<>(),
            listProtocolados = new ArrayList<>(),
            listRejeitados = new ArrayList<>(),
            listEmAnalise = new ArrayList<>(),
            listPago = new ArrayList<>();

    public void add(ReembolsoListTO item) {
        // Items with no status id are dropped entirely. An id that parses to null still goes into
        // listTodos but into no status list. Both PROTOCOLADO values share one list, and so do
        // both REJEITADO values.
        if (item != null && item.getProtocoloStatusId() != null) {
            ReembolsoST reembolsoST = ReembolsoST.parse(item.getProtocoloStatusId());
            listTodos.add(item);
            if (reembolsoST != null) {
                switch (reembolsoST) {
                    case APROVADO:
                        listAprovados.add(item);
                        break;
                    case PROTOCOLADO:
                    case PROTOCOLADO_NAO_PODE_EDITAR:
                        listProtocolados.add(item);
                        break;
                    case REJEITADO:
                    case REJEITADO_PODE_EDITAR:
                        listRejeitados.add(item);
                        break;
                    case EM_ANALISE:
                        listEmAnalise.add(item);
                        break;
                    case PAGO:
                        listPago.add(item);
                        break;
                }
            }
        }
    }

    public ArrayList<ReembolsoListTO> getListTodos() {
        return listTodos;
    }

    public ArrayList<ReembolsoListTO> getListAprovados() {
        return listAprovados;
    }

    public ArrayList<ReembolsoListTO> getListProtocolados() {
        return listProtocolados;
    }

    public ArrayList<ReembolsoListTO> getListRejeitados() {
        return listRejeitados;
    }

    public ArrayList<ReembolsoListTO> getListEmAnalise() {
        return listEmAnalise;
    }

    public ArrayList<ReembolsoListTO> getListPago() {
        return listPago;
    }
}
