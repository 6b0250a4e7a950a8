package br.com.lannevio.alarme;

import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.lannevio.ActivityExtended;

import com.bradebex.vale.R;

/**
 * Sets an alarm for a pregnancy activity: the user picks the time and the device's alarm clock
 * keeps the alarm, labelled with the activity's title (extra "atividade_alarme").
 */
public class EditAlarmeActivity extends ActivityExtended {

    public static final String PARAM = "atividade_alarme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_edit_alarme);
        setTitle(R.string.alarme);

        final String titulo = getIntent().getStringExtra(PARAM);
        ((TextView) findViewById(R.id.textview_titulo_alarme)).setText(titulo);
        final TimePicker timePicker = findViewById(R.id.timepicker_alarme);
        timePicker.setIs24HourView(true);

        findViewById(R.id.button_salvar_alarme).setOnClickListener(v -> {
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, titulo);
            intent.putExtra(AlarmClock.EXTRA_HOUR, timePicker.getHour());
            intent.putExtra(AlarmClock.EXTRA_MINUTES, timePicker.getMinute());
            startActivity(intent);
            finish();
        });
    }
}
