package br.com.lannevio.epharma;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vale.R;

/**
 * Tells the user that the ePharma functionality lives in its own app; the positive button runs
 * the caller's listener (the store page).
 */
public class AlertDownloadEPharmaDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener onClickPositiveListener;

    public void setOnClickPositiveListener(DialogInterface.OnClickListener onClickPositiveListener) {
        this.onClickPositiveListener = onClickPositiveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.epharma_download)
                .setPositiveButton(R.string.baixar, onClickPositiveListener)
                .setNegativeButton(R.string.agora_nao, null)
                .create();
    }
}
