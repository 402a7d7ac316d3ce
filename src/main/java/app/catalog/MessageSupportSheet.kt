/*
 * A bottom sheet with a text field and a send button. The button opens the SMS app addressed to
 * the support number with the typed text filled in, then closes. The sheet sends nothing itself;
 * the user sends from the messaging app.
 */
package app.catalog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R

/**
 * Hands the typed message to the messaging app, addressed to the shop's support number.
 */
class MessageSupportSheet : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_message_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_send_message).setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getString(R.string.support_number)))
            // The text is read at tap time, so an empty field gives an empty draft; "sms_body" is
            // the extra that messaging apps read as the prefilled body.
            intent.putExtra("sms_body", view.findViewById<EditText>(R.id.et_message).text.toString())
            startActivity(intent)
            dismiss()
        }
    }

    companion object {
        fun newInstance(): MessageSupportSheet {
            return MessageSupportSheet()
        }
    }
}
