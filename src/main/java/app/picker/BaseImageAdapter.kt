/*
 * Base adapter that holds the context, image loader and a layout inflater built from that context,
 * for picker lists.
 */
package app.picker

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader

abstract class BaseImageAdapter<T : RecyclerView.ViewHolder> internal constructor(internal val context: Context, internal val imageLoader: ImageLoader) :
    RecyclerView.Adapter<T>() {
    /**
     * Built once per adapter and shared by subclasses for inflating item rows.
     */
    internal val inflater: LayoutInflater = LayoutInflater.from(context)
}
