/*
 * Callbacks for showing favourites, or an empty state whose message is given as a string resource
 * id.
 */
package app.welletro

import app.base.BaseView
import com.dorlanix.data.model.FactDetails
import java.util.ArrayList

interface FavouritesView:BaseView {
    fun showFavourites(favourites:ArrayList<FactDetails>)
    fun showEmpty(messageResId:Int)
}
