/*
 * A progress dialog built from a custom layout. The title and message are passed through the
 * fragment arguments by instantiate. onCreateDialog inflates the layout, puts the message in its
 * text view and wraps it in an AlertDialog with no buttons.
 */
package br.com.lannevio.androidlib.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vale.R;

/**
 * "Please wait" while work runs; without a message it shows R.string.carregando_.
 */
public class DialogCarregando extends DialogFragment {

    private static final String TITULO = "titulo";
    private static final String MENSAGEM = "mensagem";

    public static DialogCarregando instantiate(String titulo, String mensagem) {
        Bundle args = new Bundle();
        args.putString(TITULO, titulo);
        args.putString(MENSAGEM, mensagem);
        DialogCarregando frag = new DialogCarregando();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Copes with a fragment created without instantiate: an empty bundle gives a null title
        // and the default message.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        View view = requireActivity().getLayoutInflater().inflate(R.layout.ly_dialog_carregando, null);
        TextView mensagem = view.findViewById(R.id.textview_mensagem);
        // Only a null message falls back to the default loading text; an empty string is shown as
        // it is.
        mensagem.setText(args.getString(MENSAGEM) == null ? getString(R.string.carregando_) : args.getString(MENSAGEM));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(TITULO))
                .setView(view)
                .create();
    }
}
