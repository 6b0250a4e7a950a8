/*
 * Collects the receipt items of a reimbursement request. The hosting activity wraps a fragment and
 * hands it its intent extras as arguments, and the fragment reads the family group, procedure and
 * provider from them. The user picks receipt type, service, state and city in child activities
 * started for result, and picks the date in a dialog. Each pick arrives in onActivityResult, which
 * stores the chosen object and calls updateButtons. The add button snapshots the current
 * selections and fields into a ServicoReembolsoTO appended to an in-memory list shown in the
 * ListView, and the next button opens the third step.
 */
package br.com.lannevio.reembolso.inclusao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.AndroidUtils;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.reembolso.inclusao.cidade.CidadeReembolsoActivity;
import br.com.lannevio.reembolso.inclusao.estado.EstadoComprovanteActivity;
import br.com.lannevio.reembolso.inclusao.procedimento.ServicoActivity;
import br.com.lannevio.reembolso.inclusao.tipocomprovante.TipoComprovanteActivity;
import br.com.lannevio.to.CidadeReembolsoTO;
import br.com.lannevio.to.EstadoReembolsoTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.PrestadorReembolsoTO;
import br.com.lannevio.to.ProcedimentoReembolsoTO;
import br.com.lannevio.to.TipoComprovanteReembolsoTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.tcsistemas.common.date.DataHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class InclusaoParte2Activity extends ContainerFragActivity {

	@Override
	public FragmentExtended getFragment() {
		// The activity's intent extras become the fragment arguments, which onCreateView reads
		// back under the keys "GrupoFamiliaTOParam", "ProcedimentoReembolsoTOParam" and
		// "PrestadorReembolsoTOParam".
		Frag frag = new Frag();
		frag.setArguments(getIntent().getExtras());
		return frag;
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.reembolso);
	}

	public static class Frag extends FragmentExtended {
		/**
		 * Request codes tell onActivityResult which child activity returned, so the four values
		 * must stay distinct.
		 */
		public static final int TIPO_COMPROVANTE_REQ_CODE = 1;
		public static final int ESTADO_REQ_CODE = 2;
		public static final int CIDADE_REQ_CODE = 3;
		public static final int SERVICO_REQ_CODE = 4;

		/**
		 * Stays null until a date is set in the dialog, and while it is null updateButtons keeps
		 * the add button disabled.
		 */
		private Date dataComprovante;
		private ListView listView;
		private ServicoReembolsoAdapter adapter;
		/**
		 * The adapter is built on this same list, so it is changed in place and followed by
		 * notifyDataSetChanged rather than replaced.
		 */
		private final ArrayList<ServicoReembolsoTO> servicoReembolsoList = new ArrayList<>();
		private TextView textviewTotal;
		private EditText textviewNumeroComprovante;
		private TextView textviewTipoComprovante;
		private TextView textviewDataComprovante;
		private TextView textviewCidadeComprovante;
		private TextView textviewEstadoComprovante;
		private EditText textviewQuantidadeItens;
		private EditText textviewValorComprovante;
		private PrestadorReembolsoTO prestadorReembolsoTO;
		private GrupoFamiliaTO grupoFamiliaTO;
		private TipoComprovanteReembolsoTO tipoComprovanteReembolsoTO;
		private EstadoReembolsoTO estadoReembolsoTO;
		private CidadeReembolsoTO cidadeReembolsoTO;
		private Button buttonProximo;
		private Button buttonAdicionar;
		private ProcedimentoReembolsoTO procedimentoReembolsoTO;
		private CustomizacaoCliente customizacaoCliente;
		private View viewPrincipal;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			customizacaoCliente = new CustomizacaoCliente(getContext());
			viewPrincipal = inflater.inflate(R.layout.ly_reembolso_inclusao_parte2, null);
			grupoFamiliaTO = getArguments().getParcelable("GrupoFamiliaTOParam");
			procedimentoReembolsoTO = getArguments().getParcelable("ProcedimentoReembolsoTOParam");
			prestadorReembolsoTO = getArguments().getParcelable("PrestadorReembolsoTOParam");

			textviewNumeroComprovante = (EditText) viewPrincipal.findViewById(R.id.textview_numero_nota);
			textviewTipoComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_tipo_comprovante);
			textviewDataComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_data_comprovante);
			textviewCidadeComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_cidade_comprovante);
			textviewEstadoComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_estado_comprovante);
			textviewTotal = (TextView) viewPrincipal.findViewById(R.id.textview_total);
			textviewValorComprovante = (EditText) viewPrincipal.findViewById(R.id.textview_valor_comprovante);
			textviewQuantidadeItens = (EditText) viewPrincipal.findViewById(R.id.textview_quantidade_itens);

			// One watcher serves all three edit fields and re-evaluates button state after every
			// edit, so typing into or clearing a field enables or disables add at once.
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateButtons();
				}
			};
			textviewValorComprovante.addTextChangedListener(watcher);
			textviewNumeroComprovante.addTextChangedListener(watcher);
			textviewQuantidadeItens.addTextChangedListener(watcher);

			listView = (ListView) viewPrincipal.findViewById(R.id.listview);
			adapter = new ServicoReembolsoAdapter(getContext(), servicoReembolsoList);
			listView.setAdapter(adapter);
			listView.setBackgroundColor(Color.WHITE);
			listView.setDrawSelectorOnTop(false);
			registerForContextMenu(listView);
			// A plain tap opens the same context menu as a long press, so tapping a row offers its
			// deletion.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getActivity().openContextMenu(view);
				}
			});

			buttonProximo = (Button) viewPrincipal.findViewById(R.id.button);
			buttonAdicionar = (Button) viewPrincipal.findViewById(R.id.button_adicionar_servico);

			AQuery aq = new AQuery(viewPrincipal);

			aq.id(R.id.layout_tipo_comprovante).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), TipoComprovanteActivity.class);
					startActivityForResult(i, TIPO_COMPROVANTE_REQ_CODE);
				}
			});

			aq.id(R.id.layout_servico).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), ServicoActivity.class);
					startActivityForResult(i, SERVICO_REQ_CODE);
				}
			});

			// Calendar.set only replaces year, month and day, so the time of day comes from the
			// current moment. The month is zero-based, exactly as DatePicker reports it.
			final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance(Locale.getDefault());
					calendar.set(year, monthOfYear, dayOfMonth);
					dataComprovante = calendar.getTime();
					textviewDataComprovante.setText(DataHelper.format(dataComprovante));
				}
			};

			aq.id(R.id.layout_data_comprovante).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens on the date already chosen, or on today when none has been
					// picked yet.
					Calendar dataRegistro = Calendar.getInstance(Locale.getDefault());
					if (dataComprovante != null) {
						dataRegistro.setTime(dataComprovante);
					}
					DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
							onDateSetListener, dataRegistro.get(Calendar.YEAR),
							dataRegistro.get(Calendar.MONTH), dataRegistro.get(Calendar.DAY_OF_MONTH));
					// Dates after now cannot be picked, for example tomorrow stays greyed out.
					// Below Honeycomb no upper limit is set.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
					datePickerDialog.show();
				}
			});

			aq.id(R.id.layout_estado_comprovante).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), EstadoComprovanteActivity.class);
					startActivityForResult(i, ESTADO_REQ_CODE);
				}
			});

			aq.id(R.id.layout_cidade_comprovante).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The city picker needs a state, so a tap is ignored until one is chosen. The
					// state is sent under "EstadoComprovaneteReembolsoTOParam", the same key read
					// back in onActivityResult.
					if (estadoReembolsoTO != null) {
						Intent i = new Intent(getActivity(), CidadeReembolsoActivity.class);
						i.putExtra("EstadoComprovaneteReembolsoTOParam", (Parcelable) estadoReembolsoTO);
						startActivityForResult(i, CIDADE_REQ_CODE);
					}
				}
			});

			// Theme colour is applied to the four selector labels only when the customization
			// provides one. Otherwise the layout's colours stay.
			if (customizacaoCliente.getFontColorTheme() != null) {
				textviewTipoComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
				textviewDataComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
				textviewEstadoComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
				textviewCidadeComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
			}

			buttonAdicionar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item copies the current state, city, date, type, procedure and number,
					// and those stay selected afterwards. Another line of the same receipt then
					// needs only new quantity and value.
					ServicoReembolsoTO novoItem = new ServicoReembolsoTO();
					novoItem.setCidadeReembolsoTO(cidadeReembolsoTO);
					novoItem.setEstadoReembolsoTO(estadoReembolsoTO);
					novoItem.setData(dataComprovante);
					novoItem.setTipoComprovanteReembolsoTO(tipoComprovanteReembolsoTO);
					novoItem.setProcedimentoReembolsoTO(procedimentoReembolsoTO);
					novoItem.setNumero(textviewNumeroComprovante.getText().toString());
					// Value and quantity are parsed with Double.valueOf, which reads a dot as the
					// decimal separator, so "12.50" becomes 12.5.
					novoItem.setValor(Double.valueOf(textviewValorComprovante.getText().toString()));
					novoItem.setQuantidade(Double.valueOf(textviewQuantidadeItens.getText().toString()));
					servicoReembolsoList.add(novoItem);
					adapter.notifyDataSetChanged();
					AndroidUtils.setListViewHeightBasedOnChildren(listView);
					// Emptying quantity and value makes those fields blank, so updateButtons
					// disables add again until both are retyped, and focus returns to the value
					// field.
					textviewQuantidadeItens.setText("");
					textviewValorComprovante.setText("");
					textviewValorComprovante.requestFocus();
					updateButtons();
				}
			});

			buttonProximo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the three objects received as arguments are forwarded to the third step
					// under the same keys. The item list built here is not put in the intent.
					Intent intent = new Intent(getContext(), InclusaoParte3Activity.class);
					intent.putExtra("PrestadorReembolsoTOParam", (Parcelable) prestadorReembolsoTO);
					intent.putExtra("GrupoFamiliaTOParam", (Parcelable) grupoFamiliaTO);
					intent.putExtra("ProcedimentoReembolsoTOParam", (Parcelable) procedimentoReembolsoTO);
					startActivity(intent);
				}
			});

			updateButtons();
			return viewPrincipal;
		}

		/**
		 * Add is enabled only when type, number, date, state, city, quantity and value are all
		 * set, and next only when the list has at least one item. Each disabled button is drawn at
		 * 0.4 alpha. The total sums the item values, so items of 10.0 and 25.5 show 35.5 formatted
		 * as currency for the default locale.
		 */
		private void updateButtons() {
			buttonAdicionar.setEnabled(tipoComprovanteReembolsoTO != null
					&& !FieldHelper.isBlank(textviewNumeroComprovante)
					&& dataComprovante != null && estadoReembolsoTO != null && cidadeReembolsoTO != null
					&& !FieldHelper.isBlank(textviewQuantidadeItens)
					&& !FieldHelper.isBlank(textviewValorComprovante));

			buttonProximo.setEnabled(!servicoReembolsoList.isEmpty());

			FieldHelper.setAlpha(buttonAdicionar, buttonAdicionar.isEnabled() ? 1F : 0.4F);
			FieldHelper.setAlpha(buttonProximo, !buttonProximo.isEnabled() ? 0.4F : 1F);

			Double total = 0.0;
			for (ServicoReembolsoTO item : servicoReembolsoList) {
				total += item.getValor();
			}
			textviewTotal.setText(getString(R.string.total__, NumberFormat.getCurrencyInstance(Locale.getDefault()).format(total)));
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			// The delete menu is inflated only for the items list, the only view registered for a
			// context menu.
			if (v.getId() == R.id.listview) {
				getActivity().getMenuInflater().inflate(R.menu.context_menu_excluir, menu);
			}
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			// info.position is the tapped row, which matches the index in servicoReembolsoList
			// because the adapter is built directly on that list.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			switch (item.getItemId()) {
				case R.id.menu_excluir:
					servicoReembolsoList.remove(info.position);
					adapter.notifyDataSetChanged();
					AndroidUtils.setListViewHeightBasedOnChildren(listView);
					updateButtons();
					break;

				default:
					break;
			}
			// Returns true for every item, so the selection is consumed even when it is not the
			// delete entry.
			return true;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled picker leaves the earlier selection untouched, but updateButtons still
			// runs below.
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					case TIPO_COMPROVANTE_REQ_CODE:
						// Each result is read under the key the child activity stores it with, and
						// its description is shown in the matching label.
						tipoComprovanteReembolsoTO = data.getParcelableExtra("TipoComprovanteReembolsoTOParam");
						textviewTipoComprovante.setText(tipoComprovanteReembolsoTO.getDescricao());
						break;

					case SERVICO_REQ_CODE:
						procedimentoReembolsoTO = data.getParcelableExtra("ProcedimentoReembolsoTOParam");
						((TextView) viewPrincipal.findViewById(R.id.textview_nome_servico)).setText(procedimentoReembolsoTO.getDescricao());
						break;

					// A new state clears the city and resets its label to the prompt, because the
					// old city belonged to the previous state. Add stays disabled until a city is
					// picked again.
					case ESTADO_REQ_CODE:
						estadoReembolsoTO = data.getParcelableExtra("EstadoComprovaneteReembolsoTOParam");
						textviewEstadoComprovante.setText(estadoReembolsoTO.getDescricao().trim());
						cidadeReembolsoTO = null;
						textviewCidadeComprovante.setText(R.string.selecione);
						break;

					case CIDADE_REQ_CODE:
						cidadeReembolsoTO = data.getParcelableExtra("CidadeReembolsoTOParam");
						textviewCidadeComprovante.setText(cidadeReembolsoTO.getDescricao().trim());
						break;

					default:
						break;
				}
			}
			updateButtons();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}
	}
}
