/*
 * Drives the shopping cart screen and the checkout path that starts from it. onCreate builds the
 * list views and dialogs, then calls loadCart, whose response onCartLoaded turns into cart rows,
 * related products, totals, the activity title and whether checkout is enabled. The checkout
 * button opens login first if the stored "state" flag is not "true"; otherwise it chains address
 * loading, address choice, payment-method loading and payment choice through the two single-choice
 * dialogs built in setupDialogs. Choosing the method with code "cc" hands an HTML page to
 * CheckoutActivity, while any other method goes through a confirm dialog and a server order call.
 * The activity then recreates itself, which reloads the cart.
 */
package com.talravik.catalog.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CartAdapter
import app.catalog.CartApi
import app.catalog.CartTotalsAdapter
import app.catalog.CouponSheetFragment
import app.catalog.JsonParser
import app.catalog.AppPrefs
import app.catalog.ProductRowAdapter
import app.catalog.ResultListener
import app.catalog.SessionPrefs
import app.catalog.ApiConfig
import app.catalog.ToastUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talravik.catalog.R
import com.talravik.catalog.account.Login_Activity
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.AddressData
import com.talravik.catalog.data.CartData
import com.talravik.catalog.data.ProductData
import com.talravik.catalog.data.States
import java.util.Locale
import kotlinx.android.synthetic.main.activity_cart.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Most fields are filled by server callbacks and read by later steps of the checkout chain, so
 * they act as shared state between the dialogs rather than as local values.
 */
class CartActivity : AppCompatActivity() {

    /**
     * Backs cartAdapter, so it is cleared and refilled in place; replacing the list would leave
     * the adapter showing the old one.
     */
    private lateinit var cartItems: ArrayList<CartData>
    /**
     * Rebuilt from every cart line's related products on each load, with duplicates kept when two
     * lines share a related product.
     */
    private val relatedProducts = ArrayList<ProductData>()
    private lateinit var cartAdapter: CartAdapter

    /**
     * The two builders are configured once in setupDialogs and turned into addressDialog and
     * paymentDialog, which are then shown and dismissed repeatedly rather than rebuilt.
     */
    private lateinit var addressDialogBuilder: AlertDialog.Builder
    private lateinit var paymentDialogBuilder: AlertDialog.Builder
    lateinit var addressDialog: AlertDialog
    lateinit var paymentDialog: AlertDialog
    lateinit var addressAdapter: ArrayAdapter<*>
    /**
     * Wraps paymentTitles, so a list position picked in the payment dialog is also an index into
     * paymentMethods.
     */
    lateinit var paymentAdapter: ArrayAdapter<String>
    lateinit var addresses: ArrayList<AddressData>
    /**
     * Set when an address is picked and sent with both the payment-method request and the order
     * request.
     */
    var addressId: String? = null
    /**
     * Filled in step with paymentTitles by the same loop, which keeps the two lists the same
     * length and in the same order.
     */
    lateinit var paymentMethods: ArrayList<JSONObject>
    lateinit var paymentTitles: ArrayList<String>
    var paymentMethodTitle: String? = null
    /**
     * The whole method object from the server; its "code" decides between the gateway page and the
     * confirm dialog.
     */
    var paymentMethod: JSONObject? = null
    /**
     * Only written by updateGrandTotal, from GlobalsClass.cartCount.
     */
    private var grandTotal = 0
    /**
     * Not reset between cart loads, so once a coupon total has been seen the coupon link is no
     * longer made visible by later loads.
     */
    private var coupon: String = ""
    /**
     * Reset to true at the start of each cart load and cleared by any line that is not in stock;
     * checkout is enabled only while it stays true.
     */
    private var inStock: Boolean = true
    /**
     * Starts with the cached GlobalsClass.states list and is replaced once loadStates gets the
     * server list.
     */
    private lateinit var stateArrayAdapter: ArrayAdapter<States>


    /**
     * Request code 11 is the login screen started by the checkout button. A successful login
     * reloads the customer's cart, whose grandTotal the confirm dialog shows, and continues
     * straight to address selection, as if the user had been logged in already.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                loadCart()
                loadAddresses()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        // Must exist before CartAdapter is built below, since the adapter is given this same list.
        cartItems = ArrayList()

        setSupportActionBar(id_carttoolbar)
        id_carttoolbar.title = "Your Cart"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        cartAdapter = CartAdapter(this, cartItems)
        findViewById<RecyclerView>(R.id.recyclerview_cart).apply {
            adapter = cartAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CartActivity)
        }
        // The totals and related-products lists get their adapters later, in onCartLoaded, once a
        // response has arrived.
        rv_totals.layoutManager = LinearLayoutManager(this)
        rv_related_products.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // setupDialogs must run before loadCart: it creates the address and payment lists and
        // adapters that loadAddresses and the dialog callbacks use, and it attaches the checkout
        // button's listener.
        setupDialogs()
        loadCart()
        stateArrayAdapter = ArrayAdapter<States>(
            this,
            android.R.layout.select_dialog_item,
            GlobalsClass.states
        )
        actv_states!!.threshold = 1 //will start working from first character

        actv_states!!.setAdapter(stateArrayAdapter) //setting the adapter data into the AutoCompleteTextView

        // the clicked position refers to the filtered suggestions, so take the state from the adapter
        actv_states!!.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            fetchShippingQuote((parent.getItemAtPosition(position) as States).zone_id)
        }
        // Runs after the cached adapter is attached, so suggestions work from cached states while
        // the fresh list loads.
        loadStates()
    }

    /**
     * Fetches the zone list for country id 99 and swaps it into the state autocomplete, caching it
     * in GlobalsClass.states for the next screen.
     */
    fun loadStates() {
        CartApi.sendRequest(this, null,
            "https://www.shop.example/index.php?route=api/customer/getZones&country=99" + GlobalsClass.buildApiTokenParam(this),
            object : ResultListener {
                override fun onSuccess(response: JSONObject) {
                    try {
                        Log.v("zones", response.toString());
                        // Expects the zones under countries.zone; a missing key throws
                        // JSONException, which is only logged, leaving the old adapter in place.
                        val jsonObject = response.getJSONObject("countries")
                        val jsonArray = jsonObject.getJSONArray("zone");
                        val listType = object : TypeToken<List<States>>() {

                        }.type
                        // Gson maps each zone object onto States through the TypeToken, which
                        // keeps the List element type at runtime.
                        var states = Gson().fromJson<List<States>>(jsonArray.toString(), listType)
                        stateArrayAdapter = ArrayAdapter<States>(
                            this@CartActivity,
                            android.R.layout.select_dialog_item,
                            states
                        )
                        actv_states!!.setAdapter(stateArrayAdapter)

                        // Stored globally so the next onCreate can offer suggestions before its
                        // own request returns.
                        GlobalsClass.states = states
                    } catch (error: JSONException) {
                        error.printStackTrace()
                    }
                }

                // Failures are shown in a Snackbar anchored to the checkout button.
                override fun onError(error: String) {
                    Snackbar.make(btn_cart_checkout, error, Snackbar.LENGTH_LONG)
                        .show()
                }
            })
    }

    /**
     * Clears the address list before the request, so on failure the dialog would list no addresses
     * rather than stale ones.
     */
    private fun loadAddresses() {
        addresses.clear()
        val params = JSONObject()
        try {
            params.put(
                "data",
                JSONObject().put("email", SessionPrefs.getProfileColumn(applicationContext, "email"))
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Request code 15 through CartApi with the logged-in email; the response is read as an
        // "addresses" array.
        CartApi.requestForActivity(
            this, params.toString(), 15,
            object : ResultListener {
                override fun onSuccess(response: JSONObject) {
                    try {
                        val arr = response.getJSONArray("addresses")
                        for (i in 0 until arr.length()) {
                            val address = arr.getJSONObject(i)
                            addresses.add(AddressData(address))
                        }
                        // addressAdapter wraps the same addresses list, so notifying it is enough
                        // for the dialog to show the new rows.
                        addressAdapter.notifyDataSetChanged()
                        // The address dialog only opens after a successful load; on error a toast
                        // is shown and the checkout chain stops here.
                        addressDialog.show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(error: String) {
                    ToastUtils.show(applicationContext, error)
                }
            }
        )
    }

    /**
     * Sends the customer's email plus the locally stored session cart, so the server can combine
     * them, and passes any successful response to onCartLoaded.
     */
    fun loadCart() {
        val params = JSONObject()
        try {
            // Builds {"data": {"email": ..., "sessiondata": {"cart": ...}}} from SessionPrefs.
            params.put(
                "data",
                JSONObject().put("email", SessionPrefs.getProfileColumn(this, "email"))
                    .put("sessiondata", JSONObject().put("cart", SessionPrefs.getCartAsJson(this)))
            )
            Log.d("params", params.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Request code 5 through CartApi.
        CartApi.requestForActivity(this, params.toString(), 5,
            object : ResultListener {
                override fun onSuccess(response: JSONObject) {
                    // A message containing "empty" is toasted but the response is still passed on,
                    // so an empty cart still resets the screen.
                    if (response.has("message")) {
                        try {
                            val message = response.optString("message")
                            if (message.contains("empty")) {
                                ToastUtils.show(applicationContext, response.optString("message"))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    onCartLoaded(response)
                }

                // Only errors containing "empty" are shown; other load errors leave the screen as
                // it was.
                override fun onError(error: String) {
                    if (error.contains("empty")) {
                        ToastUtils.show(applicationContext, error)
                    }
                }
            }
        )
    }

    /**
     * Rebuilds the whole screen from one cart response: rows, related products, totals, coupon
     * link, title and the checkout button's visibility and state.
     */
    fun onCartLoaded(response: JSONObject) {
        try {
            // Clearing first means repeated loads replace the rows rather than append to them.
            inStock = true
            cartItems.clear()
            if (response.has("error")) {
                Toast.makeText(this, response.optString("error").toString(), Toast.LENGTH_LONG)
                    .show();
            }
            // A response without "products" is treated as an empty cart in the else branch below.
            if (response.has("products")) {
                val products = response.getJSONArray("products")
                // Set to the number of cart lines, not to the sum of their quantities.
                GlobalsClass.wishlistCount = products.length()
                for (i in 0 until products.length()) {
                    val line = products.getJSONObject(i)
                    val curProduct = CartData()
                    curProduct.cart_id = line.optInt("cart_id")
                    curProduct.pid = line.optInt("id")
                    curProduct.name = line.optString("name")
                    curProduct.model = line.optString("model")
                    curProduct.isStock = line.optBoolean("stock")
                    // getJSONObject throws when "product" is missing, ending the loop at that
                    // line; lines parsed before it stay in cartItems and the catch below handles
                    // the screen.
                    val productObject = line.getJSONObject("product")
                    curProduct.productData = ProductData(productObject)
                    // One out-of-stock line is enough to block checkout for the whole cart.
                    if (!line.optBoolean("stock")) inStock = false
                    curProduct.price = line.optString("price")
                    curProduct.thumb = line.optString("thumb")
                    curProduct.quantity = line.optInt("quantity")
                    curProduct.total = line.optString("total")
                    cartItems.add(curProduct)
                }
                // Cleared only once the product loop has finished without a JSON error.
                relatedProducts.clear()
                for (item in cartItems) {
                    if (item.productData.relatedProducts != null) {
                        relatedProducts.addAll(item.productData.relatedProducts!!)
                    }
                }
                // A fresh adapter is attached on each load instead of notifying the old one.
                rv_related_products.adapter = ProductRowAdapter(this, relatedProducts)
                if (response.has("totals")) {
                    val totals = response.getJSONArray("totals")
                    val totalsList = JsonParser.parseCartTotals(totals)
                    for (totalObj in totalsList) {
                        // Shows the "Total" row with "Rs." stripped, after the currency sign; when
                        // "grandTotal" is present, updateGrandTotal overwrites this text further
                        // down.
                        if (totalObj.title == "Total") {
                            tv_grandtotal.text = "\u20b9 " + totalObj.text.replace("Rs.", "")
                        }
                    }
                    // Takes the text between the parentheses of a title containing "coupon" in any
                    // case, so "Coupon (SAVE10)" gives "SAVE10"; with no "(" substringAfter
                    // returns the whole title.
                    for (totalObj in totalsList) {
                        if (totalObj.title.lowercase(Locale.ROOT).contains("coupon")) coupon =
                            totalObj.title.substringAfter("(").substringBefore(")")
                    }
                    // The link is only made visible here, never hidden; hideCouponsLink is what
                    // makes it INVISIBLE.
                    if (coupon == "") tv_open_coupons.visibility = View.VISIBLE
                    rv_totals.adapter = CartTotalsAdapter(
                        this,
                        totalsList
                    )
                    // The listener is attached again on every load that has totals; each click
                    // opens a new coupon bottom sheet.
                    tv_open_coupons.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            CouponSheetFragment.newInstance()
                                .show(
                                    supportFragmentManager,
                                    "couponsFragment"
                                )
                        }
                    })
                }
                // Out-of-stock lines still show; the toast explains why checkout is disabled a few
                // lines below.
                if (!inStock) {
                    ToastUtils.show(
                        applicationContext,
                        "We are sorry some quantities are beyond the availability. You cannot proceed further. Try reducing the quantities"
                    )
                }
                cartAdapter.notifyDataSetChanged()
                btn_cart_checkout.visibility = View.VISIBLE
                // The raw grandTotal string becomes the activity title, which the non-"cc" confirm
                // dialog later quotes as the billed amount.
                if (response.has("grandTotal")) {
                    title = response.optString("grandTotal")
                    val grandTotalString =
                        Regex("Rs. ").replaceFirst(response.optString("grandTotal"), "")
                    // For example "Rs. 1,250" loses its first "Rs. " and all commas, giving 1250,
                    // which is stored in GlobalsClass.cartCount.
                    GlobalsClass.cartCount =
                        Integer.parseInt(Regex(",").replace(grandTotalString, ""))
                    // Reads cartCount straight back, so the grand total text becomes "Rs 1250" for
                    // the example above.
                    updateGrandTotal()
                } else {
                    title = "Cart"
                }
                // A products array with no entries still ends with the plain title, even if a
                // grandTotal was sent.
                if (cartItems.size == 0) {
                    title = "Cart"
                }
                // Checkout stays visible but disabled while any line is out of stock.
                btn_cart_checkout.isEnabled = inStock
            } else {
                // With no "products" key the rows are emptied, checkout is hidden and the global
                // count is reset to 0.
                cartItems.clear()
                cartAdapter.notifyDataSetChanged()
                btn_cart_checkout.visibility = View.GONE
                title = "Cart"
                GlobalsClass.wishlistCount = 0
            }
        } catch (e: JSONException) {
            // On a parse error the checkout button is hidden only if no line was parsed; rows
            // parsed before the error are still shown.
            Log.e("CartAct", e.toString())
            if (cartItems.size == 0) {
                btn_cart_checkout.visibility = View.GONE
            }
            cartAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Copies GlobalsClass.cartCount into grandTotal and shows it with an "Rs" prefix.
     */
    fun updateGrandTotal() {
        grandTotal = GlobalsClass.cartCount
        tv_grandtotal.text = "Rs $grandTotal"
    }

    /**
     * Adds no items; returning true still lets the menu be displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The toolbar's up arrow behaves like back; returning true marks every item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }

    /**
     * Creates the address and payment lists, adapters and dialogs, and wires the checkout button
     * that starts the chain login, addresses, payment methods, order.
     */
    fun setupDialogs() {
        // These lateinit lists are created here, so loadAddresses and the dialog callbacks only
        // work once this has run.
        addresses = ArrayList()
        paymentMethods = ArrayList()
        paymentTitles = ArrayList()
        // Rows come from each AddressData's toString, the default text ArrayAdapter uses.
        addressAdapter = ArrayAdapter<AddressData>(
            this, R.layout.singlechoicelistitem,
            addresses
        )
        paymentAdapter = ArrayAdapter<String>(
            this, R.layout.singlechoicelistitem,
            paymentTitles
        )
        // Both builders use the same Material dialog overlay theme.
        addressDialogBuilder = AlertDialog.Builder(
            this,
            android.R.style.ThemeOverlay_Material_Dialog
        )
        paymentDialogBuilder = AlertDialog.Builder(
            this,
            android.R.style.ThemeOverlay_Material_Dialog
        )
        addressDialogBuilder.setTitle("Choose Shipping Address")
        paymentDialogBuilder.setTitle("Choose Payment Method")
        // Starting position -1 means no address is preselected; every tap, even on the same
        // address again, sends a new payment-method request.
        addressDialogBuilder.setSingleChoiceItems(
            addressAdapter, -1,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, position: Int) {
                    // The position indexes addresses directly, since addressAdapter wraps that
                    // list.
                    addressId =
                        addresses[position].address_id
                    val params = JSONObject()
                    try {
                        params.put(
                            "data",
                            JSONObject().put(
                                "email",
                                SessionPrefs.getProfileColumn(applicationContext, "email")
                            )
                                .put("address_id", addressId)
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    Log.d("url", ApiConfig.getUrl(this@CartActivity, 19))
                    // Request code 19 with the email and the chosen address_id returns the methods
                    // available for that address.
                    CartApi.requestForActivity(
                        this@CartActivity, params.toString(),
                        19, object : ResultListener {
                            override fun onSuccess(response: JSONObject) {
                                Log.d("payment_methods", response.toString())
                                try {
                                    paymentTitles.clear()
                                    paymentMethods.clear()
                                    // "payment_methods" is an object keyed by method, so each
                                    // value is taken in the order keys() gives and its "title" is
                                    // added to the list.
                                    val methods = response.getJSONObject("payment_methods")
                                    // Both lists are cleared first, so choosing another address
                                    // replaces the methods instead of adding to them.
                                    val keys = methods.keys()
                                    while (keys.hasNext()) {
                                        val method = methods.getJSONObject(keys.next())
                                        paymentMethods.add(method)
                                        paymentTitles.add(method.optString("title"))
                                    }
                                    paymentAdapter.notifyDataSetChanged()
                                    // The payment dialog opens on top of the address dialog, which
                                    // stays open underneath.
                                    paymentDialog.show()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(error: String) {
                                ToastUtils.show(
                                    applicationContext,
                                    error
                                )
                            }
                        }
                    )
                }
            }
        )
        // Like the address dialog, no method is preselected, and a tap acts at once without an OK
        // button.
        paymentDialogBuilder.setSingleChoiceItems(
            paymentAdapter, -1,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, position: Int) {
                    // Both lists share an index, so the same position gives the method object and
                    // its title.
                    paymentMethod =
                        paymentMethods[position]
                    paymentMethodTitle = paymentTitles[position]
                    // Code "cc" goes to the external payment page; every other code goes through
                    // the confirm dialog below.
                    if (paymentMethod!!.optString("code") == "cc") {
                        val params = JSONObject()
                        try {
                            params.put(
                                "data",
                                JSONObject().put(
                                    "email",
                                    SessionPrefs.getProfileColumn(
                                        applicationContext, "email"
                                    )
                                )
                                    .put(
                                        "payment_method",
                                        paymentMethod
                                    )
                                    .put("address_id", addressId)
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Closes the payment dialog before the request; the address dialog stays
                        // until the response arrives.
                        dialog.dismiss()
                        // Request code 20 with method, address and email; the response's "payment"
                        // field is placed inside an HTML page.
                        CartApi.requestForActivity(
                            this@CartActivity, params.toString(),
                            20, object : ResultListener {
                                override fun onSuccess(response: JSONObject) {
                                    paymentDialog.dismiss()
                                    addressDialog.dismiss()
                                    // The server's "payment" string is inserted as-is between the
                                    // centered prompt and the closing tags.
                                    var paymentstring =
                                        "<html><head></head><body><center>Your are about to enter payment gateway, click to proceed."
                                    paymentstring += response.optString("payment")
                                    paymentstring += "</center></body></html>"
                                    val intent = Intent(
                                        this@CartActivity,
                                        CheckoutActivity::class.java
                                    )
                                    // CheckoutActivity receives the full HTML page in the
                                    // "payment" extra.
                                    intent.putExtra("payment", paymentstring)
                                    startActivity(intent)
                                    // finish removes the cart from the back stack, so leaving
                                    // checkout does not return here.
                                    finish()
                                }

                                // After a failed order call the screen is recreated, which runs
                                // onCreate again and reloads the cart and dialogs from scratch.
                                override fun onError(error: String) {
                                    ToastUtils.show(
                                        applicationContext,
                                        error
                                    )
                                    paymentDialog.dismiss()
                                    addressDialog.dismiss()
                                    recreate()
                                }
                            }
                        )
                    } else {
                        // Builds a fresh confirm dialog on each choice, using a custom layout with
                        // its own buttons instead of builder buttons.
                        val builder = AlertDialog.Builder(
                            this@CartActivity
                        )
                        val dialogView =
                            layoutInflater.inflate(R.layout.view_payment_confirm, null)
                        builder.setView(dialogView)
                        // The comment text is read only when OK is pressed, so whatever is typed
                        // by then is sent.
                        val et_comment = dialogView.findViewById<EditText>(R.id.et_comment)
                        val tv_title = dialogView.findViewById<TextView>(R.id.tv_title)
                        val tv_amount = dialogView.findViewById<TextView>(R.id.tv_amount)
                        val btn_cancel = dialogView.findViewById<Button>(R.id.btn_cancel)
                        val btn_ok = dialogView.findViewById<Button>(R.id.btn_ok)
                        val mDialog =
                            builder.create()
                        btn_cancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                mDialog.dismiss()
                            }
                        })
                        // OK sends the same request code 20 as the "cc" path, adding the user's
                        // comment.
                        btn_ok.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val params = JSONObject()
                                try {
                                    params.put(
                                        "data",
                                        JSONObject().put(
                                            "email", SessionPrefs.getProfileColumn(
                                                applicationContext, "email"
                                            )
                                        )
                                            .put(
                                                "payment_method",
                                                paymentMethod
                                            )
                                            .put("address_id", addressId)
                                            .put(
                                                "comment", et_comment.getText()
                                                    .toString()
                                            )
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                // All three dialogs close before the request, so a failure only
                                // shows as a toast followed by recreate.
                                addressDialog.dismiss()
                                paymentDialog.dismiss()
                                mDialog.dismiss()
                                // No progress indicator is shown here; the user sees nothing until
                                // the response or error arrives.
                                CartApi
                                    .requestForActivity(
                                        this@CartActivity, params.toString(),
                                        20,
                                        object : ResultListener {
                                            override fun onSuccess(response: JSONObject) {
                                                try {
                                                    // Shows the server's "message" in a dialog; only its
                                                    // OK button recreates the activity and reloads the
                                                    // now changed cart.
                                                    AlertDialog.Builder(
                                                        this@CartActivity,
                                                        android.R.style.ThemeOverlay_Material_Dialog
                                                    )
                                                        .setMessage(response.optString("message"))
                                                        .setPositiveButton(
                                                            "OK",
                                                            object :
                                                                DialogInterface.OnClickListener {
                                                                override fun onClick(
                                                                    dlg: DialogInterface,
                                                                    which: Int
                                                                ) {
                                                                    dlg.dismiss()
                                                                    paymentDialog.dismiss()
                                                                    addressDialog.dismiss()
                                                                    // Recreating rebuilds the activity, so fields such
                                                                    // as addressId and paymentMethod start empty again.
                                                                    recreate()
                                                                }
                                                            }
                                                        )
                                                        .show()
                                                } catch (e: JSONException) {
                                                    e.printStackTrace()
                                                }
                                            }

                                            override fun onError(error: String) {
                                                ToastUtils.show(
                                                    applicationContext,
                                                    error
                                                )
                                                paymentDialog.dismiss()
                                                addressDialog.dismiss()
                                                recreate()
                                            }
                                        }
                                    )
                            }
                        })
                        // Blanks the dialog's own title so only the layout's tv_title heading
                        // shows.
                        mDialog.setTitle("")
                        tv_title.setText("Confirm?")
                        // title holds the grandTotal string set in onCartLoaded, or "Cart" when
                        // none was given.
                        tv_amount.setText("Your billed amount is " + title + " and Your payment method is " + paymentMethodTitle + ". Please Confirm.")
                        mDialog.show()
                    }
                }
            }
        )
        // Both dialogs are non-cancelable, so these buttons are the only way to close them without
        // finishing a step.
        paymentDialogBuilder.setNegativeButton(
            "cancel"
        ) { di, which -> paymentDialog.dismiss() }
        addressDialogBuilder.setNegativeButton(
            "Cancel"
        ) { di, which -> addressDialog.dismiss() }
        addressDialogBuilder.setCancelable(false)
        paymentDialogBuilder.setCancelable(false)
        // Created once here; the callbacks above refer to these instances when they show or
        // dismiss them.
        addressDialog = addressDialogBuilder.create()
        paymentDialog = paymentDialogBuilder.create()
        // Login is decided by AppPrefs "state": parseBoolean is true only for "true" in any case,
        // so a missing or other value sends the user to login.
        btn_cart_checkout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A missing "state" value reaches parseBoolean as null, which gives false and
                // sends the user to login.
                if (!java.lang.Boolean.parseBoolean(
                        AppPrefs.getString(
                            this@CartActivity,
                            "state"
                        )
                    )
                ) {
                    startActivityForResult(
                        Intent(applicationContext, Login_Activity::class.java),
                        11
                    )
                } else {
                    // Already logged in, so address loading starts the chain directly.
                    loadAddresses()
                }
            }
        })
    }

    /**
     * Requests a shipping quote for the picked state's zone in country 99 with an empty postcode,
     * and shows the raw response.
     */
    private fun fetchShippingQuote(zoneid: Int) {
        try {

            // The country id is fixed here, matching the country whose zones loadStates requests.
            val destination = JSONObject()
            destination.put(
                "country_id", "99"
            ).put("zone_id", zoneid).put("postcode", "")
            val params = JSONObject()
            params.put("data", destination)
            // Posts {"data": {"country_id", "zone_id", "postcode"}} to the quote URL plus the API
            // token parameter.
            CartApi.sendRequest(this, params.toString(),
                "https://www.shop.example/index.php?route=api/shipping/getQuote" + GlobalsClass.buildApiTokenParam(this),

                object : ResultListener {
                    override fun onSuccess(response: JSONObject) {
                        try {

                            // The whole response is passed as a string; how it is shown is left to
                            // ToastUtils.showQuote.
                            ToastUtils.showQuote(
                                this@CartActivity,
                                response.toString()
                            )
                        } catch (error: JSONException) {
                            error.printStackTrace()
                        }
                    }

                    // Like the zone request, errors go to a Snackbar on the checkout button.
                    override fun onError(error: String) {
                        Snackbar.make(btn_cart_checkout, error, Snackbar.LENGTH_LONG)
                            .show()
                    }
                })

        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * INVISIBLE keeps the link's space in the layout, unlike GONE.
     */
    fun hideCouponsLink() {
        tv_open_coupons.visibility = View.INVISIBLE
    }
}
