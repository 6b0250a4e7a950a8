/*
 * Binds each DespesaTO of the list to a row, reusing the recycled view that ArrayAdapter passes in
 * when there is one. The resource id 0 given to the superclass is never used, because getView
 * inflates its own layout. Each row formats its values itself: the date through DataHelper, and
 * both amounts as currency in LocationHelper.LOCALE_BRASIL.
 */
package br.com.lannevio.reembolsocms.detalhe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.reembolsocms.to.DespesaTO;
import br.com.lannevio.util.LocationHelper;
import br.com.tcsistemas.common.date.DataHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * Expense rows of a CMS reimbursement's detail: type, member, date, amount asked and reimbursed,
 * and how many files were sent.
 */
public class ItemReembolsoAdapter extends ArrayAdapter<DespesaTO> {

    public ItemReembolsoAdapter(Context context, List<DespesaTO> despesas) {
        super(context, 0, despesas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is offered. Every field is then written again below,
        // so a reused row shows only the current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ly_reembolso_rh_item_despesa, null);
        }
        DespesaTO despesa = getItem(position);
        // A new currency formatter is created for every row that is drawn.
        NumberFormat format = NumberFormat.getCurrencyInstance(LocationHelper.LOCALE_BRASIL);

        AQuery aq = new AQuery(convertView);
        // The true argument makes AQuery hide the view when the text is null or empty, instead of
        // showing a blank line.
        aq.id(R.id.textview_tipo_despesa).text(despesa.getDescricaoTipoReembolso(), true);
        aq.id(R.id.textview_nome).text(despesa.getNomeaUtilizador(), true);
        // A missing date shows "-" and is never passed to DataHelper.format.
        aq.id(R.id.textview_data).text(despesa.getData() == null ? "-" : DataHelper.format(despesa.getData()));
        aq.id(R.id.textview_valor).text(format.format(despesa.getValorDespesa()));
        aq.id(R.id.textview_valor_reembolsado).text(format.format(despesa.getValorReembolso()));
        // A null attachment list counts as zero. The row shows the attachments label followed by
        // the count in parentheses, e.g. " (2)" for two files.
        int arquivos = despesa.getArquivos() == null ? 0 : despesa.getArquivos().size();
        aq.id(R.id.textview_anexos).text(getContext().getString(R.string.anexos) + " (" + arquivos + ")");
        return convertView;
    }
}
