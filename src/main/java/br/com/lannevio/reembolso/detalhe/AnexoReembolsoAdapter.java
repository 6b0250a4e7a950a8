/*
 * Shows each attachment of a list as a row holding its file name and an action label, open once
 * downloaded and download otherwise. Rows are inflated once and reused through convertView, with
 * AQuery binding the two text views, and the label takes the client's theme font color when one is
 * set.
 */
package br.com.lannevio.reembolso.detalhe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.reembolso.ReembolsoListTO.AnexoTO;
import br.com.lannevio.util.CustomizacaoCliente;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class AnexoReembolsoAdapter extends ArrayAdapter<AnexoTO> {

    private final CustomizacaoCliente customizacaoCliente;

    /**
     * The layout resource passed up is 0 because getView inflates its own row layout. The client
     * customization is read once here and reused for every row.
     */
    public AnexoReembolsoAdapter(Context context, List<AnexoTO> lista) {
        super(context, 0, lista);
        customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnexoTO item = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ly_item_manual, null);
        }

        AQuery aq = new AQuery(convertView);

        aq.id(R.id.textview).text(item.getArquivoNome());

        // The label follows the item's downloaded flag, so a row redrawn after the download
        // receiver changed that flag shows the current state.
        if (item.isDownloaded()) {
            aq.id(R.id.textview2).text(R.string.abrir);
        } else {
            aq.id(R.id.textview2).text(R.string.baixar);
        }

        // The color is applied only when the customization returns one; otherwise the layout's own
        // color stays.
        if (customizacaoCliente.getFontColorTheme() != null) {
            aq.id(R.id.textview2).textColor(customizacaoCliente.getFontColorTheme());
        }

        return convertView;
    }
}
