/*
 * Reuses LoginActivity's form and flow and changes what follows. onCreate removes the up arrow.
 * onStart reveals and wires the visitor button. onLogin is overridden, so a successful sign-in
 * records that the user is not a visitor. Both the visitor path and the sign-in path end in
 * abreDashboard.
 */
package br.com.lannevio.login.loginobrigatorio;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.login.login.LoginActivity;

import com.bradebex.vale.R;

/**
 * The sign-in that comes before the dashboard when the operator makes login mandatory. The user
 * may instead enter as a visitor (pref "login.entrou_como_visitante"); either way the dashboard
 * opens in place of this screen.
 */
public class LoginObrigatorioActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The button comes from the fragment's layout. Only this screen makes it visible and gives
        // it a listener, and it does so again on every start.
        View visitante = findViewById(R.id.button_visitante);
        visitante.setVisibility(View.VISIBLE);
        visitante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(LoginObrigatorioActivity.this).edit()
                        .putBoolean("login.entrou_como_visitante", true).apply();
                abreDashboard();
            }
        });
    }

    @Override
    protected void onLogin() {
        // Replaces the parent's onLogin, so no FUNCIONALIDADE_PARAM target is opened here. The
        // visitor flag is reset to false.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("login.entrou_como_visitante", false).apply();
        abreDashboard();
    }

    private void abreDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // CLEAR_TOP reuses a DashboardActivity already in the task and closes the screens above
        // it; finish then removes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
