/*
 * Lists the attachments of one DespesaTO. The activity hands its intent extras to the nested Frag,
 * which reads the DespesaTO under DespesaTO.PARAM. Frag then binds that DespesaTO's arquivos to an
 * AnexoAdapter, which handles taps on each row.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ArquivoDetalheTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;

import com.bradebex.vale.R;

import java.util.List;

public class AnexoActivity extends ContainerFragActivity {

	@Override
	public Fragment getFragment() {
		Frag frag = new Frag();
		frag.setArguments(getIntent().getExtras());
		return frag;
	}

	public static class Frag extends ListFragmentBase {

        private CustomizacaoCliente customizacaoCliente;
		/**
		 * Set in onCreateView and read by refresh, so refresh depends on onCreateView having run
		 * first.
		 */
		private DespesaTO despesaTO;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			init(inflater);
			new AnalyticsHelper(getActivity()).trackScreen("Histórico Reembolso CMS");
			this.customizacaoCliente = new CustomizacaoCliente(getActivity());
			// The launching intent must carry a DespesaTO under DespesaTO.PARAM, because the cast
			// and the later getArquivos call depend on it.
			despesaTO = (DespesaTO) getArguments().getSerializable(DespesaTO.PARAM);
			if (FragmentExtended.isOnline(getActivity())) {
				refresh();
			} else {
				waitConnection();
			}
			refresh();
			return mainView;
		}

		@Override
		protected void refresh() {
			// Rebinds the list from the DespesaTO already in memory, so no data is fetched here.
			fillFields(despesaTO.getArquivos());
		}

		/**
		 * Each call sets a new adapter over the given list. The transparent selector removes the
		 * pressed highlight, since taps are handled by the row layout's own listener.
		 */
		private void fillFields(List<ArquivoDetalheTO> arquivos) {
			this.listView.setAdapter(new AnexoAdapter(getActivity(), arquivos));
			this.listView.setSelector(android.R.color.transparent);
			showListview();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.anexos);
	}
}
