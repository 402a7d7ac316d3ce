/*
 * Lists login history records in a RecyclerView. Each item_user_history row shows the record's
 * mobile number and its formatted last-login date. onBindViewHolder reads the record at the
 * position from histories and looks up both text views on each bind. The list is read directly, so
 * changes appear once the adapter is notified.
 */
package app.catalog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R
import com.talravik.catalog.data.FirebaseUserLoginHistoryModel

/**
 * The admin's list of users: each user's phone number and the date of their last login.
 */
class UsersHistoryAdapter(
    val activity: Activity,
    val histories: ArrayList<FirebaseUserLoginHistoryModel>,
    val databaseManager: FirebaseRepository
) : RecyclerView.Adapter<UsersHistoryAdapter.HistoryViewHolder>() {

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val history = histories[position]
        // Both text views are written on every bind, and the date is blanked when it is missing,
        // so a recycled row never shows the previous user's values.
        holder.itemView.findViewById<TextView>(R.id.tv_history_mobile).text = history.mobile
        // lastlogintime is epoch milliseconds; a record without it shows no date.
        holder.itemView.findViewById<TextView>(R.id.tv_history_time).text =
            if (history.lastlogintime != null) JsonParser.formatDate(history.lastlogintime.toString())
            else ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_user_history, parent, false)
        return HistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return histories.size
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
