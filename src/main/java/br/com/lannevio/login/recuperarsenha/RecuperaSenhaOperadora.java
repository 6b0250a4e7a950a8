package br.com.lannevio.login.recuperarsenha;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The operator's own password-recovery form, shown inside the recovery screen.
 */
public interface RecuperaSenhaOperadora {

    View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onDestroy();
}
