// Stand-in for the image picker library, which is not served: its image loader, handed in by the
// picker's caller, with only the member app.picker uses.
package imageloader

import android.widget.ImageView

interface ImageLoader {
    fun load(image: String, view: ImageView, type: ImageType)
}
