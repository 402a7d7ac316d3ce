/*
 * Shows each cart line as a card and runs the per-line actions of changing the quantity, moving
 * the line to the wishlist and removing it. Whether the user is logged in comes from the "state"
 * value in AppPrefs, and it picks the path. Logged-in changes go to the server through
 * CartApi.sendRequest, and CartActivity then reloads or rebuilds the cart. Guest changes are
 * written to SessionPrefs and to the CartData item, then the list redraws. Wishlist moves use a
 * Volley request built here. The cart removal is chained behind that request's success callback,
 * so it runs only after the wishlist add succeeds.
 */
package app.catalog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talravik.catalog.R
import com.talravik.catalog.activities.CartActivity
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.CartData
import org.json.JSONException
import org.json.JSONObject

class CartAdapter(
    var activity: FragmentActivity,
    var cartDatas: List<CartData>
) : RecyclerView.Adapter<CartAdapter.CartViewHolder>() {

    /**
     * In onBindViewHolder, modelView is given data.model and quantityView gets the quantity text.
     */
    inner class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Glide loads the thumbnail into this view at the end of each bind.
         */
        val thumbImage: ImageView = itemView.findViewById(R.id.iv_item_image)
        val nameView: TextView = itemView.findViewById(R.id.tv_item_name)
        val modelView: TextView= itemView.findViewById(R.id.tv_item_description)
        val quantityView: TextView = itemView.findViewById(R.id.tv_item_code)
        /**
         * Shows the per-piece price when bound. After a guest quantity change it shows "Rs " plus
         * the new line total until the next bind.
         */
        val priceView: TextView = itemView.findViewById(R.id.tv_price)
        /**
         * Tapping it opens the quantity dialog built in the same bind.
         */
        val changeQuantityView: TextView = itemView.findViewById(R.id.tv_quantity_count)
    }


    /**
     * The super call receives only method, requestUrl, body and the two listeners.
     */
    class CartUpdateRequest(
        url: String,
        params: JSONObject?,
        context: Context,
        method: Int,
        requestUrl: String,
        body: JSONObject?,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {

        /**
         * The request adds no headers of its own.
         */
        override fun getHeaders(): MutableMap<String, String> {
            return HashMap()
        }

        /**
         * The map is empty, so the request sends only the JSON body given to JsonObjectRequest.
         */
        override fun getParams(): Map<String, String> {
            val params: MutableMap<String, String> = HashMap()
            Log.d("params", params.toString())
            return params
        }

    }

    /**
     * Shows the Volley error's text in a short toast for any failed request that uses this
     * listener.
     */
    private class ToastErrorListener(private val context: Context) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show()
            if (error.toString().contains("AuthFailureError")) {

            }
        }
    }

    /**
     * Requests the permission again when the response reports a permission error.
     */
    class PermissionResponseListener<T>(private val context: Context) : Response.Listener<JSONObject> {
        override fun onResponse(jsonObject: JSONObject?) {
             try {
                // Only an "error" value whose text contains "permission" leads to CartApi.login.
                // Any other error, or a response with no "error" key, does nothing here.
                if (jsonObject!!.has("error")) {
                    val error = jsonObject.getString("error")
                    if (error.contains("permission")) {
                        CartApi.login(context,NoOpCallback())
                     }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        /**
         * Passed to CartApi.login so that its outcome is ignored.
         */
        class NoOpCallback : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
            }

            override fun onError(error: String) {

            }
        }

    }


    /**
     * Posts {"data":{"email":..., "product_id":...}}. The email is read through activity, not the
     * context argument. onAdded runs once the shop has added the product.
     */
    fun addToWishlist(context: Context, data: CartData, onAdded: () -> Unit = {}) {
        // The same URL is passed twice, and the second copy is the one the request sends to.
        val url: String = ApiConfig.getUrl(context, 30)
        val postParams = JSONObject()
        postParams.put("email", SessionPrefs.getProfileColumn(activity,"email"))
        postParams.put("product_id", data.pid)

        val postBody = JSONObject()
        postBody.put("data", postParams)
        val jsonObjectRequest: CartUpdateRequest = CartUpdateRequest(
            url,
            postBody,
            context,
            Request.Method.POST,
            url,
            postBody,
            { response ->
                PermissionResponseListener<Any?>(context).onResponse(response)
                // PermissionResponseListener handles every response first. onAdded then runs only
                // when the response has no "error" key.
                if (!response.has("error")) onAdded()
            },
            ToastErrorListener(context)
        )

        // Volley's DefaultRetryPolicy adds timeout × multiplier after each failure, so 3000 ms
        // with a multiplier of 1.0 gives up to four attempts of 3000, 6000, 12000 and 24000 ms.
        jsonObjectRequest.setRetryPolicy(
            DefaultRetryPolicy(
                3000,
                3,
                1.0f
            )
        )
        // The response is not kept in Volley's cache, so every add reaches the network.
        jsonObjectRequest.setShouldCache(false)
        NetworkSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }



    /**
     * Binds one cart line and attaches every click handler. Each handler captures this bind's data
     * and holder. A new quantity Dialog is created on every bind.
     */
    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val data = cartDatas.get(position)
        // Out-of-stock lines get a red card background.
        if (!(data!!.isStock)) holder.itemView.setBackgroundColor(Color.RED)
        val pid = data.getPid()
        holder.nameView.setText(data.name)
        // The label shows the quantity divided by the product's minimum. A quantity of 12 with a
        // minimum of 6 therefore shows 2 sets.
        holder.quantityView.setText("Qunatity " + data.getQuantity() / data.getProductData()!!.minimum)
        holder.modelView.setText(data.model)
        val tvTaxPerItem=holder.itemView.findViewById<TextView>(R.id.tv_tax_per_item_value)
        // The "Rs." prefix is stripped and a rupee sign is added, so "Rs.18" shows as "₹ 18".
        tvTaxPerItem.text="₹ "+data.productData.tax.replace("Rs.","")
        val tvPricePerSet=  holder.itemView.findViewById<TextView>(R.id.tv_price_per_set_value)
        tvPricePerSet.text="₹ "+data.total?.replace("Rs.","")
        val tvPieceCount=  holder.itemView.findViewById<TextView>(R.id.tv_peice_count_value)
          // The minimum is the number of pieces in one set.
          tvPieceCount.text=data.productData.minimum.toString()
        val img_uri = Uri.parse(data.thumb)
        holder.thumbImage.setImageURI(img_uri)

        // A price of "Rs.150" shows as "₹ 150/piece".
        holder.priceView.setText("₹ "+data.price.replace("Rs.", "") + "/piece")

        holder.quantityView.setTextColor(if ((data.isStock)) Color.BLACK else Color.RED)

        holder.itemView.findViewById<TextView>(R.id.tv_more_cart_item_details).setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {

                // Each tap of the details link flips rl_extra_detail between VISIBLE and GONE.
                if (holder.itemView.findViewById<RelativeLayout>(R.id.rl_extra_detail).visibility == View.VISIBLE) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.rl_extra_detail).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<RelativeLayout>(R.id.rl_extra_detail).visibility = View.VISIBLE
                }

            }



        })

        val dialog: Dialog
        // Material light dialog theme from Lollipop on, Holo light below that.
        dialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Dialog(activity, android.R.style.Theme_Material_Light_Dialog)
        } else {
            Dialog(activity, android.R.style.Theme_Holo_Light_Dialog)
        }
        dialog.setContentView(R.layout.dialog_select_quantity)

        val textDialogTitle = "Change Quantity"
        dialog.setTitle(textDialogTitle)
        var quantityInput = dialog.findViewById<EditText>(R.id.et_quantity)
        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val old_quantity: Int = data.getQuantity()
                val old_total = data.getTotal()
                // Empty or non-numeric input counts as zero.
                val new_quantity = quantityInput.getText().toString().toIntOrNull() ?: 0

                // toIntOrNull maps empty or non-numeric text to 0. Only input that parses to a
                // nonzero Int gets past this test, so the parseInt calls on the same text below
                // succeed.
                if (new_quantity == 0) {
                    // a quantity of zero leaves the dialog open
                } else {
                    // Boolean.parseBoolean is true only for "true", ignoring case. Any other
                    // stored value, or null, takes the local guest branch.
                    if (java.lang.Boolean.parseBoolean(
                            AppPrefs.getString(
                                activity,
                                "state"
                            )
                        )
                    ) {
                        var postParas: JSONObject
                        // Builds {"data":{"email":..., "quantity":{"<cart_id>":"<typed text>"}}},
                        // with the quantity kept as the typed string. If building fails, an empty
                        // object is sent.
                        try {
                            postParas = JSONObject()
                                .put("data", JSONObject()
                                    .put(
                                        "email",
                                        SessionPrefs.getProfileColumn(activity, "email")
                                    )
                                    .put(
                                        "quantity", JSONObject().put(
                                            java.lang.String.valueOf(data.getCart_id()),
                                            quantityInput.getText().toString()
                                        )
                                    )
                                )
                        } catch (e: JSONException) {
                            postParas = JSONObject()
                            e.printStackTrace()
                        }

                        // The dialog is dismissed right after this call, without waiting for the
                        // server to answer.
                        CartApi.sendRequest(
                            activity,
                            postParas.toString(),
                            ApiConfig.getUrl(activity, 5),
                            object : ResultListener {
                                // The toast shows before the cast. A host activity that is not a
                                // CartActivity throws there, and the exception is caught and
                                // printed, so the cart does not reload.
                                override fun onSuccess(jsonObject: JSONObject) {
                                    try {
                                        ToastUtils.show(activity, "Quantity Updated")
                                        (activity as CartActivity).loadCart()
                                    } catch (ee: java.lang.Exception) {
                                        ee.printStackTrace()
                                    }
                                }

                                override fun onError(error: String) {
                                    ToastUtils.show(activity, error)
                                }

                            })
                    } else {

                        // Guest cart: the new quantity is stored in SessionPrefs under the product
                        // id.
                        SessionPrefs.updateCartQuantity(activity, pid, Integer.parseInt(quantityInput.getText().toString()));
                        // Strips the first "Rs. " and every comma from the old total, so "Rs.
                        // 1,200" becomes 1200.
                        val old_total_value =
                            Integer.parseInt(Regex(",").replace(Regex("Rs. ").replaceFirst(old_total!!, ""), ""))
                        // The new total is the quantity times the parsed unit price, so 4 × "Rs.
                        // 150" gives 600.
                        val new_total =
                            Integer.parseInt(quantityInput.getText().toString()) *
                                    Integer.parseInt(Regex(",").replace(Regex("Rs. ").replaceFirst(data.price, ""), ""))
                        holder.priceView.setText("Rs " + new_total)
                        // Only the difference is applied to the running cartCount. With the
                        // numbers above it goes from X to X − 1200 + 600.
                        GlobalsClass.cartCount = (GlobalsClass.cartCount
                                - old_total_value + new_total)
                        data.setQuantity(Integer.parseInt(quantityInput.getText().toString()))
                        // Stored in the same "Rs. " form that old_total parses the next time.
                        data.setTotal("Rs. " + new_total)
                        if (activity is CartActivity) (activity as CartActivity).updateGrandTotal()
                        // Rebinds every row, which replaces the "Rs " text set on priceView above.
                        notifyDataSetChanged()
                    }
                    // Runs after either branch, so a nonzero entry always closes the dialog.
                    dialog.dismiss()
                }

            }
        })



        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()

            }
        })

        holder.changeQuantityView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The input is filled with the line's current quantity each time the dialog opens.
                quantityInput.setText(data.getQuantity().toString())
                dialog.show()
            }
        })


       holder.itemView.findViewById<TextView>(R.id.tv_move_to_wishlist).setOnClickListener(object : View.OnClickListener{
           override fun onClick(v: View) {
                // The cart removal below is sent only once the wishlist add has succeeded.
                addToWishlist(activity,data) {

               // Same body shape as the quantity update, but with the quantity set to the number 0
               // for this cart id.
               var postParas: JSONObject
               try {
                   postParas = JSONObject()
                       .put("data",
                           JSONObject().put(
                               "email",
                               SessionPrefs.getProfileColumn(activity, "email")
                           ).put(
                               "quantity", JSONObject().put(
                                   java.lang.String.valueOf(data.getCart_id()),
                                   0
                               )
                           )
                       )
               } catch (e: JSONException) {
                   postParas = JSONObject()
                   e.printStackTrace()
               }
               // The same URL as the quantity update, with "&remove" appended.
               CartApi.sendRequest(activity, postParas.toString(), ApiConfig.getUrl(activity, 5)+"&remove", object : ResultListener {
                   // The server's reply is handed to CartActivity.onCartLoaded, so the list is
                   // rebuilt from it. If the cast fails, the exception is caught after the toast.
                   override fun onSuccess(jsonObject: JSONObject) {
                       try {
                           ToastUtils.show(activity, "Item removed")
                           (activity as CartActivity).onCartLoaded(jsonObject)
                       } catch (e: java.lang.Exception) {
                           e.printStackTrace()
                       }
                   }

                   override fun onError(error: String) {
                       ToastUtils.show(activity, error)
                   }

               })
                }

           }

       })


       // Asks for confirmation before anything is removed.
       holder.itemView.findViewById<TextView>(R.id.tv_remove_item).setOnClickListener(object : View.OnClickListener{

           override fun onClick(v: View?) {

               val builder: AlertDialog.Builder

               // Material alert theme from Lollipop on, otherwise the default alert theme.
               builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                   AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
               } else {
                   AlertDialog.Builder(activity)
               }
               builder.setTitle("Delete Product")
                   .setMessage("Are you sure you want to delete this product from Cart?")
                   .setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
                       override fun onClick(dialog: DialogInterface?, which: Int) {
                           // A guest's cart lives in SessionPrefs (the same "state" test as the
                           // quantity dialog): the line leaves it and the cart loads without it.
                           if (!java.lang.Boolean.parseBoolean(AppPrefs.getString(activity, "state"))) {
                               SessionPrefs.updateCartQuantity(activity, pid, 0)
                               if (activity is CartActivity) (activity as CartActivity).loadCart()
                               return
                           }

                           // Logged-in path: sends the same quantity-0 body as the wishlist move.
                           var postParas: JSONObject
                           try {
                               postParas = JSONObject()
                                   .put("data",
                                       JSONObject().put(
                                           "email",
                                           SessionPrefs.getProfileColumn(activity, "email")
                                       ).put(
                                           "quantity", JSONObject().put(
                                               java.lang.String.valueOf(data.getCart_id()),
                                               0
                                           )
                                       )
                                   )
                           } catch (e: JSONException) {
                               postParas = JSONObject()
                               e.printStackTrace()
                           }
                           // onSuccess rebuilds the list from the response through
                           // CartActivity.onCartLoaded.
                           CartApi.sendRequest(activity, postParas.toString(), ApiConfig.getUrl(activity, 5)+"&remove", object : ResultListener {
                               override fun onSuccess(jsonObject: JSONObject) {
                                   try {
                                       ToastUtils.show(activity, "Item removed")
                                       (activity as CartActivity).onCartLoaded(jsonObject)
                                   } catch (e: java.lang.Exception) {
                                       e.printStackTrace()
                                   }
                               }

                               override fun onError(error: String) {
                                   ToastUtils.show(activity, error)
                               }

                           })
                           // Runs as soon as the request is queued, before the server answers, so
                           // the list still shows the line until onSuccess arrives.
                           notifyDataSetChanged()
                           dialog!!.dismiss()
                       }
                   })
                   .setNegativeButton(android.R.string.no, CancelClickListener)
                   .setIcon(android.R.drawable.ic_dialog_alert)
                   .show()
           }

       })



        // Glide loads the same thumb into thumbImage with disk caching, centre crop and no fade.
        // This replaces whatever setImageURI set earlier in this bind.
        Glide
            .with(activity)
            .load(data.thumb)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate())
            .into(holder.thumbImage)
    }

    /**
     * One shared listener for the dialog's "no" button. It only closes the dialog.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cart_item_layout, parent, false)
        return CartViewHolder(itemView)
    }

    /**
     * The count follows cartDatas. The list is read at each call, so assigning a new list changes
     * the count.
     */
    override fun getItemCount(): Int {
        return cartDatas!!.size
    }
}
