/*
 * Builds an OK-only alert whose texts travel in the fragment arguments, so they survive
 * re-creation of the fragment. The factories fill the bundle. onCreateDialog reads it and, for
 * both title and message, prefers a non-zero string-resource id over the plain text. The
 * positive-button listener is kept in a field, not in the bundle, so it must be set before the
 * dialog is created.
 */
package br.com.lannevio.androidlib.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with an OK button; the title and the message are texts or string resources.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String TITULO = "titulo";
    private static final String TITULO_RES = "tituloRes";
    private static final String ICONE = "icone";
    private static final String MENSAGEM = "mensagem";
    private static final String MENSAGEM_RES = "mensagemRes";

    /**
     * This listener lives only in memory: a fragment re-created by the system comes back without
     * it, and OK then just closes the dialog.
     */
    private DialogInterface.OnClickListener onClickPositiveListener;

    public static AlertDialogFragment newInstance(int tituloRes, int mensagemRes) {
        Bundle args = new Bundle();
        args.putInt(TITULO_RES, tituloRes);
        args.putInt(MENSAGEM_RES, mensagemRes);
        return newInstance(args);
    }

    /**
     * An icon of 0 or null shows none.
     */
    public static AlertDialogFragment newInstance(String titulo, Integer icone, String mensagem) {
        Bundle args = new Bundle();
        args.putString(TITULO, titulo);
        // Stored as 0 when null, which onCreateDialog reads as no icon.
        args.putInt(ICONE, icone == null ? 0 : icone);
        args.putString(MENSAGEM, mensagem);
        return newInstance(args);
    }

    public static AlertDialogFragment newInstance(String titulo, Integer icone, int mensagemRes) {
        AlertDialogFragment frag = newInstance(titulo, icone, (String) null);
        // Adds the resource id to the same bundle after it was set as the arguments;
        // onCreateDialog then prefers it to the null message text.
        frag.getArguments().putInt(MENSAGEM_RES, mensagemRes);
        return frag;
    }

    private static AlertDialogFragment newInstance(Bundle args) {
        AlertDialogFragment frag = new AlertDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    public void setOnClickPositiveListener(DialogInterface.OnClickListener onClickPositiveListener) {
        this.onClickPositiveListener = onClickPositiveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // getInt returns 0 for a missing key, so a dialog built from plain texts falls through to
        // the string entries.
        if (args.getInt(TITULO_RES) != 0) {
            builder.setTitle(args.getInt(TITULO_RES));
        } else {
            builder.setTitle(args.getString(TITULO));
        }
        if (args.getInt(ICONE) != 0) {
            builder.setIcon(args.getInt(ICONE));
        }
        if (args.getInt(MENSAGEM_RES) != 0) {
            builder.setMessage(args.getInt(MENSAGEM_RES));
        } else {
            builder.setMessage(args.getString(MENSAGEM));
        }
        // A null listener still shows the button; a tap then only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, onClickPositiveListener);
        return builder.create();
    }
}
