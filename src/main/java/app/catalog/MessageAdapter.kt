/*
 * Binds each Message in the given list to an item_notification row, with behaviour chosen by which
 * activity the context is. In a NotificationActivity, the delete icon confirms and then calls
 * deleteBroadcast, and a message with a non-empty url gets an underlined blue title that opens the
 * url through an ACTION_VIEW intent. In GetEnquiries, delete calls deleteEnquiry and the sender is
 * appended to the title. Both paths then fill the description and an optional formatted timestamp.
 */
package app.catalog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talravik.catalog.R
import com.talravik.catalog.activities.NotificationActivity
import com.talravik.catalog.admin.GetEnquiries
import com.talravik.catalog.data.Message
import kotlinx.android.synthetic.main.item_notification.view.*

class MessageAdapter (var context: Context, var list: ArrayList<Message>, val databaseManager: FirebaseRepository)
    : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // Delete is only offered to the account with this phone number
        if (AppPrefs.getString(context, "phonenumber") != "1234567890") {
            holder.itemView.ivdelete.visibility = View.GONE
        }
        // For a context that is neither activity, only the description and time below are set, so
        // the title and delete click keep whatever the view already had.
        if (context is NotificationActivity) {
            holder.itemView.ivdelete.setOnClickListener {
                val builder = AlertDialog.Builder(context)
                (context as Activity).layoutInflater
                builder.setTitle("Are You Sure")
                // Yes deletes the message at the position this row was bound with, and Cancel only
                // closes the dialog.
                builder.setPositiveButton("Yes") { _, _ -> databaseManager.deleteBroadcast(list[position]) }
                        .setNegativeButton("Cancel") { _, _ -> }
                builder.show()
            }
            if (list[position].url != null && !list[position].url.equals("")) {
                holder.itemView.txt_company_name.text =
                    Html.fromHtml("<u>" + list[position].title + "</u>")
                holder.itemView.txt_company_name.setTextColor(Color.BLUE)
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            // A null url throws here and is caught below, so the click then does
                            // nothing.
                            val url = list[position].url ?: throw NullPointerException()
                            intent.data =
                                if (url.startsWith("http://") || url.startsWith("https://")) Uri.parse(list[position].url) else Uri.parse(
                                    "http://" + list[position].url
                                )
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            // Any failure to start the activity, such as no app handling the
                            // intent, is only printed and the row stays as it was.
                            e.printStackTrace()
                        }
                    }
                })
            } else {
                holder.itemView.txt_company_name.text = list[position].title
                // A recycled row may still have a linked message's colour and click.
                holder.itemView.txt_company_name.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
                holder.itemView.setOnClickListener(null)
            }
        } else if (context is GetEnquiries) {
            holder.itemView.ivdelete.setOnClickListener {
                val builder = AlertDialog.Builder(context)
                (context as Activity).layoutInflater
                builder.setTitle("Are You Sure")
                builder.setPositiveButton("Yes") { _, _ -> databaseManager.deleteEnquiry(list[position]) }
                        .setNegativeButton("Cancel") { _, _ -> }
                builder.show()
            }
            // The sender follows the title after a space, so title "Quote" with msgfrom "Sales"
            // shows "Quote Sales".
            var title = list[position].title
            if (list[position].msgfrom != null) {
                title += " " + list[position].msgfrom
            }
            holder.itemView.txt_company_name.text = title
        }
        holder.itemView.txt_notification_message.text = (list[position].description)

        // Visibility is set in both branches so a recycled row never shows a time left over from
        // an earlier message.
        if (list[position].timestamp != null) {
            holder.itemView.txt_time.visibility = View.VISIBLE
            holder.itemView.txt_time.text =
                JsonParser.formatDate(list[position].timestamp.toString())
        } else {
            holder.itemView.txt_time.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MessageViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return MessageViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
