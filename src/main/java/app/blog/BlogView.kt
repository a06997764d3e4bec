/*
 * Adds showFeatured, which receives the parsed featured-facts response, to BaseView.
 */
package app.blog

import app.base.BaseView
import com.dorlanix.data.model.HomeResponse

interface BlogView : BaseView {
    fun showFeatured(blogResponse: HomeResponse)
}
