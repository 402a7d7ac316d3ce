package app.catalog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R
import com.talravik.catalog.data.VideoCatalogBean

/**
 * One row per video: title and description. A tap opens the video's link in the app that handles
 * it (YouTube or the browser).
 */
class VideoAdapter(val activity: Activity, val videos: ArrayList<VideoCatalogBean>) :
    RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]
        holder.itemView.findViewById<TextView>(R.id.tv_video_title).text = video.title
        holder.itemView.findViewById<TextView>(R.id.tv_video_description).text = video.description
        holder.itemView.setOnClickListener {
            // A link saved without a scheme is opened over http, as MessageAdapter does.
            val url = video.videourl.toString()
            val uri = if (url.startsWith("http://") || url.startsWith("https://")) Uri.parse(url)
            else Uri.parse("http://$url")
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
