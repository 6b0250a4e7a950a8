/*
 * Shows a dialog with no title and a transparent background, listing the provider's name, the
 * formatted CPF or CNPJ, and the city and state where the service took place. newInstance packs
 * the list item and the detail item into the argument bundle as Serializable values, and
 * onCreateView reads them back by the same keys. Both objects must therefore be non-null and the
 * keys must stay in step; the detail key matches ReembolsoDetalheTO.PARAM. A client customization
 * color, when present, recolors the header.
 */
package br.com.lannevio.reembolso.detalhe;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

public class PrestadorDialog extends DialogFragment {

    /**
     * The data goes through the argument bundle, which the fragment keeps when it is re-created,
     * instead of through instance fields.
     */
    public static DialogFragment newInstance(ReembolsoListTO reembolsoListTO, ReembolsoDetalheTO reembolsoDetalheTO) {
        DialogFragment dialogFragment = new PrestadorDialog();
        Bundle params = new Bundle();
        params.putSerializable("paramReembolsoListTO", reembolsoListTO);
        params.putSerializable("paramReebbolsoDetalheTO", reembolsoDetalheTO);
        dialogFragment.setArguments(params);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDetalhesPrestador = View.inflate(getActivity(), R.layout.ly_detalhe_prestador_dialog, null);

        ReembolsoListTO reembolsoListTO = (ReembolsoListTO) getArguments().getSerializable("paramReembolsoListTO");
        ReembolsoDetalheTO reembolsoDetalheTO = (ReembolsoDetalheTO) getArguments().getSerializable("paramReebbolsoDetalheTO");
        CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getActivity());

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        AQuery aqDialog = new AQuery(viewDetalhesPrestador);
        aqDialog.id(R.id.textview_nome_prestador).text(reembolsoListTO.getRedeNaoReferenciadaDescricao());
        String cpfCnpj = reembolsoListTO.getRedeNaoReferenciadaCpfCnpj();
        // An 11-character value is formatted as a CPF; any other length goes to the CNPJ
        // formatter.
        if (cpfCnpj.length() == 11) {
            cpfCnpj = CPFCNPJHelper.formatarCpf(cpfCnpj);
        } else {
            cpfCnpj = CPFCNPJHelper.formatarCnpj(cpfCnpj);
        }
        aqDialog.id(R.id.textview_cpf).text(cpfCnpj);
        aqDialog.id(R.id.textview_cidade).text(reembolsoDetalheTO.getAtendimentoCidadeDescricao());
        aqDialog.id(R.id.textview_estado).text(reembolsoDetalheTO.getAtendimentoEstadoDescricao());

        if (customizacaoCliente.getFontColorTheme() != null) {
            TextView header = (TextView) viewDetalhesPrestador.findViewById(R.id.textview_header);
            // The header's background in the layout must be a GradientDrawable, or this cast
            // throws ClassCastException.
            GradientDrawable background = (GradientDrawable) header.getBackground();
            background.setColor(customizacaoCliente.getFontColorTheme());
        }
        return viewDetalhesPrestador;
    }
}
