/*
 * Wraps one Firebase Realtime Database instance: it writes enquiries, broadcasts, videos, login
 * records and per-phone favourites, and attaches live listeners that rebuild in-memory lists on
 * every change. Writes report to the single shared callback. Loads push their fresh list to the
 * hosting screen when the stored context is the matching activity, then forward the raw snapshot
 * to listener. Favourites are mirrored in GlobalsClass.productsByKey, keyed by product id;
 * addFavourite reads it to skip duplicates and removeFavourite reads it to find the push key. The
 * phone number stored in AppPrefs scopes favourites and login records.
 */
package app.catalog

import android.content.Context
import android.util.Log
import android.widget.Toast
import app.catalog.Constant.Table
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.talravik.catalog.MainActivity
import com.talravik.catalog.activities.NotificationActivity
import com.talravik.catalog.activities.VideosActivity
import com.talravik.catalog.admin.GetEnquiries
import com.talravik.catalog.admin.UsersHistory
import com.talravik.catalog.base.GlobalsClass
import com.talravik.catalog.data.FirebaseUserLoginHistoryModel
import com.talravik.catalog.data.Message
import com.talravik.catalog.data.ProductDataforFirebase
import com.talravik.catalog.data.VideoCatalogBean

class FirebaseRepository {
    /**
     * All references below come from this one database instance. Field initializers and the init
     * block run before the constructor body, so context is still null while they run.
     */
    private val database: FirebaseDatabase = FirebaseDatabase.getInstance();
    private val usersRef: DatabaseReference = database.getReference(Table.USERS)
    private val enquiriesRef: DatabaseReference = database.getReference(Table.TALRAVIK_ENQUIRIES)
    private val catalogsRef: DatabaseReference = database.getReference(Table.TALRAVIK_CATALOGS)

    private val favouritesRef: DatabaseReference = database.getReference(Table.TALRAVIK_Favourites)
    private val videosRef: DatabaseReference = database.getReference(Table.TALRAVIK_VIDEOS)
    private val usersHistoryRef: DatabaseReference = database.getReference(Table.TALRAVIK_USERS_HISTORY)
    private val broadcastRef: DatabaseReference=database.getReference(Table.TALRAVIK_BROADCAST)
    /**
     * Shared by every load method: each onDataChange ends by passing its table constant and
     * snapshot here, and each cancelled read passes its error.
     */
    var listener: DataListener? = null
    /**
     * One callback serves every write, so a success or failure cannot be traced back to the method
     * that caused it.
     */
    var callback: WriteCallback? = null
    var context: Context? = null
    /**
     * These lists are replaced with new ones on each change rather than cleared, so a reference
     * taken earlier keeps the old contents.
     */
    var broadcasts = ArrayList<Message>()
    var usersHistory=ArrayList<FirebaseUserLoginHistoryModel>()
    var videos = ArrayList<VideoCatalogBean>()
    var enquiries=ArrayList<Message>()
    init {
        // keepSynced keeps these paths cached locally even when nothing listens to them;
        // favourites and enquiries are not kept synced.
        usersRef.keepSynced(true)
        videosRef.keepSynced(true)
        catalogsRef.keepSynced(true)
        usersHistoryRef.keepSynced(true)
        broadcastRef.keepSynced(true)

    }
    /**
     * This is the only constructor, since the class declares no primary one. The context decides
     * which screen the load methods update, and it is also used for Toasts and AppPrefs lookups.
     */
    constructor(context: Context){
        this.context=context

    }
    fun saveEnquiry(bean:Message){
        // push() only generates a unique, time-ordered key on the client, and writing to child(id)
        // stores the bean under that key. If the key is null, nothing is written and no callback
        // fires.
        val newRef: DatabaseReference = enquiriesRef.push()
        val id: String? = newRef.key
        if (id != null) {

            enquiriesRef.child(id).setValue(bean).addOnSuccessListener {
                callback?.onWriteSuccess()
            }.addOnFailureListener{ e ->
                callback?.onWriteFailure()
            }
        }
    }


    fun saveBroadcast(bean:Message) {
        val newRef: DatabaseReference = broadcastRef.push()
        val id: String? = newRef.key
        if (id != null) {

            broadcastRef.child(id).setValue(bean).addOnSuccessListener {
                callback?.onWriteSuccess()
            }.addOnFailureListener { e ->
                callback?.onWriteFailure()
            }
        }
    }
    fun addFavourite(bean:ProductDataforFirebase){
        // Favourites sit under a node named after the stored phone number, with one push child per
        // item.
        val mRef: DatabaseReference =
            favouritesRef.child(AppPrefs.getString(context, "phonenumber"))

        val ref = mRef.push() //create a new child for each wish list item
        val key = ref.key
        // fid is set before the duplicate check, so the caller's bean carries a key even when
        // nothing is written.
        bean.fid=key

        if (GlobalsClass.productsByKey == null)
            GlobalsClass.productsByKey = HashMap()

        // This if guards the whole block below: when the product id is already in productsByKey
        // there is no toast, no write and no callback. The map is filled only by loadFavourites,
        // never here.
        if (!GlobalsClass.productsByKey!!.containsKey(bean.id.toString()))

            if (key != null) {
                Toast.makeText(context,"Added to WishList",Toast.LENGTH_SHORT).show()
                mRef.child(key).setValue(bean)
                    .addOnSuccessListener {
                        callback?.onWriteSuccess()
                    }
                    .addOnFailureListener { e ->
                        callback?.onWriteFailure()
                    }
            }


    }
    fun saveUserLogin(bean: FirebaseUserLoginHistoryModel){
        // The login record goes under the node named after the stored phone number.
        val mRef: DatabaseReference =
            usersHistoryRef.child(AppPrefs.getString(context, "phonenumber"))
        val ref = mRef.push() //creating a new push ref
        // The pushed key is never written as a child of its own; it only serves as bean.id.
        val key = ref.key
        bean.id=key
        if (key != null) {
            // the user's node holds only the latest login record
            mRef.setValue(bean).addOnSuccessListener{ aVoid ->
                callback?.onWriteSuccess()}
                .addOnFailureListener{ e ->
                    callback?.onWriteFailure()
                }
        }

    }
    fun saveVideo(bean:VideoCatalogBean){
        val newRef: DatabaseReference = videosRef.push()
        val id: String? = newRef.key
        if (id != null) {

            videosRef.child(id).setValue(bean).addOnSuccessListener {
                callback?.onWriteSuccess()
            }.addOnFailureListener{ e ->
                callback?.onWriteFailure()
            }
        }


    }
    fun loadFavourites(){

        // AppPrefs supplies the phone number that names this user's favourites node.
        val phonenumber=AppPrefs.getString(context, "phonenumber")
        Log.d("phonenumber",phonenumber)

        val query: Query =
            favouritesRef.child(phonenumber)
        // The map is cleared once, when the listener is attached. Later changes only add or
        // overwrite entries by product id.
        GlobalsClass.productsByKey?.clear()
        query.addValueEventListener(object: ValueEventListener{
            override fun onCancelled(databaseError: DatabaseError) {
                listener?.onCancelled(databaseError)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    // showFavourites runs once per child inside this loop, then once more below
                    // when no listener is set. With three favourites and no listener, the screen
                    // is refreshed four times.
                    for (snap in dataSnapshot.children) {
                        val favourite: ProductDataforFirebase? =
                            snap.getValue(ProductDataforFirebase::class.java)
                        if (favourite != null) {
                            if (GlobalsClass.productsByKey == null)
                                GlobalsClass.productsByKey = HashMap()

                            GlobalsClass.productsByKey?.put(favourite.id.toString(), favourite)
                        }

                        if (context is MainActivity)
                            (context as MainActivity).showFavourites(GlobalsClass.productsByKey)
                    }
                } else{
                    (context as MainActivity).showFavourites(GlobalsClass.productsByKey)
                }
            // A set listener takes the place of the final screen refresh rather than adding to it.
            if (listener != null)
                listener?.onDataChanged(Table.TALRAVIK_Favourites, dataSnapshot)
            else
                (context as MainActivity).showFavourites(GlobalsClass.productsByKey)
            }
        })



    }

    fun loadBroadcasts():ArrayList<Message>{
        // orderByChild sorts children by their timestamp value, so broadcasts are read oldest
        // first.
        val query = broadcastRef.orderByChild("timestamp")
        query.addValueEventListener(object: ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                broadcasts= ArrayList()
                if (dataSnapshot.exists()) {
                    for (snap:DataSnapshot in dataSnapshot.children) { //through every unique child
                        val bean =
                            snap.getValue(Message::class.java)
                        // The push key is copied into id so that deleteBroadcast can find the node
                        // later.
                        bean?.id=snap.key
                        bean?.let { broadcasts.add(it) }

                    }

                }
                // Once per change, after the whole list is read, and also when it became empty.
                if (context is NotificationActivity){
                    (context as NotificationActivity).showMessages(broadcasts)
                }
                if (listener != null)
                    listener?.onDataChanged(Table.TALRAVIK_BROADCAST, dataSnapshot)
            }




            override fun onCancelled(databaseError: DatabaseError) {
                listener?.onCancelled(databaseError)
            }
        })
        // The returned list is the field's value at call time. The listener fires later and
        // assigns a new list, so updated data reaches callers only through showMessages and
        // listener.
        return broadcasts
    }
    fun loadEnquiries():ArrayList<Message>{
        // No ordering is requested, so enquiries arrive in key order, which for push keys follows
        // creation time.
        enquiriesRef.addValueEventListener(object: ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                enquiries= ArrayList()
                if (dataSnapshot.exists()) {
                    for (snap:DataSnapshot in dataSnapshot.children) { //through every unique child
                        val bean = snap.getValue(Message::class.java)
                        bean?.id=snap.key
                        if (bean != null) {
                            enquiries.add(bean)
                        }

                    }

                }
                if (context is GetEnquiries){
                    (context as GetEnquiries).showEnquiries(enquiries)
                }
                if (listener != null)
                    listener?.onDataChanged(Table.TALRAVIK_ENQUIRIES, dataSnapshot)
            }




            override fun onCancelled(databaseError: DatabaseError) {
                listener?.onCancelled(databaseError)
            }
        })
        // As in loadBroadcasts, this returns the list as it stood before any data arrived.
        return enquiries
    }
    fun loadUsersHistory():ArrayList<FirebaseUserLoginHistoryModel>{

        // The phone number is only logged. The query reads every user's history node, ordered by
        // lastlogintime.
        val phonenumber=AppPrefs.getString(context, "phonenumber")
        Log.d("phonenumber",phonenumber)

        val query = usersHistoryRef.orderByChild("lastlogintime")
        query.addValueEventListener(object: ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                usersHistory= ArrayList()
                if (dataSnapshot.exists()) {
                    for (snap:DataSnapshot in dataSnapshot.children) { //through every unique child
                        val bean = snap.getValue(
                            FirebaseUserLoginHistoryModel::class.java)
                        // id becomes the phone-number key of each node, because saveUserLogin
                        // writes one record per phone number and replaces the push key it set
                        // there.
                        bean?.id=snap.key
                        if (bean != null) {
                            usersHistory.add(bean)
                        }

                    }

                }
                if (context is UsersHistory){
                    (context as UsersHistory).showHistory(usersHistory)
                }
                if (listener != null)
                    listener?.onDataChanged(Table.TALRAVIK_USERS_HISTORY, dataSnapshot)
            }




            override fun onCancelled(databaseError: DatabaseError) {
                listener?.onCancelled(databaseError)
            }
        })
        return usersHistory
    }
    fun loadVideos():ArrayList<VideoCatalogBean>{
        // No query is used, so every child under the videos path is read again on each change.
        videosRef.addValueEventListener(object: ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                videos= ArrayList()
                if (dataSnapshot.exists()) {
                    for (snap:DataSnapshot in dataSnapshot.children) { //through every unique child
                        val bean = snap.getValue(
                            VideoCatalogBean::class.java)
                        bean?.id=snap.key
                        if (bean != null) {
                            videos.add(bean)
                        }

                    }

                }
                if (context is VideosActivity){
                    (context as VideosActivity).showVideos(videos)
                }
                if (listener != null)
                    listener?.onDataChanged(Table.TALRAVIK_VIDEOS, dataSnapshot)
            }




            override fun onCancelled(databaseError: DatabaseError) {
                listener?.onCancelled(databaseError)
            }
        })
        return videos
    }

    /**
     * Deletion needs the push key that the load methods copied into id. A null id deletes nothing,
     * and no callback reports the outcome either way.
     */
    fun deleteEnquiry(enquiry:Message) {
        val id=enquiry.id
        id?.let { enquiriesRef.child(it).removeValue() }
    }
    /**
     * Follows the same rule as deleteEnquiry, applied to broadcasts.
     */
    fun deleteBroadcast(broadcast:Message) {
        val id=broadcast.id
        id?.let { broadcastRef.child(it).removeValue() }
    }

    fun removeFavourite(bean:ProductDataforFirebase){

        val mRef: DatabaseReference =
            favouritesRef.child(AppPrefs.getString(context, "phonenumber"))
        // fid exists only for beans written by addFavourite or read back from the server; a bean
        // built from a product card takes it from the stored favourite with the same product id.
        // Without it, nothing is removed locally or remotely.
        val id=bean.fid ?: GlobalsClass.productsByKey?.get(bean.id.toString())?.fid
        // The entry leaves productsByKey and the toast shows before the server confirms. The
        // screen is refreshed only after the removal succeeds.
        if (id != null) {
            GlobalsClass.productsByKey?.remove(bean.id.toString())
            Toast.makeText(context,"Remmoved from WishList",Toast.LENGTH_SHORT).show()
            mRef.child(id).removeValue().addOnSuccessListener{ aVoid ->
                if (context is MainActivity)
                    (context as MainActivity).showFavourites(GlobalsClass.productsByKey)
        }


        }
    }

    /**
     * Implemented by callers that want the raw snapshot after the repository has already updated
     * its own list and screen.
     */
    public interface DataListener {
        fun onDataChanged(tableName: String, dataSnapshot: DataSnapshot)
        fun onCancelled(databaseError: DatabaseError)
    }

     /**
      * Receives the outcome of saveEnquiry, saveBroadcast, addFavourite, saveUserLogin and
      * saveVideo; removals do not report here.
      */
     public interface WriteCallback {
        fun onWriteSuccess()
        fun onWriteFailure()
    }
}
