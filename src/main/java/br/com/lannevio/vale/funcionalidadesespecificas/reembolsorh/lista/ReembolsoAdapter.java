/*
 * List adapter for reimbursement rows shown in a sticky-header list. Each row shows type,
 * protocol, request and payment dates, and the requested and released amounts, plus the icon,
 * label and color of the matching status group. Headers are an empty dummy layout, and each row's
 * header id is its numeric status, so rows are sectioned by status. match drives text filtering on
 * the type description and the protocol.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.util.LocationHelper;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoTO;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ReembolsoAdapter extends ListBaseAdapter<ReembolsoTO> implements StickyListHeadersAdapter {

    /**
     * Used only in getView, to find a row's status group by equality.
     */
    private final List<GrupoStatus> grupoStatusList;

    public ReembolsoAdapter(Context context, List<ReembolsoTO> entities, List<GrupoStatus> grupoStatusList) {
        super(context, entities);
        this.grupoStatusList=grupoStatusList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReembolsoTO item = getItem(position);

        // A recycled view is reused as is; only a missing one is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ly_item_listagem_reembolsocms, null);
        }

        AQuery aq = new AQuery(convertView);

        aq.id(R.id.textview_tipo_reembolso).text(item.getDescricaoTipoReembolso());

        aq.id(R.id.textview_protocolo).text(item.getProtocolo());
        // A missing date shows "-"; a present one is formatted as two-digit day, month and year.
        aq.id(R.id.textview_solicitacao).text(item.getDataSolicitacao() == null ? "-" : DataHelper.format(item.getDataSolicitacao(), "dd/MM/yy"));
        aq.id(R.id.textview_liberacao).text(item.getDataPagamento() == null ? "-" : DataHelper.format(item.getDataPagamento(), "dd/MM/yy"));
        // The release date, its label and the released amount always get the same color resource.
        aq.id(R.id.textview_liberacao).textColor(context.getResources().getColor(R.color.reembolso_cor3));
        aq.id(R.id.textview_liberacao_label).textColor(context.getResources().getColor(R.color.reembolso_cor3));
        aq.id(R.id.textview_valor_liberado).textColor(context.getResources().getColor(R.color.reembolso_cor3));

        NumberFormat currencyFormatPtBr = NumberFormat.getCurrencyInstance(LocationHelper.LOCALE_BRASIL);

        aq.id(R.id.textview_valor_solicitado).text(currencyFormatPtBr.format(item.getValorTotalDespesa()));

        // A null or zero reimbursed amount shows "-" instead of a zero currency value.
        if ((item.getValorTotalReembolsado() != null) && (item.getValorTotalReembolsado().doubleValue() != 0.0)) {
            aq.id(R.id.textview_valor_liberado).text(currencyFormatPtBr.format((item.getValorTotalReembolsado())));
        } else {
            aq.id(R.id.textview_valor_liberado).text("-");
        }

        int status = item.getStatus();
        // Builds a probe group from the status text so indexOf, which compares with equals, can
        // find the real group; the match therefore depends on how GrupoStatus.equals compares that
        // value.
        GrupoStatus groupStatus = new GrupoStatus(String.valueOf(status));

        int idx = grupoStatusList.indexOf(groupStatus);
        if (idx>=0){
            groupStatus = grupoStatusList.get(idx);
            aq.id(R.id.imageview).image(item.getImageFromString(groupStatus.getIcone()));
            // Color.parseColor throws IllegalArgumentException when the group's color string can't
            // be parsed.
            aq.id(R.id.textview_status).text(groupStatus.getDescricao()).textColor(Color.parseColor(groupStatus.getCor()));
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Always inflates a fresh dummy layout and ignores convertView, so headers carry no
        // content of their own.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.dummy_layout, null);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        ReembolsoTO reembolso = getItem(position);
        String str = String.valueOf(reembolso.getStatus());

        // The int status is turned into text, filtered, then parsed with Long.valueOf; status 4
        // gives the text "4" and header id 4, and rows sharing a status share a header.
        str = StringHelper.filtraTextoENumero(str);
        return Long.valueOf(str);
    }

    /**
     * True when either field, after the base class's normalize, contains filterUpper; filterUpper
     * is used unchanged here.
     */
    @Override
    public boolean match(ReembolsoTO to, String filterUpper) {
        return normalize(to.getDescricaoTipoReembolso()).contains(filterUpper) ||
        normalize(to.getProtocolo()).contains(filterUpper);
    }
}
