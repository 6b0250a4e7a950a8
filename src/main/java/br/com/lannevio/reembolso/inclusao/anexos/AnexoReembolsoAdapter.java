/*
 * Shows the attachments of a reimbursement in a list, with one of three row layouts picked by each
 * item's type. getItemViewType turns the item's type into its enum ordinal, and getViewTypeCount
 * matches the enum size, so a recycled row is only handed back for an item of the same type.
 * getView inflates a layout only when no recycled row is given, then fills it. Photo rows decode a
 * thumbnail file, rotate it by its EXIF orientation and show a check mark when the item was sent.
 * File rows show a fixed icon and the name. Add rows are left as inflated.
 */
package br.com.lannevio.reembolso.inclusao.anexos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.com.lannevio.prescricao.EditPrescricaoActivity;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.io.IOException;
import java.util.List;

/**
 * Adapter para arquivos (anexos)
 * 
 * 
 */
public class AnexoReembolsoAdapter extends ArrayAdapter<AnexoReembolsoTO> {

	private final CustomizacaoCliente customizacaoCliente;

	public AnexoReembolsoAdapter(Context context, List<AnexoReembolsoTO> values) {
		// The resource id is -1 because getView inflates its own layouts, so ArrayAdapter's
		// default row creation is never used.
		super(context, -1, values);
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reverses getItemViewType: an item of type FOTO gives ordinal 1, and values()[1] is FOTO
		// again.
		AnexoReembolsoTP anexoReembolsoTP = AnexoReembolsoTP.values()[getItemViewType(position)];

		// The layout is chosen only at inflation, because a recycled row already has the layout
		// for this type.
		if (convertView == null) {
			int layout = R.layout.ly_item_dashboard;
			switch (anexoReembolsoTP) {
				case ADD:
					layout = R.layout.ly_item_reembolso_anexo_add;
					break;
				case FILE:
					layout = R.layout.ly_item_dashboard;
					break;
				case FOTO:
					layout = R.layout.ly_item_reembolso_anexo_foto;
					break;
				default:
					break;
			}

			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layout, null);
		}

		final AnexoReembolsoTO item = getItem(position);

		AQuery aq = new AQuery(convertView);

		if (anexoReembolsoTP == AnexoReembolsoTP.FOTO) {
			try {
				// pesquisa o atributo que define a orientacao da imagem
				ExifInterface exif = new ExifInterface(item.getUrl() + item.getNome() + ".thumb.jpg");
				// ORIENTATION_UNDEFINED is returned when the file has no orientation tag.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				Bitmap bmp = BitmapFactory.decodeFile(item.getUrl() + item.getNome() + ".thumb.jpg");
				Bitmap rotatedBitmap = EditPrescricaoActivity.Fragmento.rotateBitmap(bmp, orientation);

				aq.id(R.id.imageview).image(rotatedBitmap).getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);

			} catch (IOException e) {
				LogHelper.log(e);
			}

			// A null sent flag is treated as not sent.
			if ((item.getSended() != null) && item.getSended()) {
				aq.id(R.id.checked).visible();
			} else {
				// The mark is hidden explicitly because a recycled photo row may still show it
				// from an earlier item.
				aq.id(R.id.checked).gone();
			}

		} else if (anexoReembolsoTP == AnexoReembolsoTP.FILE) {
			aq.id(R.id.image).image(R.drawable.img_attach);

			aq.id(R.id.textView).text(item.getNome());
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Three view types, one per enum constant, in the same order that getItemViewType uses.
		return AnexoReembolsoTP.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		AnexoReembolsoTO item = getItem(position);
		// The item's type must not be null here. Reordering the enum changes the ordinals, but
		// this method and getView both use them.
		return item.getAnexoReembolsoTP().ordinal();
	}
}
