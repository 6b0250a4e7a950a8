/*
 * Covers contract selection with the operator's utiliza_selecao_contratos parameter turned on. The
 * login picks a contract, and the dashboard shows it in a row that opens ListContratoActivity.
 * Picking the other contract there changes the dashboard's text, and the RH reimbursement
 * beneficiary list then shows only the new contract's family. restaura sets the parameter back to
 * false after the test, so later tests run without selection.
 */
package br.com.lannevio.contrato.selecionado;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradebex.vale.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.BeneficiarioActivity;

@RunWith(RobolectricTestRunner.class)
public class ListContratoActivityTest {

    @After
    public void restaura() throws Exception {
        AppTestSupport.parametro("utiliza_selecao_contratos", "false");
    }

    /** The login selects the titular's contract; the dashboard's row changes it; the RH reimbursement lists its members. */
    @Test
    public void loginSelecionaOContratoDoTitularEODashboardOTroca() throws Exception {
        // Set before loadConfiguracao, which reads the operator's parameters from the backend.
        AppTestSupport.parametro("utiliza_selecao_contratos", "true");
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View linha = dashboard.findViewById(R.id.layout_contrato_selecionado);
        TextView descricao = dashboard.findViewById(R.id.textview_descricao_contrato_selecionado);
        assertEquals(View.VISIBLE, linha.getVisibility());
        assertEquals("510001", descricao.getText().toString());

        linha.performClick();
        // The intent is taken from the dashboard's started screens, and the list activity is built
        // from it by hand, because Robolectric does not start it.
        Intent lista = AppTestSupport.started(dashboard, ListContratoActivity.class.getName());
        ListView contratos = Robolectric.buildActivity(ListContratoActivity.class, lista).setup().get().findViewById(R.id.listview);
        assertEquals(2, contratos.getAdapter().getCount());
        // Position 1 is the second of the two contracts. After the main looper idles, the
        // dashboard's text shows that contract.
        shadowOf(contratos).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("510002", descricao.getText().toString());

        ListAdapter familia = ((ListView) Robolectric.buildActivity(BeneficiarioActivity.class).setup().get().findViewById(R.id.listview)).getAdapter();
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < familia.getCount(); i++) {
            // Only GrupoFamiliaTO items are collected, so any other kind of row in the adapter is
            // skipped.
            if (familia.getItem(i) instanceof GrupoFamiliaTO) nomes.add(((GrupoFamiliaTO) familia.getItem(i)).getNome());
        }
        assertEquals(List.of("Pedro da Silva"), nomes);
    }
}
