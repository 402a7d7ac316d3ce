/*
 * A bottom sheet that shows the support number from the string resources and, when the button is
 * tapped, passes that same number to the dialer as a tel: URI and then closes. The number is not
 * stored; each use reads the resource when it needs it.
 */
package app.catalog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talravik.catalog.R

/**
 * Shows the shop's support number; the button opens the dialer with it.
 */
class CallSupportSheet : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_call_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_support_number).text = getString(R.string.support_number)
        view.findViewById<Button>(R.id.btn_call).setOnClickListener {
            // ACTION_DIAL only fills in the dialer, so the user still places the call; the sheet
            // closes right after the dialer starts.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_number))))
            dismiss()
        }
    }

    companion object {
        fun newInstance(): CallSupportSheet {
            return CallSupportSheet()
        }
    }
}
