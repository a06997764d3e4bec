/*
 * Shows featured facts in a horizontal list and opens DetailsActivity when one is tapped. onCreate
 * creates the presenter, and onAttach stores the context. onViewCreated builds the adapter and
 * list, starts the presenter and requests facts. The presenter answers through showFeatured, which
 * stores the list and hands it to the adapter. onDestroyView stops the presenter.
 */
package app.blog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.dorlanix.data.model.FactDetails
import com.dorlanix.data.model.HomeResponse
import com.dorlanix.ui.details.DetailsActivity
import com.indemand.fotd.R

class BlogFragment : BaseFragment(), BlogView {

    private lateinit var presenter: BlogPresenter
    private lateinit var context: Context
    private lateinit var blogAdapter: BlogAdapter

    /**
     * Set only in showFeatured, together with the adapter's list, so a tap can only happen once
     * this has been assigned.
     */
    private lateinit var blogFacts: ArrayList<FactDetails>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.blogAdapter = object : BlogAdapter(context) {
            override fun onItemClick(i: Int) {
                val intent = Intent(context, DetailsActivity::class.java)
                // Passes the whole list, the tapped index and type 3, so the details screen can
                // page through every featured fact.
                intent.putParcelableArrayListExtra("extra_all_facts", blogFacts)
                intent.putExtra("extra_clicked_position", i)
                intent.putExtra("extra_fact_type", 3)

                // Started from the activity, so the result for request code 10102 goes to the
                // activity's onActivityResult, not the fragment's.
                requireActivity().startActivityForResult(intent, 10102)
            }
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.blog_rv_facts)
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(blogAdapter)

        // Runs on every view creation, so returning from the back stack restarts the presenter
        // that onDestroyView stopped and reloads the list.
        this.presenter.onStart()
        this.requestFacts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created once per fragment instance, so the same presenter is stopped and restarted as
        // the view is destroyed and recreated.
        this.presenter = BlogPresenterImpl(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_blog, container, false)
    }

    /**
     * The same list reference is kept for the detail intent and given to the adapter.
     */
    override fun showFeatured(blogResponse: HomeResponse) {
        this.blogFacts = blogResponse.featured
        this.blogAdapter.setFacts(blogResponse.featured)
    }

    /**
     * Each call starts a new load; the result replaces the whole list through showFeatured.
     */
    fun requestFacts() {
        this.presenter.loadFacts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.presenter.onDestroy()
    }
}
