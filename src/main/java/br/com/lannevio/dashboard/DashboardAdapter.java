/*
 * Binds each FuncionalidadeTP in the list to a dashboard item view, showing the client-customized
 * label, an optional label color, and either the item's dashboard image or no image when the item
 * has none.
 */
package br.com.lannevio.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.util.CustomizacaoCliente;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

/**
 * Adapter for one page of the dashboard grid; the CustomizacaoCliente built in the constructor
 * supplies the label text and color for every item.
 */
public class DashboardAdapter extends ArrayAdapter<FuncionalidadeTP> {
    private final CustomizacaoCliente customizacaoCliente;

    public DashboardAdapter(final Context context, List<FuncionalidadeTP> manualTOList) {
        // getView is overridden and inflates its own layout, so the resource id given to the
        // superclass is not used there.
        super(context, -1, manualTOList);
        customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view keeps its old content, so the label text and the image visibility below
        // are set again on every call for the current item.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ly_item_dashboard, null);
        }

        final FuncionalidadeTP item = getItem(position);

        AQuery aq = new AQuery(convertView);

        aq.id(R.id.textview).text(customizacaoCliente.getLabelDashboard(item));

        if (customizacaoCliente.getFontColorLabelDashboard() != null) {
            aq.id(R.id.textview).textColor(customizacaoCliente.getFontColorLabelDashboard());
        }

        // -1 marks an item without a dashboard image; GONE removes the image's space, and
        // visible() in the other branch undoes a GONE left on a recycled view.
        if (item.getResDashImage() == -1) {
            aq.id(R.id.image).gone();
        } else {
            aq.id(R.id.image).image(item.getResDashImage()).visible();
        }

        return convertView;
    }

}
