/*
 * Shows one reimbursement's detail as a list with a header and footer. onCreateView reads the
 * Reembolso summary from the arguments. If the device is online it starts a ProcessoDetalheImpl
 * fetch; otherwise it calls waitConnection. When the fetch finishes, onPostExecute takes one of
 * three paths: a failure alert, a CriticaFrag for a negative reply, or storing the first detail
 * and calling fillFields to bind the header, footer and item rows. Opening the documents screen
 * needs storage write permission, so the launch happens either directly or from
 * onRequestPermissionsResult.
 */
package br.com.lannevio.reembolsopadrao.detalhe;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.reembolsopadrao.detalhe.documentos.AnexosReembolsoActivity;
import br.com.lannevio.reembolsopadrao.detalhe.historico.HistoricoReembolsoActivity;
import br.com.lannevio.reembolsopadrao.detalhe.prestador.PrestadorDialog;
import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.reembolsopadrao.model.ReembolsoDetalhe;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DetalheReembolsoFragment extends ListFragmentBase {
	/**
	 * Request code that ties the permission result back to the documents-screen launch.
	 */
	private static final int PERMISSAO_DOCUMENTOS = 100;
	/**
	 * Set only in onPostExecute from the reply's first element, so fillFields and the documents
	 * launch depend on a completed fetch.
	 */
	private ReembolsoDetalhe reembolsoDetalhe;
	private CustomizacaoCliente customizacaoCliente;
	private View viewHeader;
	private View viewFooter;
	/**
	 * Running fetch, kept so refresh and onDestroy can cancel it.
	 */
	private ProcessoDetalhe processo;
	/**
	 * Summary passed by the caller under "Reembolso.PARAM". It is the fetch's input and the source
	 * of most header and footer values.
	 */
	private Reembolso reembolsoListTO;
	private GrupoFamiliaDAO grupoFamiliaDAO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init(inflater);

		// Header and footer are inflated without a parent here and only attached to the list in
		// fillFields.
		viewHeader = inflater.inflate(R.layout.ly_detalhe_reembolso_header,
				null);
		viewFooter = inflater.inflate(R.layout.ly_detalhe_reembolso_footer,
				null);
		// The delete button of the shared footer layout is hidden on this screen.
		viewFooter.findViewById(R.id.botao_excluir)
				.setVisibility(View.GONE);

		customizacaoCliente = new CustomizacaoCliente(getActivity());
		reembolsoListTO = getArguments().getParcelable(
				"Reembolso.PARAM");

		if (FragmentExtended.isOnline(getActivity())) {
			refresh();
		} else {
			waitConnection();
		}
		setHasOptionsMenu(true);
		return mainView;
	}

	@Override
	protected void refresh() {
		// Cancelling the previous task means only the latest one updates the UI, since
		// onPostExecute returns early once cancelled.
		if (processo != null)
			processo.cancel(true);
		processo = new ProcessoDetalheImpl(getContext());
		AsynctaskHelper.executeAsyncTask(processo, reembolsoListTO);
	}

	/**
	 * Must run after reembolsoDetalhe is set. Documents and item rows come from the detail, and
	 * the other values come from the summary reembolsoListTO.
	 */
	private void fillFields() {
		grupoFamiliaDAO = new GrupoFamiliaDAO(getActivity());

		AQuery aq = new AQuery(viewHeader);

		/*
		 * Header
		 */
		aq.id(R.id.textview_protocolo).text(
				"#" + reembolsoListTO.getProtocolo());
		aq.id(R.id.textview_data).text(R.string.enviado_dia_,
				reembolsoListTO.getDataInclusaoFormatada());
		aq.id(R.id.textview_status).text(reembolsoListTO.getStatusDescricao())
				.textColor(getResources().getColor(R.color.theme_color));

		// The requester name is shown only when the beneficiary's matricula is found through the
		// local family-group DAO.
		GrupoFamiliaTO grupoFamiliaTO = grupoFamiliaDAO
				.findByMatricula(reembolsoListTO.getMatriculaBeneficiario());
		if (grupoFamiliaTO != null)
			aq.id(R.id.textview_solicitante).text(grupoFamiliaTO.getNome())
					.visible();
		aq.id(R.id.textview_prestador).text(reembolsoListTO.getNomePrestador());
		aq.id(R.id.layout_prestador).clickable(true)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogFragment dialogPrestador = PrestadorDialog
								.newInstance(reembolsoListTO);

						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.add(dialogPrestador, "dialogPrestador")
								.commit();
					}
				});

		// The font colour override is applied only when the customization supplies one.
		if (customizacaoCliente.getFontColorTheme() != null) {
			aq.id(R.id.textview_prestador).textColor(
					customizacaoCliente.getFontColorTheme());
			aq.id(R.id.textview_documentos).textColor(
					customizacaoCliente.getFontColorTheme());
		}

		aq.id(R.id.layout_status).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History opens only when isOnlineWithPopup returns true, and it gets the same
				// summary under the same key.
				if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
					Intent i = new Intent(getActivity(), HistoricoReembolsoActivity.class);
					i.putExtra("Reembolso.PARAM", reembolsoListTO);
					startActivity(i);
				}
			}
		});

		// The documents row is shown and made clickable only when the detail has at least one
		// document.
		if (reembolsoDetalhe.getDocumentos() != null
				&& !reembolsoDetalhe.getDocumentos().isEmpty()) {
			aq.id(R.id.divider_documentos_header).visible();
			aq.id(R.id.divider_documentos_footer).visible();
			aq.id(R.id.layout_documentos_enviados).visible()
                            .clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without the permission it requests it; the launch then
                                    // happens in onRequestPermissionsResult, and if the user
                                    // denies it nothing opens.
                                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSAO_DOCUMENTOS);
                                    } else {
                                        Intent i = new Intent(getActivity(), AnexosReembolsoActivity.class);
                                        i.putExtra("Reembolso.ReembolsoDetalhe", reembolsoDetalhe);
                                        startActivity(i);
                                    }
                                }
                            });
		}
		if (StringHelper.isNotBlank(reembolsoListTO.getObservacao())) {
			aq.id(R.id.divider_observacao).visible();
			aq.id(R.id.layout_observacao).visible();
			aq.id(R.id.textview_observacoes).text(
					reembolsoListTO.getObservacao().trim());
		}

		AQuery aqFooter = new AQuery(viewFooter);
		// Amounts use the device's default-locale currency format, e.g. 150.5 under en-US renders
		// "$150.50".
		aqFooter.id(R.id.textview_vlr_solicitado).text(
				DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(
						reembolsoListTO.getValorApresentadoDouble()));
		aqFooter.id(R.id.textview_vlr_aprovado).text(
				DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(
						reembolsoListTO.getValorReembolsadoDouble()));

		// Passing false makes the header and footer unselectable. They are added before
		// setAdapter, an order some platform versions require for header views.
		listView.addHeaderView(viewHeader, null, false);
		listView.setHeaderDividersEnabled(false);
		listView.addFooterView(viewFooter, null, false);

		listView.setAdapter(new ItemReembolsoAdapter(getActivity(),
				reembolsoDetalhe.getItens()));
		listView.setSelector(android.R.color.transparent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// grantResults is checked for length because an interrupted permission request delivers an
		// empty array.
		if (requestCode == PERMISSAO_DOCUMENTOS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent i = new Intent(getActivity(), AnexosReembolsoActivity.class);
			i.putExtra("Reembolso.ReembolsoDetalhe", reembolsoDetalhe);
			startActivity(i);
		}
	}

	/**
	 * Connects the background fetch to this fragment's progress, list and dialogs.
	 */
	private class ProcessoDetalheImpl extends ProcessoDetalhe {

		public ProcessoDetalheImpl(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		/**
		 * True when there is no reply, or when the reply is positive but has no data. A negative
		 * reply is not counted as missing, so it reaches the criticism branch.
		 */
		private boolean semDetalhe(RetornoListaComCriticaWS<ReembolsoDetalhe> retornoWS) {
			return retornoWS == null || (retornoWS.getStatus()
					&& (retornoWS.getData() == null || retornoWS.getData().isEmpty()));
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// A cancelled task does no UI work, including one cancelled by refresh or onDestroy.
			if (isCancelled())
				return;

			FragmentTransaction ft = getFragmentManager().beginTransaction();

			// On a network or parsing failure, or a positive reply without detail, a non-cancelable
			// alert appears whose button closes the activity.
			if (!success || semDetalhe(super.getRetornoWS())) {
				AlertDialogFragment alert = AlertDialogFragment.newInstance(
						R.string.informacao, R.string.falha_acesso_servidor);
				alert.setCancelable(false);
				alert.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				});
				// commitAllowingStateLoss keeps the commit from throwing if the activity state was
				// already saved.
				ft.add(alert, "AlertDialogFragment").commitAllowingStateLoss();
			} else {
				RetornoListaComCriticaWS<ReembolsoDetalhe> retornoWS = super
						.getRetornoWS();

				// A negative status shows the reply's criticism list in a CriticaFrag, with the
				// criticaCloseActivityParam flag set to true.
				if (retornoWS != null && !retornoWS.getStatus()) {
					CriticaFrag frag = new CriticaFrag();
					Bundle bundle = new Bundle();
					bundle.putSerializable("criticaCloseActivityParam", true);
					// The list is copied into an ArrayList because the Bundle entry must be
					// Serializable.
					bundle.putSerializable("criticaTOList", new ArrayList<>(
							retornoWS.getCriticaList()));
					frag.setArguments(bundle);
					getFragmentManager().beginTransaction().add(frag, null)
							.commitAllowingStateLoss();
				} else {
					showListview();
					// semDetalhe already ruled out null or empty data here. Only the first detail
					// is used; any further elements are ignored.
					reembolsoDetalhe = retornoWS.getData().get(0);
					fillFields();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops a late result from touching a destroyed fragment, through the
		// isCancelled check.
		if (processo != null)
			processo.cancel(true);
	}
}
