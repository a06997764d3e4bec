// Stand-in for the image picker library, which is not served: the kinds of image its loader is
// asked for, with only the one app.picker uses.
package imageloader

enum class ImageType {
    FOLDER
}
