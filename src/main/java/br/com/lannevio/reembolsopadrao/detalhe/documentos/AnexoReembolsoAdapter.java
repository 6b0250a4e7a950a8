/*
 * Fills each row of a list of reimbursement documents with the file name and an action label: the
 * open label when the document is downloaded, the download label otherwise. The label is tinted
 * with the client font color when one is set. Rows are reused through convertView, so each bound
 * field is rewritten on every call.
 */
package br.com.lannevio.reembolsopadrao.detalhe.documentos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.reembolsopadrao.model.DocumentoReembolso;
import br.com.lannevio.util.CustomizacaoCliente;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class AnexoReembolsoAdapter extends ArrayAdapter<DocumentoReembolso> {

    private final CustomizacaoCliente customizacaoCliente;

    public AnexoReembolsoAdapter(Context context, List<DocumentoReembolso> lista) {
        super(context, 0, lista);
        customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentoReembolso item = getItem(position);

        View view = convertView;
        if (view == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.ly_item_manual, null);
        }

        AQuery aq = new AQuery(view);

        aq.id(R.id.textview).text(item.getNomeArquivo());

        if (item.isDownloaded()) {
            aq.id(R.id.textview2).text(R.string.abrir);
        } else {
            aq.id(R.id.textview2).text(R.string.baixar);
        }
        // The color is applied only when it is non-null, so with no theme color a reused row keeps
        // whatever color its view already had.
        if (customizacaoCliente.getFontColorTheme() != null) {
            aq.id(R.id.textview2).textColor(customizacaoCliente.getFontColorTheme());
        }

        return view;
    }

}
