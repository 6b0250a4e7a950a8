/*
 * Binds reimbursements to the rows of a sticky-header list. Each row shows the protocol, service
 * type, request and payment dates, amounts, and a colored status with its icon. Rows are grouped
 * under headers named after the beneficiary. Status colors and icons come from the static map that
 * ProcessoGrupoStatus installs in ReembolsoST, so a status missing from that map shows no status
 * text or icon. Search filtering is inherited from ListBaseAdapter, and match decides which items
 * pass.
 */
package br.com.lannevio.reembolsopadrao.lista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.ReembolsoST;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ReembolsoAdapter extends ListBaseAdapter<Reembolso> implements StickyListHeadersAdapter {

  /**
   * Used by every header view to look up the beneficiary's name by matricula.
   */
  private final GrupoFamiliaDAO grupoFamiliaDAO;

  public ReembolsoAdapter(Context context, List<Reembolso> objects) {
    super(context, objects);
    grupoFamiliaDAO = new GrupoFamiliaDAO(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Reembolso reembolso = getItem(position);

    // Rows are recycled, so every field below is set on every call, including clearing or hiding
    // what a previous item showed.
    if (convertView == null) {
      // Cria a View Nova
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.ly_item_reembolso, null);
    }

    AQuery aq = new AQuery(convertView);

    aq.id(R.id.textview_protocolo).text("#" + reembolso.getProtocolo());
    aq.id(R.id.textview_tipo_reembolso).text(reembolso.getTipoServicoDescricao().trim());

    // Faz o parse da data

    try {
      // A missing or unparseable date leaves the field blank, without an error.
      Date data = DataHelper.parse(reembolso.getDataInclusao(), DataHelper.FormatoData.YYYYtcMMtcDD);
      aq.id(R.id.textview_data_solicitado).text(DataHelper.format(data, "dd/MM/yy"));
    } catch (Exception e) {
      // Nao exibe
      aq.id(R.id.textview_data_solicitado).text("");
    }

    try {
      Date data = DataHelper.parse(reembolso.getPrevisaoPagamento(), DataHelper.FormatoData.YYYYtcMMtcDD);
      aq.id(R.id.textview_data_liberacao).text(DataHelper.format(data, "dd/MM/yy"));
    } catch (Exception e) {
      // Nao exibe
      aq.id(R.id.textview_data_liberacao).text("");
    }

    // Formata os valores

    if (StringHelper.isNotBlank(reembolso.getValorApresentado())) {
      // The amount is parsed as a double and formatted as currency for the device locale. For
      // example, "1234.5" under a Brazilian locale shows as R$ 1.234,50.
      Double valor = Double.parseDouble(reembolso.getValorApresentado());
      aq.id(R.id.textview_valor_solicitado).text(DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(valor));
    } else {
      aq.id(R.id.textview_valor_solicitado).text("");
    }

    if (StringHelper.isNotBlank(reembolso.getValorReembolsado())) {
      Double valor = Double.parseDouble(reembolso.getValorReembolsado());
      aq.id(R.id.textview_valor_liberacao).text(DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(valor));
    } else {
      aq.id(R.id.textview_valor_liberacao).text("");
    }

    // Exibe o status e seu icone
    ReembolsoST reembolsoStatus = ReembolsoST.getMapaCores().get(reembolso.getStatusId());
    if (reembolsoStatus != null) {

      String txt1 = reembolso.getStatusDescricao();
      // Capitalizes only the first letter, so "EM ANALISE" becomes "Em analise". A null or
      // one-character description is shown unchanged.
      if (txt1 != null && txt1.length() > 1) txt1 = txt1.substring(0, 1).toUpperCase() + txt1.substring(1).toLowerCase();

      aq.id(R.id.textview_status).text(txt1).textColor(context.getResources().getColor(reembolsoStatus.getResCor())).visible();

      aq.id(R.id.imageview).image(reembolsoStatus.getResIcon()).visible();

      // The payment amount, label and date appear, in the paid color, only when the reimbursed
      // amount is above zero. Otherwise all three are removed from the layout.
      if (reembolso.getValorReembolsadoDouble() != null && reembolso.getValorReembolsadoDouble() > 0) {
        aq.id(R.id.textview_valor_liberacao).textColor(context.getResources().getColor(R.color.reembolso_pago)).visible();
        aq.id(R.id.textview_liberacao).textColor(context.getResources().getColor(R.color.reembolso_pago)).visible();
        aq.id(R.id.textview_data_liberacao).textColor(context.getResources().getColor(R.color.reembolso_pago)).visible();
      } else {
        aq.id(R.id.textview_valor_liberacao).gone();
        aq.id(R.id.textview_liberacao).gone();
        aq.id(R.id.textview_data_liberacao).gone();
      }

    } else {
      // Invisible rather than gone, so the space they take stays reserved. The payment fields
      // of a recycled row are removed.
      aq.id(R.id.textview_status).invisible();
      aq.id(R.id.imageview).invisible();
      aq.id(R.id.textview_valor_liberacao).gone();
      aq.id(R.id.textview_liberacao).gone();
      aq.id(R.id.textview_data_liberacao).gone();
    }

    return convertView;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    Reembolso resultadoTO = getItem(position);
    // Looks up the name by the matricula of the item at this position. An unknown matricula gives
    // an empty header.
    GrupoFamiliaTO grupoFamiliaTO = grupoFamiliaDAO.findByMatricula(resultadoTO.getMatriculaBeneficiario());
    String exibir = "";
    if (grupoFamiliaTO != null) {
      exibir = grupoFamiliaTO.getNome();
    }

    if (convertView == null) {

      // Cria a View Nova
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.ly_item_header_section, null);

    }

    // Associa AQuery com a view
    AQuery aq = new AQuery(convertView);

    aq.id(R.id.textview).text(exibir);

    return convertView;
  }

  /**
   * Rows with equal ids share one header, so a beneficiary's rows must stay adjacent in the list.
   * The matricula, after StringHelper.filtraTextoENumero, must parse as a long, or Long.valueOf
   * throws.
   */
  @Override
  public long getHeaderId(int position) {
    Reembolso resultadoTO = getItem(position);
    // Agrupa pela matrícula do beneficiário
    return Long.valueOf(StringHelper.filtraTextoENumero(resultadoTO.getMatriculaBeneficiario()));
  }

  @Override
  public boolean match(Reembolso item, String filtro) {
    return normalize(item.getMatriculaBeneficiario()).contains(filtro)
           || normalize(item.getNomeBeneficiario()).contains(filtro)
           || normalize(item.getChaveReembolso()).contains(filtro)
           || normalize(item.getStatusDescricao()).contains(filtro)
           || normalize(item.getTipoServicoDescricao()).contains(filtro);
  }

}
