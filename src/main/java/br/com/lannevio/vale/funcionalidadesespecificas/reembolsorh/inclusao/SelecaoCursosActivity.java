/*
 * Lists the courses offered for a reimbursement type and returns the chosen course name to the
 * caller. The fragment reads TipoReembolsoTOParam from its arguments. refresh runs a Processo task
 * that calls the tipoReembolso/cursos service with that type's id, parses the JSON into Curso
 * items and fills the list. Tapping an item sets RESULT_OK with the course name under Curso.PARAM
 * and finishes the activity. Failed requests offer a retry, and a rejected request shows a
 * critique dialog before the list appears.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelecaoCursosActivity extends ContainerFragActivity {
    @Override
    public Fragment getFragment() {
        Fragment f = new Frag();
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public String getActivityTitle() {
        return "Selecione o curso";
    }

    /**
     * One course entry as read from the service JSON. Properties not declared here are ignored;
     * nome binds by its bean name and id binds from id_reemb_rh_cursos.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Curso{
        /**
         * Extra key for the chosen course name, read back by InformacoesTipoReembolsoActivity's
         * onActivityResult.
         */
        public static final String PARAM = "Curso";
        private String nome;

        @JsonProperty("id_reemb_rh_cursos")
        private String id;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class Frag extends ListFragmentBase{

        protected CustomizacaoCliente customizacaoCliente;
        private static final String TAG = "SelecaoCursosActivity";
        protected Processo processo;
        private SelecaoCursosAdapter adapter;
        private TipoReembolsoTO tipoReembolsoTO;

        @Override
        @Nullable
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            init(inflater);

            customizacaoCliente = new CustomizacaoCliente(getContext());
            tipoReembolsoTO = getArguments().getParcelable("TipoReembolsoTOParam");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the name is returned; the course id is not part of the result.
                    Curso curso = (Curso) parent.getAdapter().getItem(position);
                    Intent i = new Intent();
                    i.putExtra(Curso.PARAM,curso.getNome());
                    getActivity().setResult(Activity.RESULT_OK,i);
                    getActivity().finish();
                }
            });
            refresh();
            return mainView;
        }

        /**
         * A running task is cancelled before a new one starts, so only the latest request fills
         * the list; a cancelled task also returns early in onPostExecute.
         */
        @Override
        protected void refresh() {
            showProgress();

            if (processo != null) {
                processo.cancel(true);
            }

            processo = new Processo();
            processo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Fetches courses off the main thread. retornoWS is written in doInBackground and read in
         * onPostExecute only after a true result.
         */
        public class Processo extends AsyncTask<String, String, Boolean>{

            private RetornoMensageriaWS<Curso, CriticaMensageriaTO> retornoWS;

            @Override
            protected Boolean doInBackground(String... params) {
                try{
                    if(FragmentExtended.isOnline(getActivity())){
                        try {
                            Date date = new Date();

                            ObjectMapper mapper = ProcessoConfiguracao.mapper;
                            // The response is read as RetornoMensageriaWS with Curso as the data
                            // type and CriticaMensageriaTO as the critique type, so getData yields
                            // Curso objects.
                            JavaType type = mapper.getTypeFactory().constructParametricType(RetornoMensageriaWS.class, Curso.class, CriticaMensageriaTO.class);

                            Map param = new HashMap<>();
                            // The service is filtered by the type's id, sent as the parameter
                            // id_reemb_rh_tipos_reembolso.
                            param.put("id_reemb_rh_tipos_reembolso",tipoReembolsoTO.getIdTipoReembolso());
                            String url = customizacaoCliente.getUrlFuncEspecifica2() + "tipoReembolso/cursos";

                            String response = new RequestHelper(getActivity()).get(TAG, url, param);
                            retornoWS = mapper.readValue(response, type);

                            // Given the time captured just before the request was sent.
                            RequestHelper.fakeDelay(date);
                            return true;

                        } catch (UnknownHostException e) {
                            LogHelper.log(e);
                        }
                    }
                }catch (Exception e){
                    LogHelper.log(e);
                }
                // Reached when the device is offline or any exception occurred,
                // UnknownHostException included; onPostExecute then offers a retry.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if(isCancelled()){
                    return;
                }
                if(!success){
                    AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh();
                        }
                    });
                }else{
                    // A false status still shows the list after the critique dialog, with whatever
                    // data came back.
                    if(!retornoWS.getStatus()){
                        AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                    }
                    showListview();

                    // Null or empty data becomes an empty list, so the adapter always receives a
                    // non-null list.
                    List<Curso> cursoToList = Collections.emptyList();

                    if(retornoWS.getData() != null && !retornoWS.getData().isEmpty()){
                        cursoToList = retornoWS.getData();
                    }

                    // The adapter is set only while the fragment is attached to an activity.
                    if(getActivity() != null) {
                        adapter = new SelecaoCursosAdapter(getActivity(), cursoToList);
                        listView.setAdapter(adapter);
                    }
                }
            }
        }
    }
}
