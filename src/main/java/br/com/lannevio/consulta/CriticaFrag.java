/*
 * A fragment with no view turns its arguments into one message and shows it from onCreate in a
 * dialog that can't be cancelled. OK is the only way out: it removes the fragment and, when asked,
 * finishes the host activity. The dialog is built in onCreate, so it shows again when the
 * FragmentManager recreates the fragment.
 */
package br.com.lannevio.consulta;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.util.HasDescription;

import com.bradebex.vale.R;

/**
 * Shows the server's critiques (argument "criticaTOList", a list of HasDescription) in a dialog,
 * one a line. With "criticaCloseActivityParam" true, OK also closes the screen. Added without a
 * view: fm.beginTransaction().add(frag, null).
 */
public class CriticaFrag extends Fragment {

    public static final String CRITICA_TO_LIST = "criticaTOList";
    public static final String CRITICA_CLOSE_ACTIVITY_PARAM = "criticaCloseActivityParam";
    private static final String MENSAGEM = "criticaMensagem";

    /**
     * One message, as a critique.
     */
    public static CriticaFrag getSimpleAlert(String mensagem) {
        // The close flag is not set, so OK only dismisses the dialog.
        Bundle bundle = new Bundle();
        bundle.putString(MENSAGEM, mensagem);
        CriticaFrag frag = new CriticaFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final boolean fecharActivity = args.getBoolean(CRITICA_CLOSE_ACTIVITY_PARAM, false);

        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.informacao)
                .setMessage(getMensagem(args))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fragment may be detached by the time OK is pressed, and then nothing
                        // is done.
                        if (getActivity() == null) {
                            return;
                        }
                        // commitAllowingStateLoss lets the removal go through even after the
                        // activity has saved its state.
                        getParentFragmentManager().beginTransaction().remove(CriticaFrag.this).commitAllowingStateLoss();
                        if (fecharActivity) {
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }

    static String getMensagem(Bundle args) {
        // A single message set by getSimpleAlert wins over any list.
        if (args.getString(MENSAGEM) != null) {
            return args.getString(MENSAGEM);
        }
        List<String> linhas = new ArrayList<>();
        List<?> criticas = (List<?>) args.getSerializable(CRITICA_TO_LIST);
        if (criticas != null) {
            for (Object critica : criticas) {
                // Each entry must implement HasDescription, or the cast throws. Critiques "A" and
                // "B" give "A\nB", and a missing list gives an empty message.
                linhas.add(((HasDescription) critica).getDescricao());
            }
        }
        return TextUtils.join("\n", linhas);
    }
}
