/*
 * Builds and runs the password-recovery form for one operator. The user types a document number
 * and picks a birth date. A background task then posts these, with the operator id and
 * registration, to the login server's recuperarSenha endpoint. The form view, the date listener
 * and updateButton share the date Calendar and the document field, and the send button stays
 * disabled and dimmed until both are filled. The task shows a loading dialog and parses the JSON
 * reply. On completion it removes the dialog and shows a server-failure alert, a list of
 * critiques, or a confirmation whose button finishes the activity.
 */
package br.com.lannevio.login.recuperarsenha;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lannevio.ActivityExtended;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecuperaSenhaProasa implements RecuperaSenhaOperadora {
	/**
	 * Supplies the fragment manager for every dialog and the resources, and is finished after a
	 * successful send.
	 */
	private final ActivityExtended activity;
	private final String idOperadora;
	private final CustomizacaoCliente customizacaoCliente;
	private EditText primeiroCampo;
	private View layoutNascimento;
	private TextView textviewNascimento;
	/**
	 * Null until the user picks a date; both the button state and the click check treat null as a
	 * missing date.
	 */
	private Calendar calNascimento;
	private DatePickerDialog.OnDateSetListener onDateSetlistener;
	private Button button;
	private final String matricula;

	public RecuperaSenhaProasa(ActivityExtended activity, String idOperadora,CustomizacaoCliente customizacaoCliente, String matricula) {
		this.activity = activity;
		this.idOperadora = idOperadora;
		this.customizacaoCliente = customizacaoCliente;
		this.matricula = matricula;
	}

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View viewOperadora = inflater.inflate(R.layout.ly_recuperar_senha_proasa, null);
		 layoutNascimento = viewOperadora.findViewById(R.id.layout_data);
		 textviewNascimento = (TextView) viewOperadora.findViewById(R.id.textview_data_nascimento);
		 button = (Button) viewOperadora.findViewById(R.id.button);
		 primeiroCampo = (EditText) viewOperadora.findViewById(R.id.edittext_cpf);
	
		 
		 // Re-evaluates the button after each edit, so clearing the field disables it again.
		 TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
	
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateButton();
				}
			};
			primeiroCampo.addTextChangedListener(textWatcher);



		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Guards the click with a fill-all-fields alert even though updateButton normally
				// keeps the button disabled in this case.
				if (FieldHelper.isBlank(primeiroCampo)||calNascimento ==null) {
					AlertAndroid.showConfirmDialog(activity,R.string.preencha_todos_os_campos);
					return;
				}
				
				// A running task is cancelled before a new one replaces it, so only the latest
				// request's result reaches onPostExecute.
				if (FragmentExtended.isOnlineWithPopup(activity, activity.getSupportFragmentManager())) {
					if (processo != null) {
						processo.cancel(true);
					}
					processo = new Processo();
					AsynctaskHelper.executeAsyncTask(processo);
				}
			
			}
		});
		
		onDateSetlistener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Created on the first pick and reused afterwards. monthOfYear is zero-based like
				// Calendar's own field, so picking March passes 2 straight into set.
				if (calNascimento == null) {
					calNascimento = Calendar.getInstance();
				}
				calNascimento.set(year, monthOfYear, dayOfMonth);
				textviewNascimento.setText(DataHelper.format(calNascimento.getTime()));
				// Switches the label to black once a real date is shown.
				textviewNascimento.setTextColor(activity.getResources().getColor(android.R.color.black));
				updateButton();
			}
		};
		
		// Opens the picker at the chosen date, or at today when none has been chosen yet.
		layoutNascimento.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Calendar dataRegistro = Calendar.getInstance(Locale.getDefault());
				if (calNascimento != null) {
					dataRegistro = calNascimento;
				}
				DatePickerDialog datePickerDialog = new DatePickerDialog(activity, onDateSetlistener, dataRegistro.get(Calendar.YEAR), dataRegistro.get(Calendar.MONTH), dataRegistro.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		updateButton();
		return viewOperadora;
	}
	
	/**
	 * Enabled only when the field has text and a date is set; for example, a filled field with no
	 * date gives enabled false and alpha 0.4.
	 */
	private void updateButton() {
		boolean enabled = false;
		if (!FieldHelper.isBlank(primeiroCampo) && calNascimento !=null){
			enabled = true;
		} 
		
		button.setEnabled(enabled);
		
		float alpha = enabled?1:0.4f;
		// Versions without setAlpha get the same look from a zero-length animation, whose
		// fillAfter keeps the alpha applied after it ends.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			button.setAlpha(alpha);
		} else {
			AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			button.startAnimation(alphaAnimation);
		}
	}
	
	/**
	 * Does the same as tapping the date layout, for callers outside this class.
	 */
	public void showNascimentoDialog() {
		Calendar calTmp = calNascimento;
		if (calTmp == null) {
			calTmp = Calendar.getInstance();
		}

		new DatePickerDialog(activity, onDateSetlistener, calTmp.get(Calendar.YEAR), calTmp.get(Calendar.MONTH), calTmp.get(Calendar.DAY_OF_MONTH)).show();
	}

	
	@Override
	public void onDestroy() {
		if (processo != null) {
			processo.cancel(true);
		}
	}
	
	/**
	 * Latest task started by the send button, or null before the first send.
	 */
	private Processo processo;
	
	class Processo extends AsyncTask<Void, String, Boolean> {
		/**
		 * Set by doInBackground and read in onPostExecute; it stays null when offline or when the
		 * request throws.
		 */
		protected RetornoListaComCriticaGenericWS<RecuperarSenhaUsuarioTO, AlertaTO> parsed;
		private String documento;
		@Override
		protected void onPreExecute() {
			DialogFragment newFragment = new DialogCarregando();
			// The tag is what onPostExecute uses to find and remove this dialog.
			newFragment.show(activity.getSupportFragmentManager(),"DialogCarregando");
			
			// The field is read here on the UI thread, so doInBackground never touches the view.
			documento=primeiroCampo.getText().toString();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// When offline nothing is requested, parsed stays null, and the method returns
				// false.
				if (FragmentExtended.isOnline(activity)) {
					try {
					
						// Lets a single JSON object be read where the envelope expects a list.
						ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
						
						Map<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("id_operadora", idOperadora);
						hashMap.put("matricula", matricula);
						hashMap.put("documento", documento);
						// Sent in the YYYYtcMMtcDD pattern rather than the display format used in
						// the label.
						hashMap.put("nascimento", DataHelper.format(calNascimento.getTime(), DataHelper.FormatoData.YYYYtcMMtcDD));

						// The endpoint is the customer's login base URL with recuperarSenha
						// appended.
						String retornoJson = new RequestHelper().post("ProcessoRecuperarSenha",customizacaoCliente.getUrlBaseLogin()+"recuperarSenha", hashMap);
						
						parsed = mapper.readValue(retornoJson,new TypeReference<RetornoListaComCriticaGenericWS<RecuperarSenhaUsuarioTO, AlertaTO>>() {
						});
						
					} catch (UnknownHostException e) {
						LogHelper.log(e);
						return false;
					}
					
				}
			} catch (Exception e) {
				// Any other failure, including JSON parsing errors, also yields false.
				LogHelper.log(e);
				return false;
			}

			// True means only that a reply was parsed; whether the server accepted the request is
			// checked in onPostExecute through getStatus.
			return parsed != null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (!isCancelled()) {
				FragmentManager fm = activity.getSupportFragmentManager();
				Fragment fragCar = fm.findFragmentByTag("DialogCarregando");
				// The loading dialog may already be gone, so removal is skipped when the tag finds
				// nothing.
				if (fragCar != null) {
					// commitAllowingStateLoss lets the transaction run even after the activity has
					// saved its state.
					fm.beginTransaction().remove(fragCar).commitAllowingStateLoss();
				}

				// A false result covers being offline, a network failure or an unparsable reply,
				// all shown as the same server-access alert.
				if (!success) {
					AlertDialogFragment alerta = AlertDialogFragment.newInstance(R.string.informacao,R.string.falha_acesso_servidor);
					fm.beginTransaction().add(alerta, "AlertDialogFragment").commitAllowingStateLoss();
					return;
				}else if(!parsed.getStatus()){
					CriticaFrag frag = new CriticaFrag();
					Bundle bundle = new Bundle();
					// Copied into an ArrayList so the bundle receives a Serializable list.
					bundle.putSerializable("criticaTOList",new ArrayList<AlertaTO>(parsed.getCriticaList()));
					frag.setArguments(bundle);
					
					fm.beginTransaction().add(frag, null).commitAllowingStateLoss();
				}else {
					
					
					
					
					// The confirmation text shows the e-mail of the first entry in the reply's
					// data list.
					String message = activity.getString(R.string.mensagem_enviada_instrucoes,parsed.getData().get(0).getEmailBeneficiario());
					AlertDialogFragment alerta = AlertDialogFragment.newInstance(activity.getString(R.string.mensagem_enviada), null,message);
					
					// Confirming the success dialog closes the whole activity.
					alerta.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
					
					fm.beginTransaction().add(alerta, "AlertDialogFragment").commitAllowingStateLoss();
				}
			}
		}
	}
}
