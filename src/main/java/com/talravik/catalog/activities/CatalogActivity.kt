/*
 * Presents products as a swipeable card stack fed by a network request, whose JSON products array
 * replaces the shown cards. onCreate first configures the layout manager and attaches the adapter,
 * then wires the buttons, then loads the starting category; after that it reloads on a keyboard
 * search action. Each reply is parsed into ProductData objects, and refreshAdapter diffs the
 * previous list against a copy of the new one. The like button asks for a quantity, adds the top
 * card's product to the cart and swipes it right, dislike swipes left, and rewind brings the last
 * card back.
 */
package com.talravik.catalog.activities

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.ApiConfig
import app.catalog.CartApi
import app.catalog.CartManager
import app.catalog.CardStackAdapter
import app.catalog.ProductDiffCallback
import app.catalog.ResultListener
import app.catalog.ToastUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.appcompat.app.AlertDialog
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod
import androidx.recyclerview.widget.SimpleItemAnimator
import com.talravik.catalog.R
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.ProductData
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CatalogActivity : AppCompatActivity(), CardStackListener {
    /**
     * Backing list that the buttons index through the layout manager's top position. loadProducts
     * swaps in a new list and addProducts fills it, while the adapter keeps its own copies handed
     * over by refreshAdapter.
     */
    var product_datas = ArrayList<ProductData>()
    /**
     * True only until the first loadProducts call, which uses it to choose the category request
     * over the search request.
     */
    private var firstLoad = true
    /**
     * These are lazy, so they are created on first use in setupCardStack, after setContentView.
     * The adapter captures the product_datas list that exists at that moment.
     */
    private val cardStackView by lazy { findViewById<CardStackView>(R.id.card_stack_view) }
    private val layoutManager by lazy { CardStackLayoutManager(this, this) }
    private val adapter by lazy { CardStackAdapter(this, product_datas) }

    /**
     * The CardStackListener callbacks only log; no state changes when cards are dragged, swiped,
     * rewound, cancelled or shown.
     */
    override fun onCardDragging(direction: Direction, ratio: Float) {
        Log.d("CardStackView", "onCardDragging: d = ${direction.name}, r = $ratio")
    }

    override fun onCardSwiped(direction: Direction) {
        Log.d("CardStackView", "onCardSwiped: p = ${layoutManager.getTopPosition()}, d = $direction")
    }

    override fun onCardRewound() {
        Log.d("CardStackView", "onCardRewound: ${layoutManager.getTopPosition()}")
    }

    override fun onCardCanceled() {
        Log.d("CardStackView", "onCardCanceled: ${layoutManager.getTopPosition()}")
    }

    override fun onCardAppeared(view: View, position: Int) {
        val textView = view.findViewById<TextView>(R.id.item_name)
        Log.d("CardStackView", "onCardAppeared: ($position) ${textView.text}")
    }

    override fun onCardDisappeared(view: View, position: Int) {
        val textView = view.findViewById<TextView>(R.id.item_name)
        Log.d("CardStackView", "onCardDisappeared: ($position) ${textView.text}")
    }


    /**
     * Builds the request URL and sends it. The reply goes to addProducts, JSON errors are printed,
     * and request errors are shown as a toast. categoryId matters only on the first call, since
     * every later call builds a search URL from the search field.
     */
    private fun loadProducts(categoryId:Int){
        product_datas = ArrayList()
        var url: String = ApiConfig.endpoint(32)
        val searchField = findViewById<EditText>(R.id.et_search)
        val query = searchField.text.toString()
        // Example: with the field holding red shoes, the query part becomes search=red%20shoes
        // followed by the token parameter from GlobalsClass. An empty field still sends search=
        // with nothing after it.
        url += "search=" + Uri.encode(query) + GlobalsClass.buildApiTokenParam(this)
        // The first request loads the given category instead of a search
        if (firstLoad) {
            // The search URL built above is discarded here, and the category id is appended
            // straight after the endpoint.
            url = ApiConfig.endpoint(33) + categoryId+ GlobalsClass.buildApiTokenParam(this)
            firstLoad = false
        }

        CartApi.sendRequest(this@CatalogActivity, null,  url,object : ResultListener {
            override fun onSuccess(jsonObject: JSONObject) {
                try {
                    addProducts(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            override fun onError(error: String) {
                ToastUtils.show(this@CatalogActivity, error)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The card stack is set up before loadProducts, so the adapter is already attached when
        // any reply reaches refreshAdapter.
        initCardStack()
        setupButtons()

        loadProducts(72)
        val searchField = findViewById<EditText>(R.id.et_search)
        // Every editor action hides the keyboard and is reported as handled, but only the search
        // action triggers a reload. By then firstLoad is false, so the reload builds a search URL.
        searchField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    loadProducts(72)

                }
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                return true
            }
        })

    }

    /**
     * Clears the current list and inserts each product at index 0, which reverses the order:
     * products A, B, C in the reply become C, B, A, with C at position 0. A missing products key
     * throws JSONException after the clear and before refreshAdapter runs.
     */
    private fun addProducts(response: JSONObject) {
        product_datas.clear()
        val products: JSONArray = response.getJSONArray("products")
        val count = products.length()

        for (i in 0 until count) {
            product_datas.add(0, ProductData(products.getJSONObject(i)))
        }
        refreshAdapter()
    }

    /**
     * DiffUtil compares the adapter's current list with a copy of product_datas. The adapter gets
     * the new list before the updates are dispatched, so its counts already match when the insert
     * and remove notifications arrive. Because it holds a copy, later clears of product_datas do
     * not change the adapter's data.
     */
    private fun refreshAdapter() {
        val old = adapter.products
        val new = ArrayList(product_datas)
        val callback = ProductDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        adapter.setProducts(new)
        result.dispatchUpdatesTo(adapter)
    }

    private fun setupButtons() {
        findViewById<View>(R.id.dislike_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The top position reaches the list size once every card has been swiped, so this
                // check stops a swipe when no card is left. The animation setting is stored before
                // swipe(), because swipe() uses whatever setting the manager holds.
                if (layoutManager.getTopPosition() < product_datas.size) {
                    val builder = SwipeAnimationSetting.Builder()
                    builder.setDirection(Direction.Left)
                    builder.setDuration(Duration.Normal.duration)
                    builder.setInterpolator(AccelerateInterpolator())
                    val setting = builder.build()
                    layoutManager.setSwipeAnimationSetting(setting)
                    cardStackView.swipe()
                }
            }
        })
        findViewById<View>(R.id.rewind_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val builder = RewindAnimationSetting.Builder()
                builder.setDirection(Direction.Bottom)
                builder.setDuration(Duration.Normal.duration)
                builder.setInterpolator(DecelerateInterpolator())
                val setting = builder.build()
                layoutManager.setRewindAnimationSetting(setting)
                // Brings back the last swiped card, animated in from the bottom and slowing as it
                // lands.
                cardStackView.rewind()

            }
        })
        findViewById<View>(R.id.like_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This uses the same end-of-stack check as dislike. The dialog view is inflated on
                // each click, so every dialog gets a fresh quantity field.
                if (layoutManager.getTopPosition() < product_datas.size) {
                    val alertDialogBuilder =
                        AlertDialog.Builder(this@CatalogActivity)
                    val inflater = layoutInflater
                    alertDialogBuilder.setTitle("Enter Quantity to Purchase")
                    val dialogView: View = inflater.inflate(R.layout.layout_options_popup, null)
                    val qty = dialogView.findViewById<EditText>(R.id.qty)
                    alertDialogBuilder.setView(dialogView)
                    alertDialogBuilder.setPositiveButton(
                        "OK",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, id: Int) {
                                // A blank or non-numeric entry shows a toast and returns, so
                                // nothing is added and the card stays. For example, 3 adds three
                                // units, while 2.5 or an empty field is rejected.
                                val count = qty.getText().toString().toIntOrNull()
                                    ?: return ToastUtils.show(this@CatalogActivity, "Enter a quantity")
                                // The top position is read again when OK is pressed, so the
                                // product is the one on top at that moment. Its quantity goes
                                // through toString().toInt(), which throws NumberFormatException
                                // if that text is not a whole number.
                                CartManager.addToCart(
                                    this@CatalogActivity,
                                    product_datas.get(layoutManager.getTopPosition())
                                        .quantity
                                        .toString()
                                        .toInt(),
                                    product_datas.get(layoutManager.getTopPosition())
                                        .id,
                                    count
                                )

                                // The right swipe runs only after the cart call, so a card leaves
                                // by the like path only once it has been added.
                                val builder = SwipeAnimationSetting.Builder()
                                builder.setDirection(Direction.Right)
                                builder.setDuration(Duration.Normal.duration)
                                builder.setInterpolator(AccelerateInterpolator())
                                val setting = builder.build()
                                layoutManager.setSwipeAnimationSetting(setting)
                                cardStackView.swipe()

                            }
                        })

                    alertDialogBuilder.show()
                }
            }
        })

    }

    private fun initCardStack() {
        setupCardStack()
    }

       // Configures the card stack layout and attaches the adapter
       private fun setupCardStack() {
         // Three cards are visible, and each card behind the top is shifted by 8 and scaled by
         // 0.95. A drag past the 0.3 swipe threshold completes a swipe, and the top card tilts by
         // at most 20 degrees.
         layoutManager.setStackFrom(StackFrom.None)
         layoutManager.setVisibleCount(3)
         layoutManager.setTranslationInterval(8.0f)
         layoutManager.setScaleInterval(0.95f)
         layoutManager.setSwipeThreshold(0.3f)
         layoutManager.setMaxDegree(20.0F)
         // Only left and right swipes count. AutomaticAndManual lets both the buttons' swipe()
         // calls and finger drags move cards.
         layoutManager.setDirections(Direction.HORIZONTAL)
         layoutManager.setCanScrollHorizontal(true)
         layoutManager.setCanScrollVertical(true)
         layoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
         layoutManager.setOverlayInterpolator(LinearInterpolator())
         // Once configured, the manager and the adapter are attached, and change animations are
         // then turned off so the item animator does not cross-fade cards when items change.
         cardStackView.setLayoutManager(layoutManager)
         cardStackView.setAdapter(adapter)
        ((cardStackView.getItemAnimator()) as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
    }
}
