package br.com.lannevio.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import br.com.lannevio.androidlib.widget.AlertDialogFragment;

import com.bradebex.vale.R;

/**
 * Tells the user that this version is no longer accepted (CustomizacaoCliente.needUpgrade());
 * OK opens the app's page in the store and closes the app.
 */
public class AlertInvalidVersion {

    public static AlertDialogFragment getIntance(final Activity activity) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.atualizacao_necessaria, R.string.versao_invalida);
        dialog.setCancelable(false);
        dialog.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception e) {
                    br.com.lannevio.util.LogHelper.log(e);
                }
                activity.finishAffinity();
            }
        });
        return dialog;
    }
}
