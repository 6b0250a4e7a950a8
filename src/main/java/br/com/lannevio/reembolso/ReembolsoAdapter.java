/*
 * Binds reimbursement requests to list rows and to sticky section headers. getView fills one row
 * per request, setting colours and visibility from its ReembolsoST status. getHeaderId groups rows
 * by beneficiary registration number, and getHeaderView shows that beneficiary's name, looked up
 * through GrupoFamiliaDAO. match decides whether a request passes the search filter.
 */
package br.com.lannevio.reembolso;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ReembolsoAdapter extends ListBaseAdapter<ReembolsoListTO> implements StickyListHeadersAdapter {
	
	/**
	 * Looks up beneficiary names for the headers. It is created once per adapter from the
	 * adapter's context.
	 */
	private final GrupoFamiliaDAO grupoFamiliaDAO;
	
	public ReembolsoAdapter(Context context,
			List<ReembolsoListTO> lista) {
		super(context, lista);
		
		grupoFamiliaDAO = new GrupoFamiliaDAO(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReembolsoListTO item = getItem(position);
		
		// Rows are recycled, so the layout is inflated only when no old view is passed in. Every
		// field below must therefore be set again on each call.
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ly_item_reembolso_fiat, null);
		}
		
		AQuery aq = new AQuery(convertView);
		
		aq.id(R.id.textview_protocolo)
			.text("#" + item.getProtocoloNumero());
		aq.id(R.id.textview_tipo_reembolso)
			.text(item.getServicoDescricao().trim());
		aq.id(R.id.textview_data_solicitado)
			.text(item.getDtProtocoloFormatada());
		aq.id(R.id.textview_data_liberacao)
			.text(item.getDtPrevisaoFormatada());
		aq.id(R.id.textview_valor_solicitado)
			.text(DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(item.getTotalVlrApresentado()));
		aq.id(R.id.textview_valor_liberacao)
			.text(DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(item.getTotalVlrReembolso()));
			
		// Every branch below sets the visibility of the three release views and of the status text
		// and icon. This keeps a recycled row from showing another request's state.
		ReembolsoST reembolsoST = item.getReembolsoST();
		if (reembolsoST != null) {
			aq.id(R.id.textview_status)
				.text(reembolsoST.getResDescIcon())
				.textColor(context.getResources().getColor(reembolsoST.getResColor()))
				.visible();
			
			aq.id(R.id.imageview)
				.image(reembolsoST.getResIcon())
				.visible();
			
			// Only PAGO and APROVADO show the release value and date, in the paid colour and the
			// secondary text colour respectively. Other statuses hide these views with gone, which
			// frees their space.
			if (reembolsoST == ReembolsoST.PAGO) {
				aq.id(R.id.textview_valor_liberacao)
					.textColor(context.getResources().getColor(R.color.reembolso_pago))
					.visible();
				
				aq.id(R.id.textview_liberacao)
					.textColor(context.getResources().getColor(R.color.reembolso_pago))
					.visible();
				
				aq.id(R.id.textview_data_liberacao)
					.textColor(context.getResources().getColor(R.color.reembolso_pago))
					.visible();
				
			} else if (reembolsoST == ReembolsoST.APROVADO) {
				aq.id(R.id.textview_valor_liberacao)
					.textColor(context.getResources().getColor(R.color.secundary_text))
					.visible();
				
				aq.id(R.id.textview_liberacao)
					.textColor(context.getResources().getColor(R.color.secundary_text))
					.visible();
				
				aq.id(R.id.textview_data_liberacao)
					.textColor(context.getResources().getColor(R.color.secundary_text))
					.visible();
				
			} else {
				aq.id(R.id.textview_valor_liberacao)
					.gone();
				
				aq.id(R.id.textview_liberacao)
					.gone();
				
				aq.id(R.id.textview_data_liberacao)
					.gone();
			}
		} else {
			aq.id(R.id.textview_valor_liberacao)
				.gone();
			
			aq.id(R.id.textview_liberacao)
				.gone();
			
			aq.id(R.id.textview_data_liberacao)
				.gone();
			
			// invisible, unlike gone, keeps the status and icon space in the row layout.
			aq.id(R.id.textview_status)
				.invisible();
			
			aq.id(R.id.imageview)
				.invisible();
		}

		return convertView;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ReembolsoListTO item = getItem(position);
		
		//Nome do beneficiário
		GrupoFamiliaTO grupoFamiliaTO = grupoFamiliaDAO.findByMatricula(item.getMatriculaBeneficiario());
		// The header name comes from the local DAO, not from the item's own name field. An unknown
		// registration gives an empty header.
		String nome = (grupoFamiliaTO != null ? 
				grupoFamiliaTO.getNome() : "");

		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ly_item_header_section, null);
			
		}
		
		//Atribui o nome do beneficiário à view de Header
		AQuery aq = new AQuery(convertView);
		aq.id(R.id.textview).text(nome);
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		ReembolsoListTO item = getItem(position);
		// The registration string is parsed as a long; for example, "00123" gives 123.
		// StickyListHeaders starts a new header wherever this id changes between neighbouring
		// rows.
		return Long.valueOf(item.getMatriculaBeneficiario());
	}

	@Override
	public boolean match(ReembolsoListTO item, String filtro) {
		// A request matches when the filter text is a substring of the normalized form of any of
		// five fields: registration, beneficiary name, protocol number, status description or
		// service description.
		return normalize(item.getMatriculaBeneficiario()).contains(filtro)
				|| normalize(item.getNomeBeneficiario()).contains(filtro)
				|| normalize(item.getProtocoloNumero()).contains(filtro)
				|| normalize(item.getProtocoloStatusDescricao()).contains(filtro)
				|| normalize(item.getServicoDescricao()).contains(filtro);
	}

}
