/*
 * Shows one thumbnail per URL in a RecyclerView. Each row is an inflated item_preview whose
 * NetworkImageView is given the URL at that position. Images load through the image loader that
 * NetworkSingleton gives for the activity, so all rows share one loader.
 */
package app.catalog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import com.talravik.catalog.R

/**
 * Thumbnails of the product's images that are about to be shared, loaded by URL.
 */
class PreviewAdapter(val activity: Activity, val urls: ArrayList<String>) :
    RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder>() {

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        // The URL is set on every bind, so a recycled row switches to the image for its new
        // position.
        holder.itemView.findViewById<NetworkImageView>(R.id.iv_preview_image)
            .setImageUrl(urls[position], NetworkSingleton.getInstance(activity).imageLoader)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_preview, parent, false)
        return PreviewViewHolder(view)
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    inner class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
