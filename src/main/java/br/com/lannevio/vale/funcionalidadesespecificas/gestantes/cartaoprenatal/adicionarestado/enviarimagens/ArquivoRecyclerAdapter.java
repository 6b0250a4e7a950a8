/*
 * Binds a list of ArquivoTO attachments to rows that show a type name, a square thumbnail, a
 * status and a delete button. Each row picks its thumbnail source from the item: filePath as given
 * when the item is being edited, a local File when filePath is set, or otherwise the item's S3
 * address upgraded to https by urlSegura. Picasso loads all three. The status comes from the
 * finished flag, and an item being edited is always shown as complete. Delete clicks go to the
 * ExcluirArquivoListerner given at construction, along with the item and its position.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lannevio.androidlib.AndroidUtils;

import com.bradebex.vale.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ArquivoRecyclerAdapter extends RecyclerView.Adapter<ArquivoRecyclerAdapter.ViewHolder> {

    private Context context;
    /**
     * This is the caller's list itself, not a copy, so changes to it show up once the adapter is
     * notified.
     */
    private final List<ArquivoTO> toList;
    private ExcluirArquivoListerner listener;

    public ArquivoRecyclerAdapter(Context ctx, List<ArquivoTO> items, ExcluirArquivoListerner listener) {
        context = ctx;
        toList = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_add_pre_natal_consulta_imagem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ArquivoTO item = toList.get(position);
        holder.textviewNome.setText(item.getNomeTipoAnexo());
        holder.textviewDetalhes.setVisibility(View.GONE);

        if (listener != null) {
            holder.buttonExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this row was bound at.
                    listener.onExcluir(item, position);
                }
            });
        }

        // The thumbnail is a 40dp square converted to pixels for the current screen, and Picasso
        // resizes and center-crops the image to it.
        int width = (int) AndroidUtils.pxFromDp(context, 40);
        int height = width;
        // For an item being edited, filePath is passed to Picasso as a string, which Picasso
        // parses as a URI, rather than wrapped in a File.
        if (item.isEditar()) {
            // adiciona thumb a partir da url
            Picasso.get().load(item.getFilePath()).placeholder(R.drawable.icon_label_file_other).resize(width, height).centerCrop().into(holder.imageviewThumb);
        } else
            if (item.getFilePath() != null && !item.getFilePath().isEmpty()) {
                // adiciona thumb a partir do filepath
                File file = new File(item.getFilePath());
                Picasso.get().load(file).placeholder(R.drawable.icon_label_file_other).resize(width, height).centerCrop().into(holder.imageviewThumb);
            } else {
                // adiciona thumb a partir da url
                Picasso.get().load(urlSegura(item.getUrl())).placeholder(R.drawable.icon_label_file_other).resize(width, height).centerCrop().into(holder.imageviewThumb);
            }

        // Finished items show the details text and a check mark in place of the progress bar;
        // unfinished ones show only the progress bar.
        if (item.isFinished()) {
            holder.textviewDetalhes.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.textviewDetalhes.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.checked.setVisibility(View.GONE);
        }

        // Applied after the finished check, so an item being edited looks complete whatever its
        // finished flag says.
        if (item.isEditar()) {
            holder.textviewDetalhes.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.checked.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return toList.size();
    }

    private static String urlSegura(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }

    /**
     * Callback for the delete button; the adapter itself does not remove the item from its list.
     */
    public interface ExcluirArquivoListerner {
        void onExcluir(ArquivoTO item, int position);
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding only has to set
     * their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textviewNome;
        TextView textviewDetalhes;
        ImageView buttonExcluir;
        ImageView imageviewThumb;
        ProgressBar progress;
        ImageView checked;

        public ViewHolder(View view) {
            super(view);
            textviewNome = view.findViewById(R.id.textview_nome);
            textviewDetalhes = view.findViewById(R.id.textview_detalhe);
            buttonExcluir = view.findViewById(R.id.button_excluir);
            imageviewThumb = view.findViewById(R.id.imageview_thumb);
            progress = view.findViewById(R.id.progress);
            checked = view.findViewById(R.id.checked);
        }
    }
}
