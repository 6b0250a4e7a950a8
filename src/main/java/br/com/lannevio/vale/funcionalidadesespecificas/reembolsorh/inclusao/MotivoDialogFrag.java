/*
 * Asks for the reason behind a reimbursement value change and hands it back through the hosting
 * activity's result. The text goes into the result intent under DespesaTO.PARAM, and the hosting
 * activity is then finished. The cancel button, back or an outside touch finish it without setting
 * a result. A watcher keeps the OK button enabled only while the text is not blank.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.tcsistemas.common.string.StringHelper;

import com.bradebex.vale.R;

public class MotivoDialogFrag extends DialogFragment {

    private View viewPrincipal;
    private EditText editText;
    private AnalyticsHelper analyticsHelper;
    private CustomizacaoCliente customizacaoCliente;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        customizacaoCliente = new CustomizacaoCliente(getActivity());

        analyticsHelper = new AnalyticsHelper(getActivity());
        analyticsHelper.trackScreen("Motivo alteração valor reembolso");

        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = LayoutInflater.from(getActivity());
        viewPrincipal = li.inflate(R.layout.ly_preencher_motivo_alteracao_valor, null);

        editText =  viewPrincipal.findViewById(R.id.edittext);
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getDialog is the AlertDialog built below, so the cast holds. The positive button
                // follows StringHelper.isNotBlank on the current text.
                AlertDialog alertDialog = (AlertDialog) getDialog();
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(StringHelper.isNotBlank(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(viewPrincipal)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String motivo = editText.getText().toString();
                        // Only an empty string maps to RESULT_CANCELED. Before any typing the
                        // watcher has not run, so OK can be pressed on an empty field and reaches
                        // that case; the reason is put in the intent either way.
                        int resultCode = motivo.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
                        Intent intent = new Intent();
                        intent.putExtra(DespesaTO.PARAM, motivo);
                        getActivity().setResult(resultCode, intent);
                        getActivity().finish();
                    }
                }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the hosting activity without calling setResult.
                        getActivity().finish();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a touch outside the dialog ends the hosting activity, as the cancel button does.
        getActivity().finish();
    }
}
