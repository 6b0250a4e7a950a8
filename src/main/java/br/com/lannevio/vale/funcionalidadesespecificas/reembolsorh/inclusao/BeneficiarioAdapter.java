/*
 * Binds family records to list rows showing the name, a holder or dependant label, the
 * registration number and a radio button. A tap on the radio button is passed to the listener
 * given to setBeneficiarioSelectListener. A row shows as checked when its record's id matches the
 * record given to setGrupoFamiliaTOSelecionado.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatRadioButton;

import br.com.lannevio.atualizacaocadastral.inclusao.BeneficiarioSelectListener;
import br.com.lannevio.to.GrupoFamiliaTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class BeneficiarioAdapter extends ArrayAdapter<GrupoFamiliaTO> {

    private GrupoFamiliaTO grupoFamiliaTOSelecionado;
    private BeneficiarioSelectListener beneficiarioSelectListener;

    public BeneficiarioAdapter(Context context, List<GrupoFamiliaTO> objects) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // ArrayAdapter default.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // The list passes back a used row as convertView when it has one, so the fields below are
        // set again on every call for the item now at this position.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.ly_item_beneficiario_atualizacao, null);
        } else {
            v = convertView;
        }

        final GrupoFamiliaTO item = getItem(position);

        AQuery aq = new AQuery(v);
        aq.id(R.id.textview_nome).text(item.getNome());
        String tipoBeneficiario = item.isTitular() ? "Titular" : "Dependente";
        aq.id(R.id.textview_descricao).
                visible().
                text(tipoBeneficiario, true);

        aq.id(R.id.textview_matricula).text(item.getMatricula());

        // The click listener is attached only if a listener was set before the row is bound; in
        // the beneficiary screen it is set right after the adapter is built.
        AppCompatRadioButton radioButton = (AppCompatRadioButton) v.findViewById(R.id.radio);
        if (beneficiarioSelectListener != null) {
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beneficiarioSelectListener.onClick(item);
                }
            });
        }
        // With no record selected, no row is checked.
        boolean checked = grupoFamiliaTOSelecionado != null && grupoFamiliaTOSelecionado.getId() == (item.getId());
        radioButton.setChecked(checked);

        // The last row hides its divider: with 3 items, position 2 is made invisible and positions
        // 0 and 1 visible. invisible keeps the divider's space, unlike gone.
        if (position == getCount() - 1) {
            aq.id(R.id.divider).invisible();
        } else {
            aq.id(R.id.divider).visible();
        }

        return v;
    }

    public void setGrupoFamiliaTOSelecionado(GrupoFamiliaTO grupoFamiliaTOSelecionado) {
        this.grupoFamiliaTOSelecionado = grupoFamiliaTOSelecionado;
    }

    public GrupoFamiliaTO getGrupoFamiliaTOSelecionado() {
        return grupoFamiliaTOSelecionado;
    }

    public void setBeneficiarioSelectListener(BeneficiarioSelectListener beneficiarioSelectListener) {
        this.beneficiarioSelectListener = beneficiarioSelectListener;
    }
}
