/*
 * Shows the client's emergency screen: a configured emergency phone number, two HTML-formatted
 * texts, a call button and a chat button. The number comes from CustomizacaoCliente. If CALL_PHONE
 * is already granted, the call button dials at once; otherwise it asks for that permission with
 * REQUEST_PHONE, and onRequestPermissionsResult reads the number again and dials. The chat button
 * hands off to OpenFuncionalidade and turns a SemPermissaoException into an access-denied dialog.
 * Both dial paths end in abrirDiscadorNumero.
 */
package br.com.lannevio.vale.funcionalidadesespecificas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OpenFuncionalidade;
import br.com.lannevio.common.SemPermissaoException;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;

import com.google.android.material.snackbar.Snackbar;
import com.bradebex.vale.R;

/**
 * Fragment de apresentação das opções de emergência ao cliente
 *
 */
public class EmergenciaFragment extends Fragment {

    /**
     * Request code that ties the permission request made by the call button to its answer in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PHONE = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CustomizacaoCliente cliente = new CustomizacaoCliente(getContext());
        View v = inflater.inflate(R.layout.fragment_emergencia, container, false);
        // Read once and captured by the click listener below, so the number dialed is the same one
        // shown in the telefone view.
        final String telefone = cliente.getNumeroTelefoneEmergenciaAmafresp();
        v.findViewById(R.id.botao_ligar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hasPhonePermission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE);
                // ACTION_CALL needs CALL_PHONE at runtime, so the call starts only once that
                // permission is held.
                if (hasPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    abrirDiscadorNumero(telefone);
                } else {
                    // Uses the fragment's own requestPermissions, so the answer arrives in this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE);
                }
            }
        });

        v.findViewById(R.id.botao_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFuncionalidade openFuncionalidade = new OpenFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_4, null);
                try {
                    openFuncionalidade.abre(getActivity());
                } catch (SemPermissaoException e) {
                    AlertAndroid.showCriticaDialog(getContext(), getString(R.string.acesso_negado));
                }
            }
        });
        TextView tv = v.findViewById(R.id.telefone);
        tv.setText(telefone);

        tv = v.findViewById(R.id.textview1);
        // The resource text is parsed as HTML so that its markup shows as styling.
        tv.setText(Html.fromHtml(getString(R.string.emergencia_texto_1)));

        tv = v.findViewById(R.id.textview2);
        tv.setText(Html.fromHtml(getString(R.string.emergencia_texto_2)));
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only when this request code comes back with its single requested permission
        // granted. An empty grantResults fails the length check and leads to the snackbar.
        if (requestCode == REQUEST_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CustomizacaoCliente cliente = new CustomizacaoCliente(getContext());
            abrirDiscadorNumero(cliente.getNumeroTelefoneEmergenciaAmafresp());
        } else {
            Snackbar.make(getView(), R.string.permissao_negada, Snackbar.LENGTH_LONG).show();
        }
    }

    private void abrirDiscadorNumero(String telefone) {
        // ACTION_CALL places the call directly instead of opening the dialer with the number
        // filled in.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + telefone));
        // Skips starting the intent when no installed activity can handle it, which would
        // otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
