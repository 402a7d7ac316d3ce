/*
 * Shows one product's options and a quantity field, and posts the chosen item to the cart.
 * onViewCreated takes the first product from the host ProductDescription, works out where each
 * option's block of rows starts, and hands the options and offsets to ProductOptionsAdapter along
 * with this fragment. The add button runs hasAllRequiredOptions against selectedOptions, then
 * postCartRequest builds a JSON body from the quantity field, the product and selectedOptions and
 * queues it through NetworkSingleton. On a successful reply the host is told through
 * onAddedToCart.
 */
package app.catalog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talravik.catalog.R
import com.talravik.catalog.activities.ProductDescription
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.ProductData
import org.json.JSONException
import org.json.JSONObject

class AddToCartFragment : Fragment() {

    /**
     * Set in onViewCreated from the host's first product, so postCartRequest and
     * hasAllRequiredOptions throw if called before the view exists.
     */
    lateinit var product : ProductData
    /**
     * Maps an option id, compared with product_option_id, to the chosen value; each key is sent as
     * a string under "option".
     */
    val selectedOptions = HashMap<Int, Int>()
    /**
     * One slot per option, holding the adapter position where that option's rows begin.
     */
    lateinit var  optionOffsets : Array<Int?>


    /**
     * The sent quantity is the typed count times product.minimum, so typing 3 with a minimum of 2
     * sends 6.
     */
    fun postCartRequest() {



        val jsonObjectRequest: JsonObjectRequest


        val paramsVal = JSONObject()
        var data_val = JSONObject()
        // An empty or non-numeric quantity sends nothing.
        val quantity = (requireView().findViewById<EditText>(R.id.et_q).text.toString().toIntOrNull() ?: return) * product.minimum
        try {
            data_val = JSONObject().
            put("email", SessionPrefs.getProfileColumn(activity, "email")).
            put("product_id", product.id).
            put("quantity", quantity)

            // The "option" object is added only when the product has options, and it is sent empty
            // if nothing was selected.
            if (product.options.size > 0){
                val inner = JSONObject()
                // The map result is discarded; the call runs only to copy each entry into inner.
                selectedOptions.entries.map { (k, v) ->
                    inner.put(k.toString(), v)

                }

                data_val.put("option", inner)
            }

            paramsVal.put("data", data_val)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.d("dataToSend", paramsVal.toString())
        // ApiConfig index 3 selects the cart endpoint, and the same index gives the log tag in the
        // listener.
        val urlVal: String = ApiConfig.getUrl(activity!!, 3)


        jsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, urlVal, paramsVal, Response.Listener {

                Log.v(ApiConfig.getTag(3), it.toString())
                try {

                    // A reply with "success" false or absent falls through to the error branch,
                    // and a reply with neither key shows nothing.
                    if (it.has("success") && it.getBoolean("success")) {
                        // The count that was sent, as the field is gone once the user has left.
                        GlobalsClass.wishlistCount = quantity
                        // After the user has left the screen, nothing is shown.
                        val host = activity as? ProductDescription ?: return@Listener
                        ToastUtils.show(host,
                            it.optString("message").toString())
                        host.onAddedToCart()

                    } else {
                        if (it.has("error")) {
                            Toast.makeText(
                                activity ?: return@Listener,
                                it.optString("error").toString(),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                onStop()
            },
                Response.ErrorListener {

                    // When the fragment is no longer attached, the failure is dropped without a
                    // toast.
                    Toast.makeText(activity ?: return@ErrorListener, it.toString(), Toast.LENGTH_SHORT).show()
                    it.toString().contains("AuthFailureError")

                }) {
                override fun getHeaders(): MutableMap<String, String>? {
                    val params: MutableMap<String, String> = java.util.HashMap()

                    return params
                }

                override fun getParams(): MutableMap<String, String?> {
                    val params: MutableMap<String, String?> = java.util.HashMap()
                    params["username"] = kotlin.run { "Default" }
                    params["key"] = kotlin.run {
                        "YOUR_API_KEY"
                    }
                    Log.d("params", params.keys.toString())

                    return params
                }
            }
        // Each attempt waits 3000 ms. A POST is not retried, since a retry would add the item
        // again when the first attempt reached the shop.
        jsonObjectRequest.setRetryPolicy(
            DefaultRetryPolicy(
                3000,
                0,
                1.0f
            )
        )

        jsonObjectRequest.setShouldCache(
            false
        )

        NetworkSingleton.getInstance(activity!!).addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Returns false if any option flagged required has no entry in selectedOptions; optional
     * options are ignored, and a product with no options passes.
     */
    fun hasAllRequiredOptions(): Boolean {

        var allSelected = true

        product.options.map {
            it.run {
                if (it.required){
                    if(!selectedOptions.containsKey(it.product_option_id))
                        allSelected = false
                }

            }
        }
        return allSelected
    }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_add_to_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the fragment is hosted by any activity other than ProductDescription.
        val host = ( activity as ProductDescription )
        product = host.product_datas[0]

         val rvOptions = requireView().findViewById<RecyclerView>(R.id.rv_options)
        rvOptions.layoutManager =
            LinearLayoutManager(activity)

        // Sized to the option count, so a product without options gets an empty array.
        optionOffsets = arrayOfNulls(host.product_datas[0].options.size)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           activity?.onBackPressed()
        }

        // products without options have no first offset
        if (optionOffsets.isNotEmpty())
            optionOffsets[0] = 0
        var offset = 0
        // Each option adds its value count plus 1 for its header. With 3 and 2 values, the offsets
        // are 0, 4 and then 7.
        host.product_datas[0].options.forEachIndexed { index, _ ->
            offset += host.product_datas[0].options[index].option_value.size + 1
            // The last option's running total has no following slot, so it is computed but not
            // stored.
            if ((index + 1) < optionOffsets.size)
                optionOffsets[index + 1] = offset

        }

        rvOptions.adapter =
            ProductOptionsAdapter(this, requireActivity(),
                host.product_datas[0].options, optionOffsets)

        requireView().findViewById<TextView>(R.id.tv_plus_cart).setOnClickListener {
            val quantityInput = requireView().findViewById<EditText>(R.id.et_q)

            // An empty or non-numeric field counts as 0, so a tap on plus then shows 1.
            val quantity = (quantityInput.text.toString().toIntOrNull() ?: 0) + 1
            quantityInput.setText("$quantity")
        }

        requireView().findViewById<TextView>(R.id.tv_minus_cart).setOnClickListener {
            val quantityInput = requireView().findViewById<EditText>(R.id.et_q)
            // The count never goes below 0, and a non-numeric field is left as it is.
            if ((quantityInput.text.toString().toIntOrNull() ?: 0) > 0) {

                val quantity = quantityInput.text.toString().toInt() - 1
                quantityInput.setText("$quantity")
            }
        }

        requireView().findViewById<TextView>(R.id.tv_add_to_cart).setOnClickListener {
            // With a required option unselected, the tap does nothing and shows no message.
            if (hasAllRequiredOptions()){
                postCartRequest()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {

        super.onPause()
    }
}
