/*
 * Shows a list of RedeTO entries with section headers, placeholder rows and one trailing footer in
 * a RecyclerView. getItemCount adds one to the list size for the footer. getItemViewType maps the
 * position equal to the size to the footer, and each list item to section, placeholder (no id) or
 * item. onCreateViewHolder and onBindViewHolder dispatch on that type. Section rows are reported
 * as pinned to PinnedHeaderItemDecoration. Item rows show a favourite marker from idFavoritoList
 * and accreditation buttons that run Processo, which fetches details and shows them in a dialog;
 * tapping a row opens a detail screen or an info dialog.
 */
package br.com.lannevio.guia.resultado;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.common.AcreditacaoTP;
import br.com.lannevio.guia.detalhe.DetalhePrestadorActivity;
import br.com.lannevio.to.AcreditacaoDetalheTO;
import br.com.lannevio.to.AcreditacaoTO;
import br.com.lannevio.to.CriterioPesquisaTO;
import br.com.lannevio.to.RedeTO;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.JSONUtils;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.PinnedHeaderItemDecoration;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.bradebex.vale.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedeRecyclerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        PinnedHeaderItemDecoration.PinnedHeaderAdapter {

    /**
     * View type codes returned by getItemViewType; a position of -1 yields 0, which matches none
     * of them.
     */
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_HEADER = 2;
    private final static int TYPE_SECTION = 3;
    private static final int TYPE_VAZIO = 4;
    private static final int TYPE_FOOTER = 5;

    /**
     * Indexes 0 to size-1 map directly to list entries, and index size is the footer.
     */
    private final List<RedeTO> redeTOList;
    private final FragmentManager fragmentManager;
    /**
     * Replaceable through setIdFavoritoList, which does not notify the adapter, so a new set shows
     * only when rows are bound again.
     */
    private Set<String> idFavoritoList;
    private final Context context;
    private final AnalyticsHelper analyticsHelper;
    private final CustomizacaoCliente customizacaoCliente;
    private final CriterioPesquisaTO criterioPesquisaTO;

    /**
     * Each adapter built records one screen view through AnalyticsHelper.
     */
    public RedeRecyclerAdapter(Context context, FragmentManager fragmentManager, CriterioPesquisaTO criterioPesquisaTO, List<RedeTO> redeTOList,
                               Set<String> idFavoritoList) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.redeTOList = redeTOList;
        this.idFavoritoList = idFavoritoList;
        analyticsHelper = new AnalyticsHelper(context);
        analyticsHelper.trackScreen(R.string.resultado);
        customizacaoCliente = new CustomizacaoCliente(context);
        this.criterioPesquisaTO = criterioPesquisaTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder holder = null;
        View v = null;
        Context context = parent.getContext();

        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.ly_item_listagem_rede, parent, false);

            holder = new ItemViewHolder(v);
        } else if (viewType == TYPE_SECTION) {

            v = LayoutInflater.from(context).inflate(
                    R.layout.ly_item_listagem_rede_secao, parent, false);

            holder = new SecaoViewHolder(v);
        } else if (viewType == TYPE_VAZIO) {

            v = LayoutInflater.from(context).inflate(
                    R.layout.ly_item_listagem_rede_vazio, parent, false);

            holder = new VazioViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {

            v = LayoutInflater.from(context).inflate(
                    R.layout.ly_footer_acreditacao, parent, false);

            holder = new FooterViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        int viewType = getItemViewType(pos);

        // The footer position equals the list size, so reading the list there would be out of
        // range; it is skipped before get.
        if (viewType == TYPE_FOOTER) {
            //do nothing
        } else {
            RedeTO item = redeTOList.get(pos);

            if (viewType == TYPE_ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                itemViewHolder.setInfo(item);
            } else if (viewType == TYPE_SECTION) {
                SecaoViewHolder secaoViewHolder = (SecaoViewHolder) viewHolder;
                secaoViewHolder.setInfo(item);
            } else if (viewType == TYPE_VAZIO) {
                VazioViewHolder vazioViewHolder = (VazioViewHolder) viewHolder;
                vazioViewHolder.setInfo(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the footer; an empty list gives one row, the footer.
        // With 5 entries there are 6 rows and the footer is at position 5.
        return (redeTOList == null ? 0 : redeTOList.size()+1);
    }

    public void setIdFavoritoList(Set<String> idFavoritoList) {
        this.idFavoritoList = idFavoritoList;
    }

    @Override
    public int getItemViewType(int position) {
        int retorno = 0;
        if (position == -1) {
            retorno = 0;
        } else if (position == redeTOList.size()) {
            retorno = TYPE_FOOTER;
        }else{

            RedeTO item = redeTOList.get(position);

            // Section is tested before the id, so a section entry with a null id is still a
            // section and not a placeholder.
            if (item.isSection()) {
                retorno = TYPE_SECTION;
            } else if (item.getId() == null){
                retorno = TYPE_VAZIO;
            }else {
                retorno = TYPE_ITEM;
            }
        }

        return retorno;
    }

    /**
     * Only section rows are pinned by the header decoration as the list scrolls.
     */
    @Override
    public boolean isPinnedViewType(int viewType) {
        return viewType == TYPE_SECTION;
    }

    /**
     * Fetches one accreditation's details on a background thread. onPreExecute shows a loading
     * dialog tagged DialogCarregando, doInBackground loads and parses the JSON, and onPostExecute
     * removes that dialog by the same tag before showing either an error alert or a dialog with
     * the details.
     */
    class Processo extends AsyncTask<Void, String, Boolean> {

        private final String idAcreditacao;
        private AcreditacaoDetalheTO novo;
        private final AcreditacaoTP acreditacaoTP;

        public Processo(String idAcreditacao, AcreditacaoTP acreditacaoTP) {
            this.idAcreditacao = idAcreditacao;
            this.acreditacaoTP = acreditacaoTP;
        }

        @Override
        protected void onPreExecute() {

            final DialogFragment frag = new DialogCarregando();

            frag.show(fragmentManager,
                    "DialogCarregando");
        }

        @Override
        protected Boolean doInBackground(Void... aVoid) {
            try {
                // The id is appended to the service base URL as a query parameter; any network,
                // parse or missing-key exception is caught below, so the task returns false.
                JSONObject json = JSONUtils.getJSONfromURL(customizacaoCliente.getUrlBaseServicos()+"detalhe_acred.php?id="+idAcreditacao);

                JSONArray children = json.getJSONArray("detalhe_acred");

                // Each element overwrites novo, so only the last one is kept. With an empty array
                // novo stays null and the task returns false.
                for (int i = 0; i < children.length(); i++) {
                    json = children.getJSONObject(i);

                    novo = new AcreditacaoDetalheTO();
                    JSONUtils.parseJsonObjectToObject(json, novo);
                }
            } catch (Exception e) {
                LogHelper.log(e);

                return false;
            }

            return novo != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The loading dialog is found by the tag used in onPreExecute; commitAllowingStateLoss
            // lets removal go through even after the host's state is saved.
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();
            Fragment prev = fragmentManager
                    .findFragmentByTag("DialogCarregando");
            if (prev != null) {
                ft.remove(prev).commitAllowingStateLoss();
            }

            // A false result covers both a failed request and an empty detail array.
            if (!result) {
                AlertDialogFragment frag = AlertDialogFragment.newInstance(
                        R.string.acreditacao, R.string.erro_na_busca);

                fragmentManager.beginTransaction()
                        .add(frag, "observacoes").commitAllowingStateLoss();

            } else {

                View view = LayoutInflater.from(context).inflate(R.layout.ly_acreditacao, null);

                TextView campo = (TextView) view.findViewById(R.id.textViewTitulo);
                campo.setText(acreditacaoTP.getrIdTitulo());

                campo = (TextView) view.findViewById(R.id.textViewResumo);
                campo.setText(novo.getResumo());

                campo = (TextView) view.findViewById(R.id.textViewDetalhe);
                campo.setText(novo.getDet());

                ImageView image = (ImageView) view.findViewById(R.id.imageView1);
                image.setImageResource(acreditacaoTP.getrIdImagem());

                // The period text is the label, then the start date, " - " only when both dates
                // exist, then the end date. With only a start date it reads label plus that date;
                // with neither it is the label alone. If parsing the start date throws, the end
                // date is not read and stays null.
                StringBuilder periodo = new StringBuilder();
                periodo.append(context.getString(R.string.periodo__));

                Date dtiniAsDate = null;
                Date dtfimAsDate = null;
                try {
                    dtiniAsDate = novo.getDtiniAsDate();
                    dtfimAsDate = novo.getDtfimAsDate();
                } catch (ParseException e) {
                    LogHelper.log(e);
                }

                if (dtiniAsDate != null) {
                    periodo.append(DataHelper.format(dtiniAsDate));
                }
                if (dtiniAsDate != null && dtfimAsDate != null) {
                    periodo.append(" - ");
                }
                if (dtfimAsDate != null) {
                    periodo.append(DataHelper.format(dtfimAsDate));
                }

                campo = (TextView) view.findViewById(R.id.textViewPeriodo);
                campo.setText(periodo.toString());

                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

                builder1.setTitle(R.string.acreditacao);
                builder1.setView(view);

                builder1.create().show();
            }
        }
    }

    /**
     * Inner class so it can use the adapter's context, favourite set, analytics, fragment manager
     * and search criteria.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView textView1, textView2, textView3;
        private TextView textViewTelefone;
        private LinearLayout acreditacao;
        private ImageView imageView1;
        private TextView textView4;
        private TextView textViewKm;

        public ItemViewHolder(View v) {
            super(v);
            view = v;
            textView1 = (TextView) v.findViewById(R.id.textView1);
            textView2 = (TextView) v.findViewById(R.id.textView2);
            textView3 = (TextView) v.findViewById(R.id.textView3);
            textViewTelefone = (TextView) v
                    .findViewById(R.id.textviewTelefone);
            acreditacao = (LinearLayout) v
                    .findViewById(R.id.layoutAcreditacao);
            imageView1 = (ImageView) v.findViewById(R.id.imageView1);
            textView4 = (TextView) v.findViewById(R.id.textView4);
            textViewKm = (TextView) v.findViewById(R.id.textViewKm);

        }

        /**
         * Every visual field is set on each bind because holders are recycled between entries.
         */
        public void setInfo(final RedeTO item) {

            textView1.setText(item.getNome());
            textView1.setTextColor(context.getResources().getColor(android.R.color
                    .black));
            view.setBackgroundColor(Color.WHITE);

            View imagem = view.findViewById(R.id.imageView1);

            // INVISIBLE keeps the marker's space, so names line up whether or not an entry is a
            // favourite.
            if (idFavoritoList.contains(item.getId())) {
                imagem.setVisibility(View.VISIBLE);
            } else {
                imagem.setVisibility(View.INVISIBLE);
            }

            final LinearLayout acreditacaoLayout = (LinearLayout) view
                    .findViewById(R.id.layoutAcreditacao);

            // A recycled holder still holds the previous entry's buttons, so they are cleared
            // before new ones are added.
            acreditacaoLayout.removeAllViews();

            final List<AcreditacaoTO> acreditacaoList = item.getAcreditacao();

            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int separador_acreditacao = 16;

            // The list from getAcreditacao must not be null. Codes that AcreditacaoTP.parse does
            // not recognise return null and get no button.
            for (final AcreditacaoTO acreditacao : acreditacaoList) {
                ImageButton img = new ImageButton(context);

                final AcreditacaoTP acreditacaoTP = AcreditacaoTP
                        .parse(acreditacao.getAcreditacaoTP());
                if (acreditacaoTP != null) {
                    img.setImageResource(acreditacaoTP.getrIdImagem());
                    img.setBackgroundResource(R.drawable.botao_transparente);
                    img.setLayoutParams(imageViewParams);
                    img.setFocusable(false);
                    // setPadding takes pixels: 16 on top, right and bottom, none on the left,
                    // spacing the icons apart.
                    img.setPadding(0, separador_acreditacao,
                            separador_acreditacao, separador_acreditacao);
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            analyticsHelper
                                    .trackButton(
                                            R.string.acreditacao,
                                            AnalyticsHelper.CategoriaTracker.GUIA_MEDICO);

                            Processo processo = new Processo(acreditacao.getCodigo(), acreditacaoTP);

                            AsynctaskHelper.executeAsyncTask(processo);
                        }
                    });

                    acreditacaoLayout.addView(img);
                }
            }

            // Shown when the entry has any accreditation, even if none of its codes produced a
            // button.
            if (!acreditacaoList.isEmpty()) {
                acreditacaoLayout.setVisibility(View.VISIBLE);
            }

            textView2.setText(item.getEsp());
            textView3.setText(item.getBairro());

            // The distance uses the shared decimal format from RedeActivity.ResultadoFrag; an
            // entry with no distance shows " - ".
            textView4.setText(item.getDistancia() != null ? RedeActivity.ResultadoFrag.decimal
                    .format(item.getDistanciaAsFloat()) : " - ");

            if (customizacaoCliente.getFontColorTheme() != null) {
                textView4.setTextColor(customizacaoCliente.getFontColorTheme());
                textViewKm.setTextColor(customizacaoCliente.getFontColorTheme());
            }

            if (item.getTel() != null) {

                textViewTelefone.setText(StringHelper.maskTelefone(item
                        .getTel()));
                textViewTelefone.setVisibility(View.VISIBLE);
            } else {
                textViewTelefone.setVisibility(View.GONE);
            }

            // An entry with an id opens the detail activity with extras idPrestador, idPlano and
            // OperadoraGuiaTO.PARAM from the search criteria. An entry without an id but with a
            // non-blank esp opens DetalheSecaoFrag with esp as content and nome as title.
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (item.getId() != null) {
                        Intent intent = new Intent(context,
                                DetalhePrestadorActivity.class);
                        intent.putExtra("idPrestador",
                                item.getId());
                        intent.putExtra("idPlano",
                                criterioPesquisaTO.getIdPlano());
                        intent.putExtra("OperadoraGuiaTO.PARAM",
                                criterioPesquisaTO.getIdOperadora());

                        context.startActivity(intent);
                    } else if (StringHelper.isNotBlank(item.getEsp())) {
                        analyticsHelper.trackButton(
                                R.string.informacao,
                                AnalyticsHelper.CategoriaTracker.GUIA_MEDICO);
                        DetalheSecaoFrag frag = new DetalheSecaoFrag();
                        Bundle bundle = new Bundle();
                        bundle.putString("conteudo",
                                item.getEsp());
                        bundle.putString("titulo",
                                item.getNome());
                        frag.setArguments(bundle);
                        frag.show(fragmentManager, null);
                    }
                }
            });
        }
    }

    /**
     * Placeholder row for entries without an id; nothing is bound, so it shows only its layout.
     */
    public static class VazioViewHolder extends RecyclerView.ViewHolder {
        public VazioViewHolder(View itemView) {
            super(itemView);
        }

        public void setInfo(RedeTO redeTO) {

        }
    }

    /**
     * Binds section rows, shown bold on a grey background, with an info icon when the section has
     * text.
     */
    public class SecaoViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView textView1;
        private ImageView imageView1;

        public SecaoViewHolder(View v) {
            super(v);
            view = v;
            textView1 = (TextView) v.findViewById(R.id.textView1);
            imageView1 = (ImageView) v.findViewById(R.id.imageViewInfo);
        }

        public void setInfo(RedeTO item) {
            textView1.setText(item.getNome());

            if (item.isSection()) {
                textView1.setTypeface(null, Typeface.BOLD);
                view.setBackgroundColor(context.getResources().getColor(R.color.cinza_section));
            } else {
                textView1.setTypeface(null, Typeface.NORMAL);
            }

            // The icon is made INVISIBLE rather than GONE, so the header keeps the same layout
            // whether or not it has text.
            if (item.isSection() && StringHelper.isNotBlank(item.getEsp())) {
                imageView1.setVisibility(View.VISIBLE);
            } else {
                imageView1.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The footer shows a fixed layout; nothing is bound to it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public FooterViewHolder(View v) {
            super(v);
            view = v;


        }
    }

}
