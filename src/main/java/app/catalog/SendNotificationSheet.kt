/*
 * Shows a bottom sheet for composing a notification from a title, a description and a web link.
 * Pressing send reads the three fields. Only when the title and description are both non-empty
 * does it pass them to the hosting NotificationActivity's addMessage and close the sheet;
 * otherwise the sheet stays open unchanged.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R
import com.talravik.catalog.activities.NotificationActivity

class SendNotificationSheet : BottomSheetDialogFragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_send_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The web link may be empty. If the host is not a NotificationActivity, the sheet still
        // closes but nothing is sent.
        requireView().findViewById<Button>(R.id.btn_send).setOnClickListener(View.OnClickListener { view ->
            if (requireView().findViewById<EditText>(R.id.et_title).text.toString().length > 0) {
                if (requireView().findViewById<EditText>(R.id.et_description).text.toString().length > 0) {
                    if (activity is NotificationActivity) {

                        (activity as NotificationActivity?)!!.addMessage(requireView().findViewById<EditText>(R.id.et_title).text.toString(),
                                requireView().findViewById<EditText>(R.id.et_description).text.toString(), requireView().findViewById<EditText>(R.id.et_weblink).text.toString())
                    }
                    dismiss()
                }
            }
        })
    }

    companion object {
        /**
         * Each access builds a new sheet, so two reads give two separate instances.
         */
        val instance: SendNotificationSheet
            get() = SendNotificationSheet()
    }
}
