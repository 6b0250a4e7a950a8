/*
 * Shows the two ends of the interval as texts. Tapping one opens a DatePickerDialog that edits its
 * own Calendar field. The calendars start from the passed period, or from one month ago up to now.
 * On confirm, both ends are widened to whole days and sent back as a Periodo with RESULT_OK.
 */
package br.com.lannevio.autorizacao;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import br.com.lannevio.ActivityExtended;
import br.com.tcsistemas.common.date.DataHelper;

import com.bradebex.vale.R;

/**
 * Picks an interval of dates. Takes the current one in the extra "periodo" (IPeriodo) and returns
 * the chosen one, from the start of its first day to the end of its last, under the same key.
 */
public class AutorizacaoPeriodoActivity extends ActivityExtended {

    public static final String PARAM = "periodo";

    private final Calendar dtInicial = Calendar.getInstance();
    private final Calendar dtFinal = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_autorizacao_periodo);
        IPeriodo periodo = (IPeriodo) getIntent().getSerializableExtra(PARAM);
        if (periodo != null && periodo.getDtInicial() != null && periodo.getDtFinal() != null) {
            dtInicial.setTime(periodo.getDtInicial());
            dtFinal.setTime(periodo.getDtFinal());
        } else {
            // Without a complete period the default is the last month: opened on 15 March, it
            // shows 15 February to 15 March.
            dtInicial.add(Calendar.MONTH, -1);
        }
        bind(R.id.textDataInicial, dtInicial);
        bind(R.id.textDataFinal, dtFinal);
        findViewById(R.id.buttonConfirmar).setOnClickListener(v -> {
            Date inicio = inicioDoDia(dtInicial);
            // The last millisecond of the final day: midnight plus 86,400,000 ms minus 1, which is
            // 23:59:59.999.
            Date fim = new Date(inicioDoDia(dtFinal).getTime() + 24L * 60 * 60 * 1000 - 1);
            Intent data = new Intent();
            data.putExtra(PARAM, new Periodo(inicio, fim));
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void bind(int id, Calendar calendar) {
        TextView text = findViewById(id);
        text.setText(DataHelper.format(calendar.getTime(), DataHelper.FormatoData.DDbrMMbrYYYY));
        text.setOnClickListener(v -> new DatePickerDialog(this, (picker, ano, mes, dia) -> {
            // Only the date changes; the time of day stays on the calendar until inicioDoDia
            // clears it on confirm.
            calendar.set(ano, mes, dia);
            text.setText(DataHelper.format(calendar.getTime(), DataHelper.FormatoData.DDbrMMbrYYYY));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    private static Date inicioDoDia(Calendar calendar) {
        // Works on a clone so the calendar bound to the screen keeps its time.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
