/*
 * Shows image folders in a RecyclerView, with a cover image, name and image count for each.
 * setFolders replaces the list, and binding loads each row and routes clicks to the listener.
 */
package app.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import imageloader.ImageType
import imagepicker.R
import listeners.FolderSelectListener
import model.Folder

internal class FolderAdapter(context: Context, imageLoader: ImageLoader, private val listener: FolderSelectListener?) :
    BaseImageAdapter<FolderAdapter.FolderViewHolder>(context, imageLoader) {
    /**
     * Owned copy of the folders; only setFolders changes it.
     */
    private val folders = mutableListOf<Folder>()

    override fun getItemCount() = folders.size

    /**
     * A null list keeps the current folders, but the list is still redrawn in full.
     */
    fun setFolders(list: List<Folder>?) {
        list?.let {
            folders.clear()
            folders.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        // A position outside the list binds nothing and leaves the row as it was.
        folders.getOrNull(position)?.let { folder ->
            imageLoader.load(
                folder.images.first(),
                holder.image,
                ImageType.FOLDER
            )
            holder.name.text = folder.name
            holder.number.text = folder.images.size.toString()
            // The click passes the folder bound at this moment; with no listener, clicks do
            // nothing.
            holder.itemView.setOnClickListener { listener?.onFolderSelected(folder) }
        }
    }

    /**
     * Row views are inflated without attaching, so RecyclerView adds them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FolderViewHolder(inflater.inflate(R.layout.ef_imagepicker_item_folder, parent, false))

    internal class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val number: TextView = itemView.findViewById(R.id.tv_number)
    }
}
