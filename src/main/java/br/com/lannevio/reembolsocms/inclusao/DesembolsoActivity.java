/*
 * Lets the user pick a disbursement type and returns it to the calling screen. The fragment loads
 * the types from the refund service in a background task and shows them through DesembolsoAdapter.
 * Tapping a row sets RESULT_OK with the chosen item under "desembolsoTOPara" and finishes the
 * activity. The load starts in onCreateView when online, and otherwise waitConnection is called.
 * refresh reruns the load and is also what the retry dialog calls.
 */
package br.com.lannevio.reembolsocms.inclusao;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.reembolsocms.to.DesembolsoTO;
import br.com.lannevio.to.CriticaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesembolsoActivity extends ContainerFragActivity {
	private CustomizacaoCliente customizacaoCliente;

	@Override
	public String getActivityTitle() {
		return getString(R.string.tipo_desembolso);
	}

	@Override
	public Fragment getFragment() {
		DesembolsoFragment f = new DesembolsoFragment();
		f.setArguments(getIntent().getExtras());
		return f;
	}

	public static class DesembolsoFragment extends ListFragmentBase  {
		private Processo processo;
		private CustomizacaoCliente customizacaoCliente;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			customizacaoCliente = new CustomizacaoCliente(getContext());
			init(inflater);
			AnalyticsHelper analyticsHelper = new AnalyticsHelper(getActivity());
			analyticsHelper.trackScreen("Desembolso Reembolso");
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter holds DesembolsoTO items, so the cast matches what the list
					// shows.
					DesembolsoTO desembolsoTO = (DesembolsoTO) parent.getAdapter().getItem(position);
					Intent intent = new Intent();
					intent.putExtra("desembolsoTOPara", desembolsoTO);
					DesembolsoFragment.this.getActivity().setResult(DesembolsoActivity.RESULT_OK, intent);
					DesembolsoFragment.this.getActivity().finish();
				}
			});
			if (FragmentExtended.isOnline(getActivity())) {
				refresh();
			} else {
				waitConnection();
			}
			return mainView;
		}

		@Override
		protected void refresh() {
			if (FragmentExtended.isOnline(getActivity())) {
				if (processo != null) {
					processo.cancel(true);
				}
				processo = new Processo();
				processo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				FragmentExtended.toastResource(getActivity(), R.string.offline);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		class Processo extends AsyncTask<Void, String, Boolean> {
			private static final String TAG = "DesembolsoListProcesso";
			/**
			 * Starts empty and is replaced only when the reply has at least one item.
			 */
			protected List<DesembolsoTO> itens = new ArrayList<>();
			private RetornoListaComCriticaGenericWS<DesembolsoTO,CriticaTO> retornoWS;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					// When offline, this block is skipped and the method falls through to return
					// false.
					if (FragmentExtended.isOnline(getActivity())) {
						try {
							ObjectMapper mapper = ProcessoConfiguracao.mapper;
							JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaGenericWS.class, DesembolsoTO.class, CriticaTO.class);
							Map<String, String> params = new HashMap<>();
							String operadora = customizacaoCliente.getIdOperadora();
							params.put("id_operadora", operadora);
							String url = customizacaoCliente.getUrlBaseReembolsoCMS() + "Desembolso/listarApi";
							String json = new RequestHelper(getContext()).get(TAG, url, params);
							retornoWS = mapper.readValue(json, type);
							// A missing reply or missing data is a failure. An empty list is a
							// success that ends with an empty adapter.
							if (retornoWS != null && retornoWS.getData() != null) {
								if(retornoWS.getData().size() > 0) {
									itens = retornoWS.getData();
								}
								return true;
							} else {
								return false;
							}
						} catch (UnknownHostException uhe) {
							LogHelper.log(uhe);
							return false;
						}
					}
				} catch (Exception e) {
					LogHelper.log(e);
					return false;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A task cancelled by refresh leaves the list and progress view as they are.
				if (this.isCancelled()) {
					return;
				}
				if (!result) {
					AlertAndroid.showRetryDialog(getActivity(), (dialog, which) -> refresh());
				} else {
					// A reply with status false shows its critiques and hides the progress view,
					// and the list is not filled.
					if (retornoWS != null && !retornoWS.getStatus()) {
						AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
						progress.setVisibility(View.GONE);
					} else {
						// Falls back to an empty list so the adapter never gets a null source.
						List<DesembolsoTO> itensResultado = Collections.emptyList();
						if (itens != null && itens.size() > 0) {
							itensResultado = itens;
						}
						progress.setVisibility(View.GONE);
						DesembolsoAdapter adapter = new DesembolsoAdapter(getActivity(), itensResultado);
						listView.setAdapter(adapter);
					}
				}
			}
		}
	}
}
