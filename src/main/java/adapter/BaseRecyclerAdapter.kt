package adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Common base of the list adapters.
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
