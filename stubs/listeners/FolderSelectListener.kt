// Stand-in for the image picker library, which is not served: its folder click listener, with only
// the member app.picker uses.
package listeners

import model.Folder

interface FolderSelectListener {
    fun onFolderSelected(folder: Folder)
}
