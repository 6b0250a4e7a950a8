package br.com.lannevio.util.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import br.com.lannevio.FragmentExtended;

import com.bradebex.vale.R;

/**
 * A screen made of one list, with a loading indicator and an offline notice that retries when
 * tapped. Subclasses call init, fill listView and load their data in refresh.
 */
public abstract class ListFragmentBase extends FragmentExtended {

    protected View mainView;
    protected ListView listView;
    protected View progress;
    private View semConexao;

    protected void init(LayoutInflater inflater) {
        mainView = inflater.inflate(getLayout(), null);
        listView = mainView.findViewById(R.id.listview);
        progress = mainView.findViewById(R.id.progress);
        semConexao = mainView.findViewById(R.id.layout_sem_conexao);
        semConexao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(v.getContext())) {
                    refresh();
                }
            }
        });
    }

    protected abstract void refresh();

    /** The screen's layout: ly_list_fragment_base, or one that holds its views. */
    protected int getLayout() {
        return R.layout.ly_list_fragment_base;
    }

    private void mostra(View visivel) {
        listView.setVisibility(visivel == listView ? View.VISIBLE : View.GONE);
        progress.setVisibility(visivel == progress ? View.VISIBLE : View.GONE);
        semConexao.setVisibility(visivel == semConexao ? View.VISIBLE : View.GONE);
    }

    protected void showProgress() {
        mostra(progress);
    }

    protected void showListview() {
        mostra(listView);
    }

    protected void hideAll() {
        mostra(null);
    }

    /**
     * Offline: shows the notice; a tap on it loads again once there is a connection.
     */
    protected void waitConnection() {
        mostra(semConexao);
    }
}
