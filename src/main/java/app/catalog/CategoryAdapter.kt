/*
 * Shows one row per CategoryData in a RecyclerView: a network image loaded through the shared
 * Volley ImageLoader, plus the category name. Tapping either the image or the name opens
 * MainActivity when the category has subcategories and ProductActivity otherwise. The category id,
 * the row position and the name are passed along as extras.
 */
package app.catalog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.talravik.catalog.MainActivity
import com.talravik.catalog.R
import com.talravik.catalog.activities.ProductActivity
import com.talravik.catalog.data.CategoryData

class CategoryAdapter(private val activity: Activity, private val categoryDataList: ArrayList<CategoryData>) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Fetched from NetworkSingleton on every bind and kept in the field below.
        imageLoader = NetworkSingleton.getInstance(activity).imageLoader
        val cat = categoryDataList[position]
        holder.itemView.findViewById<NetworkImageView>(R.id.imageView).setImageUrl(cat.image, imageLoader)
        val hasSubCat = cat.isHasSubCategory
        val catname = cat.name
        val catid = cat.category_id

        // The image and the name get the same handler, so both lead to the same screen with the
        // same extras.
        holder.itemView.findViewById<NetworkImageView>(R.id.imageView).setOnClickListener {
            var intent:Intent
            if(hasSubCat){
                intent = Intent(activity,MainActivity::class.java)
            }else{
                intent = Intent(activity,ProductActivity::class.java)
            }
            intent.putExtra("cat_id",catid)
            // pos is the position this row had when it was bound.
            intent.putExtra("pos",position)
            intent.putExtra("cat_name",catname)
            activity.startActivity(intent)
        }
        holder.itemView.findViewById<TextView>(R.id.txt_cat_name).text = cat.name
        holder.itemView.findViewById<TextView>(R.id.txt_cat_name).setOnClickListener {
            var intent:Intent
            if(hasSubCat){
                intent = Intent(activity,MainActivity::class.java)
            }else{
                intent = Intent(activity,ProductActivity::class.java)
            }
            intent.putExtra("cat_id",catid)
            intent.putExtra("pos",position)
            intent.putExtra("cat_name",catname)
            activity.startActivity(intent)
        }
    }

    /**
     * Null until the first row is bound; after that, every bind sets it again.
     */
    private var imageLoader: ImageLoader? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // inflate the layout file
        val masterGroup = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(masterGroup)
    }


    override fun getItemCount(): Int {
        return categoryDataList.size
    }


    /**
     * Each row's id is its position, so the third row has id 2.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Holds no view references; onBindViewHolder looks views up with findViewById on each bind.
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
