/*
 * Screen that lets the logged-in user pick a tax year and generate that year's reimbursement
 * statement PDF. The fragment offers last calendar year and up to two earlier years, never going
 * below 2015. On HONEYCOMB and later the choice comes from a NumberPicker, and before that from a
 * free-text field. The button turns the choice into a year, reads the stored user's registration
 * and passes both to GeradorPdfExtrato, which the fragment keeps so onDestroy can cancel a running
 * task.
 */
package br.com.lannevio.reembolso.extrato.irpf;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.reembolso.extrato.GeradorPdfExtrato;
import br.com.lannevio.to.UsuarioTO;
import br.com.tcsistemas.common.string.StringHelper;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExtratoIRPFReembolsoActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.extrato_reembolso);
    }

    @Override
    public Fragment getFragment() {
        final Frag frag = new Frag();
        // The activity's intent extras become the fragment's arguments.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    public static class Frag extends FragmentExtended {
        private int ano;
        private NumberPicker numberPicker;
        private EditText editText;
        private Button button;
        private View viewPrincipal;
        private GeradorPdfExtrato geradorPdfExtrato;
        /**
         * Evaluated when the fragment is created, from the device calendar: last year.
         */
        final int anoFinal = Calendar.getInstance().get(Calendar.YEAR) - 1;

        /**
         * If anoFinal were 2016, anoFinal - 2 would be 2014, so anoInicial clamps to 2015 and only
         * two years are offered.
         */
        final int anoInicial = anoFinal - 2 >= 2015 ? anoFinal - 2 : 2015;

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Null until the button has been pressed at least once.
            if (geradorPdfExtrato != null) {
                this.geradorPdfExtrato.cancel();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            viewPrincipal = inflater.inflate(R.layout.ly_reembolso_extrato_irpf, null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                numberPicker = (NumberPicker) viewPrincipal.findViewById(R.id.numberPicker);
                numberPicker.setVisibility(View.VISIBLE);
                // Picker values are indexes 0 to anoFinal - anoInicial; because the list is built
                // in descending order, index 0 shows anoFinal.
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(anoFinal - anoInicial);
                // Capacity 3 matches the most years the range can hold.
                List<String> lista = new ArrayList<String>(3);
                for (int i = anoFinal; i >= anoInicial; i--) {
                    lista.add(Integer.toString(i));
                }
                numberPicker.setDisplayedValues(lista.toArray(new String[]{}));
                // Without wrapping, the wheel stops at the newest and oldest years.
                numberPicker.setWrapSelectorWheel(false);
                numberPicker.setValue(0);
                //noinspection ResourceType
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                numberPicker.setVisibility(View.VISIBLE);
            } else {
                editText = (EditText) viewPrincipal.findViewById(R.id.editText);
                editText.setVisibility(View.VISIBLE);
            }

            button = (Button) viewPrincipal.findViewById(R.id.button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ano = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Maps the index back to a year; index 2, for example, gives anoFinal - 2,
                        // which is anoInicial when no clamping applies.
                        ano = anoFinal - numberPicker.getValue();
                    } else {
                        final String anoStr = editText.getText().toString();

                        if (StringHelper.isNotBlank(anoStr)) {
                            // The typed text is parsed as entered.
                            ano = Integer.parseInt(anoStr);
                        } else {
                            String titulo = getResources().getString(R.string.alerta_preencha_ano);
                            // The message is filled with the accepted range, anoInicial to
                            // anoFinal.
                            String conteudo = String.format(getResources().getString(R.string.alerta_preencha_ano_texto), anoInicial, anoFinal);

                            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(titulo, 0, conteudo);
                            getActivity().getSupportFragmentManager().beginTransaction().add(alertDialogFragment, "ano_invalido").commit();
                            return;
                        }
                    }
                    // A new generator is created on every click, using the registration of the
                    // user stored on the device.
                    UsuarioTO usuarioLogado = new UsuarioDAO(Frag.this.getContext()).findUsuario();
                    geradorPdfExtrato = new GeradorPdfExtrato(getContext(), getActivity().getSupportFragmentManager());
                    geradorPdfExtrato.geraPdf(usuarioLogado.getMatricula(), ano);
                }
            });

            return viewPrincipal;
        }
    }
}
