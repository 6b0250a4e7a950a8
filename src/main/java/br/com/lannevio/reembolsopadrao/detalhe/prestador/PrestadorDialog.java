/*
 * Shows a reimbursement's provider in a dialog: the name, a CPF or CNPJ, the city and the state,
 * read from the Reembolso that newInstance puts in the arguments. onCreateView inflates the
 * layout, removes the dialog's title and background, fills the fields through AQuery and, when the
 * client customization has a theme color, recolors the header.
 */
package br.com.lannevio.reembolsopadrao.detalhe.prestador;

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

import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

public class PrestadorDialog extends DialogFragment {

    /**
     * Stores the Reembolso as a Parcelable under "Reembolso.PARAM". onCreateView reads it back
     * with the same key, so the two must change together.
     */
    public static DialogFragment newInstance(Reembolso r) {
        DialogFragment f = new PrestadorDialog();
        Bundle args = new Bundle();
        args.putParcelable("Reembolso.PARAM", r);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDetalhesPrestador = View.inflate(getActivity(), R.layout.ly_detalhe_prestador_dialog, null);

        Reembolso reembolso = getArguments().getParcelable("Reembolso.PARAM");

        CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getActivity());

        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout's own shape is drawn. A touch outside the dialog dismisses it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        AQuery aqDialog = new AQuery(viewDetalhesPrestador);

        aqDialog.id(R.id.textview_nome_prestador).text(reembolso.getNomePrestador());

        String cpfCnpj = reembolso.getCpfCnpjPrestador();
        if (StringHelper.isNotBlank(cpfCnpj)) {
            // A value of exactly 11 characters is formatted as a CPF. Any other non-blank length,
            // such as 14, goes to the CNPJ formatter.
            if (cpfCnpj.length() == 11) {
                cpfCnpj = CPFCNPJHelper.formatarCpf(cpfCnpj);
            } else {
                cpfCnpj = CPFCNPJHelper.formatarCnpj(cpfCnpj);
            }
            aqDialog.id(R.id.textview_cpf).text(cpfCnpj);
        } else {
            aqDialog.id(R.id.cpf_layout).gone();
            aqDialog.id(R.id.cpf_divider).gone();
        }

        aqDialog.id(R.id.textview_cidade).text(reembolso.getCidade());
        aqDialog.id(R.id.textview_estado).text(reembolso.getEstado());

        // Customização da cor
        if (customizacaoCliente.getFontColorTheme() != null) {
            TextView header = (TextView) viewDetalhesPrestador.findViewById(R.id.textview_header);
            // The header's background must be a GradientDrawable for this cast to work; setColor
            // fills it with the theme color.
            GradientDrawable background = (GradientDrawable) header.getBackground();
            background.setColor(customizacaoCliente.getFontColorTheme());
        }

        return viewDetalhesPrestador;
    }

}
