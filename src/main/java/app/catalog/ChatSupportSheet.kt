/*
 * A bottom sheet whose only button opens the shop's chat link in whichever app handles the https
 * URL, then closes. The number comes from the same support_number resource that the call and
 * message sheets read.
 */
package app.catalog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R

/**
 * Opens a chat with the shop through its wa.me link, which takes the number without the "+".
 */
class ChatSupportSheet : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_chat_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_chat).setOnClickListener {
            // For example, a resource value "+15551234567" becomes "15551234567"; a number stored
            // without "+" passes through unchanged.
            val number = getString(R.string.support_number).removePrefix("+")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$number")))
            dismiss()
        }
    }

    companion object {
        fun newInstance(): ChatSupportSheet {
            return ChatSupportSheet()
        }
    }
}
