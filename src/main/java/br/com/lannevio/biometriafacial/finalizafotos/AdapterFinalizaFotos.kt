/*
 * Shows a list of captured photos as circular thumbnails, decoding each photo's bytes when its row
 * is bound. The adapter keeps the list it was given without copying, so changes to it show only
 * after the caller notifies the adapter. A row whose item is marked finished gets its overlay
 * frame faded in once, and the frame's visibility on the recycled view decides whether the fade
 * runs.
 */
package br.com.lannevio.biometriafacial.finalizafotos

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.bradebex.vale.R

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class AdapterFinalizaFotos(private val mImagesData: ArrayList<FinalizaFotosModel>) : RecyclerView.Adapter<AdapterFinalizaFotos.MyViewHolder>() {


    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal val image: CircleImageView    = itemView.findViewById(R.id.imgPicture)
        internal val frameImage : FrameLayout = itemView.findViewById(R.id.frameImage)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.ly_item_finaliza_fotos, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mImagesData.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val favImageDataSelected = mImagesData[position]
        val options = BitmapFactory.Options()
        // Decodes at a quarter of width and height, one sixteenth of the pixels; a 2000×1600 photo
        // becomes 500×400.
        options.inSampleSize = 4

        // Bytes that fail to decode give null, and the view keeps whatever bitmap it already had,
        // possibly from a recycled row.
        val imagem: Bitmap? = BitmapFactory.decodeByteArray(favImageDataSelected.image, 0, favImageDataSelected.image.size, options)
        if(imagem != null) {
            holder.image.setImageBitmap(imagem)
        }

        val frameImage = holder.frameImage
        // Only a hidden frame on a finished item animates; nothing here hides a visible frame
        // again.
        if(frameImage.visibility != View.VISIBLE && favImageDataSelected.isFinished){
            animateSentImage(frameImage)
        }
    }

    // Fades the view in once its image has been sent
    private fun animateSentImage(view: View){
        // Visibility is set before the animator starts, so the frame is drawn while its alpha
        // climbs from 0 to 1 over 500 ms.
        view.visibility = View.VISIBLE

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            // animatedValue is typed as Any, so it is turned into text and parsed back to a Float.
            view.alpha = "${it.animatedValue}".toFloat()
        }

        animator.duration = 500
        animator.start()
    }
}
