/*
 * A screen where the user picks a start and an end date and then requests a PDF statement for that
 * period. Each date row opens a DatePickerDialog preset to the date already chosen, or to today.
 * Picking a date stores it, shows it formatted and calls updateButton. The button is enabled only
 * while both dates are set and the end is strictly after the start. A click reads the logged-in
 * user from UsuarioDAO, checks the same rule again and hands the registration and both dates to
 * GeradorPdfExtrato. The generator is kept in a field so that onDestroy can cancel it.
 */
package br.com.lannevio.reembolso.extrato;

import android.app.DatePickerDialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.to.UsuarioTO;
import br.com.tcsistemas.common.date.DataHelper;

import com.bradebex.vale.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExtratoReembolsoActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.extrato_reembolso);
    }

    @Override
    public Fragment getFragment() {
        // The fragment gets the intent extras as its arguments, although it never reads them.
        Frag frag = new Frag();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    public static class Frag extends FragmentExtended {

        private View viewPrincipal;

        private TextView textViewDataInicial;
        private TextView textViewDataFinal;
        private LinearLayout layoutDataInicial;
        private LinearLayout layoutDataFinal;
        private Button button;

        private Date dataInicial;
        private Date dataFinal;
        /**
         * Replaced on every valid click; only the most recent generator is cancelled in onDestroy.
         */
        private GeradorPdfExtrato geradorPdfExtrato;

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stays null until the button has been clicked with a valid period.
            if (geradorPdfExtrato != null) {
                geradorPdfExtrato.cancel();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            viewPrincipal = inflater.inflate(R.layout.ly_reembolso_extrato, null);

            textViewDataInicial = (TextView) viewPrincipal.findViewById(R.id.textview_data_inicial);
            textViewDataFinal = (TextView) viewPrincipal.findViewById(R.id.textview_data_final);

            layoutDataInicial = (LinearLayout) viewPrincipal.findViewById(R.id.layout_data_inicial);
            layoutDataInicial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance(Locale.getDefault());
                            // The time of day is cleared so the initial date starts at the
                            // beginning of the chosen day.
                            calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            dataInicial = calendar.getTime();
                            textViewDataInicial.setText(DataHelper.format(dataInicial));
                            textViewDataInicial.requestFocus();
                            updateButton();
                        }
                    };
                    // Defaults to the current date until a start date has been chosen.
                    Calendar dataRegistro = Calendar.getInstance(Locale.getDefault());
                    if (dataInicial != null) {
                        dataRegistro.setTime(dataInicial);
                    }
                    // Calendar.MONTH is zero-based, like the DatePicker's monthOfYear, so the
                    // value passes through without adjustment.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), onDateSetListener, dataRegistro.get(Calendar.YEAR), dataRegistro.get(Calendar.MONTH), dataRegistro.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });

            layoutDataFinal = (LinearLayout) viewPrincipal.findViewById(R.id.layout_data_final);
            layoutDataFinal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance(Locale.getDefault());
                            // Only the date fields are set, so the end keeps the current time of
                            // day. Choosing the same day as the start gives a start at
                            // 00:00:00.000 and an end at, say, 14:30 of that day, so after() is
                            // true and the button is enabled.
                            calendar.set(year, monthOfYear, dayOfMonth);
                            dataFinal = calendar.getTime();
                            textViewDataFinal.setText(DataHelper.format(dataFinal));
                            textViewDataFinal.requestFocus();
                            updateButton();
                        }
                    };
                    Calendar dataRegistro = Calendar.getInstance(Locale.getDefault());
                    if (dataFinal != null) {
                        dataRegistro.setTime(dataFinal);
                    }
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), onDateSetListener, dataRegistro.get(Calendar.YEAR), dataRegistro.get(Calendar.MONTH), dataRegistro.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });

            button = (Button) viewPrincipal.findViewById(R.id.button);
            // updateButton runs right away with both dates null, which leaves the button disabled
            // and dimmed to 0.4 alpha.
            button.setEnabled(false);
            updateButton();

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UsuarioDAO usuarioDAO = new UsuarioDAO(getContext());
                    // When no user is stored, the check below fails and the click does nothing.
                    UsuarioTO usuarioLogado = usuarioDAO.findUsuario();

                    // Repeats the rule from updateButton and adds the logged-in user, so a click
                    // never starts a generator for an invalid period.
                    if (dataInicial != null && dataFinal != null && dataFinal.after(dataInicial) && usuarioLogado != null) {
                        // The activity's fragment manager is passed so the generator can attach
                        // its own fragments.
                        geradorPdfExtrato = new GeradorPdfExtrato(getContext(), getActivity().getSupportFragmentManager());
                        geradorPdfExtrato.geraPdf(usuarioLogado.getMatricula(), dataInicial, dataFinal);
                    }
                }
            });

            return viewPrincipal;
        }

        private void updateButton() {
            // after() is strict: equal instants, or an end before the start, keep the button
            // disabled.
            boolean enabled = dataInicial != null && dataFinal != null && dataFinal.after(dataInicial);
            button.setEnabled(enabled);

            // A disabled button is drawn at 40 percent opacity, an enabled one at full opacity.
            float alpha = button.isEnabled() ? 1 : 0.4f;

            FieldHelper.setAlpha(button, alpha);
        }
    }
}
