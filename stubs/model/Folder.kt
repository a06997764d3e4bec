// Stand-in for the image picker library, which is not served: its folder model, with only the
// members app.picker uses.
package model

/**
 * A folder of images, given as their paths; the first one is the folder's cover.
 */
class Folder(val name: String, val images: List<String>)
