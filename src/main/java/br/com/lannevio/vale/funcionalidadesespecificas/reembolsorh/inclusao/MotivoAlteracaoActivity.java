/*
 * Opens MotivoDialogFrag over this activity with the intent extras as its arguments; the dialog
 * sets this activity's result and finishes it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MotivoAlteracaoActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the dialog already shown, so a second one is
        // not added.
        if (savedInstanceState != null) {
            return;
        }
        MotivoDialogFrag motivoDialogFrag = new MotivoDialogFrag();
        motivoDialogFrag.setArguments(getIntent().getExtras());
        motivoDialogFrag.show(getSupportFragmentManager(), null);
    }
}
