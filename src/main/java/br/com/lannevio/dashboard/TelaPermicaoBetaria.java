/*
 * When the user taps "permitir", the screen requests the notification permission on API 33 and up.
 * It also opens the system prompt to exempt the app from battery optimisation on API 31 and up,
 * then closes. "agora não" only closes the screen.
 */
package br.com.lannevio.dashboard;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import br.com.lannevio.ActivityExtended;
import br.com.lannevio.util.LogHelper;

import com.bradebex.vale.R;

/**
 * Asks the user to let the app receive notifications and calls: the notification permission
 * (API 33+) and the exemption from battery optimisation (API 31+), then goes back.
 */
public class TelaPermicaoBetaria extends ActivityExtended {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_tela_permissao_bateria);
        setTitle(R.string.permissoes);
        findViewById(R.id.button_permitir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices
                // skip the request. The request code 1 is not read anywhere in this class.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(TelaPermicaoBetaria.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The settings intent names this app through a package: URI. If starting it
                    // throws, the exception is logged and the screen still finishes.
                    try {
                        startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:" + getPackageName())));
                    } catch (Exception e) {
                        LogHelper.log(e);
                    }
                }
                // finish runs right after both requests are started, without waiting for either
                // result.
                finish();
            }
        });
        findViewById(R.id.button_agora_nao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
