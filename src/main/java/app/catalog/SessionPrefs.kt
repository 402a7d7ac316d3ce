/*
 * Keeps a customer profile, a cart of product ids and quantities, and a key/value cache table in a
 * local SQLite database. An instance wraps one connection. open() must run before any instance
 * method, because they all dereference database or helper with !!, and close() ends the
 * connection. The companion helpers each create a fresh instance, open it, do one operation and
 * close it, so callers never manage the connection. Several cart methods treat pid 0 as the whole
 * cart rather than a product.
 */
package app.catalog

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import org.json.JSONObject

class SessionPrefs(val context: Context?) {
    var database: SQLiteDatabase? = null
    private var helper :  DbOpenHelper?=null


    /**
     * Creates all three tables on first open. onUpgrade drops and recreates them, so any change to
     * DATABASE_VERSION discards every stored profile, cart and cache row.
     */
    class DbOpenHelper(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(CreateProfileTable)
            db.execSQL(CreateCartTable)
            db.execSQL(CreateQueryResultTables)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS " + DBProfileTable)
            db.execSQL("DROP TABLE IF EXISTS " + DBCartTable)
            db.execSQL("DROP TABLE IF EXISTS $DBCacheTable")
            onCreate(db)
        }

        companion object {

            private val DATABASE_NAME = "CatalogStore"
            private val DATABASE_VERSION = 1

            // create tables
            private val CreateProfileTable = "create table " + DBProfileTable + " (customer_id integer, " + "firstname text, lastname text, email text); "
            private val CreateCartTable = "create table " + DBCartTable + " (pid integer, quantity integer);"

            private val CreateQueryResultTables = "create table $DBCacheTable (key text, value text, _update text);"
        }

    }


      /**
       * Returns this so a call can be chained, as in SessionPrefs(ctx).open().getQuantity(3).
       * Reading writableDatabase is what creates or upgrades the schema.
       */
      fun open(): SessionPrefs {
        helper = DbOpenHelper(context)
        database = helper!!.writableDatabase
        return this;
    }

    /**
     * Closing the helper also closes the database it handed out. This throws if open() was never
     * called.
     */
    fun  close() {
        helper!!.close()
    }

    fun insertProfile(customerId: Int, firstname: String, lastname: String, email: String):Long {
        val contentValue = ContentValues()
        contentValue.put("customer_id", customerId)
        contentValue.put("firstname", firstname)
        contentValue.put("lastname", lastname)
        contentValue.put("email", email)
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return database!!.insert(DBProfileTable, null, contentValue).toInt().toLong()
    }

    fun deleteTable(tbl:String) {
        database!!.execSQL("delete from $tbl")
    }

    fun updateProfileName(firstname: String?, lastname: String?){
        // There is no where clause, so every profile row is renamed. saveProfile keeps the table
        // at one row.
        database!!.execSQL("update "+DBProfileTable+" set firstname=? , lastname=?", arrayOf<Any?>(firstname, lastname))

    }

    /**
     * Only the first row is read. An empty profile table gives null.
     */
    fun getProfileColumn(column: String): String? {
        val cursor = database!!.rawQuery("select $column from $DBProfileTable",null)
        if(cursor.moveToFirst())
            return cursor.getString(0)
        return null
    }

    /**
     * Columns come in create order (pid, quantity). Rows (12, 3) and (40, 1) become {"12": 3,
     * "40": 1}, with pid as a string because JSON keys are strings. For an empty cart the cursor
     * is already after the last row, so {} is returned.
     */
    fun getCartAsJson():JSONObject{
        val cursor = database!!.rawQuery("select * from $DBCartTable",null)
        val json = JSONObject()
        try{
            cursor.moveToFirst()
            while (!cursor.isAfterLast){
                json.put(cursor.getInt(0).toString(), cursor.getInt(1))
                cursor.moveToNext()

            }

        }
        catch (ex:Exception){
            ex.printStackTrace()
        }
        return json
    }

    fun deleteCartItem(pid: Int){
        database!!.execSQL("delete from $DBCartTable where pid="+pid)
    }

    // pid 0 returns the total quantity of the whole cart
    fun getQuantity(pid: Int): Int {
        val cursor: Cursor
        if (pid == 0)
            cursor = database!!.rawQuery("select sum(quantity) from $DBCartTable", null)
        else
            cursor = database!!.rawQuery("select quantity from $DBCartTable where pid=$pid", null)
        // use closes the cursor even on the early return. A pid with no row leaves moveToFirst
        // false, so the method falls through to 0.
        cursor.use {
            if(cursor.moveToFirst())
                return cursor.getInt(0)
        }
        return 0
    }
    fun setCartQuantity(pid: Int, qty: Int){
        val query = "update "+ DBCartTable+" set quantity="+qty+ " where pid="+pid
        database!!.execSQL(query)
    }




    /**
     * Adds qty to any stored amount: a stored 2 plus qty 3 becomes 5. A pid whose stored quantity
     * reads as 0 gets an insert instead. pid 0 is turned away with 0 because getQuantity reads 0
     * as the whole cart.
     */
    fun addToCart(pid: Int, qty: Int): Long {
        if (pid == 0) {
            return 0
        }
        var quantity: Int = getQuantity(pid)
        var query: String
        if (quantity == 0) {
            query = "insert into $DBCartTable values($pid , $qty)"
        } else {
            query = "update $DBCartTable set quantity=${qty + quantity} where pid=$pid"
        }

        // the statement only runs once the cursor is moved
        val cursor = database!!.rawQuery(query, null)
        cursor.moveToFirst()
        cursor.close()

        // The caller gets the cart-wide total, not this product's new quantity.
        return getQuantity(0).toLong()

    }

/**
 * Each helper below opens its own connection, runs one instance method and closes it again.
 */
companion object {

    const val DBProfileTable = "ProfileTable"
    const val DBCartTable = "cart"
    const val DBCacheTable = "cache_table"

    fun saveProfile(context:Context?, cid:Int, firstName:String, lastName: String, email: String){
        val db = SessionPrefs(context)
        db.open()
        // Only the signed-in customer's row is kept, since getProfileColumn reads the first row.
        db.deleteTable(DBProfileTable)
        db.insertProfile(cid, firstName, lastName, email)
        db.close()


    }

    fun clearTable(context: Context?, tableName:String){
        val db = SessionPrefs(context)
        db.open()
        db.deleteTable(tableName)
        db.close()

    }

    fun getCartAsJson(context:Context?):JSONObject{
        val db = SessionPrefs(context)
        db.open()
        var json =  db.getCartAsJson()
        db.close()
        return json

    }

    fun getProfileColumn(context: Context?, columnName: String):String?{

        val db = SessionPrefs(context)
        db.open()
        var value = db.getProfileColumn(columnName)
        db.close()
        return value

    }
    fun getCartQuantity(context: Context?, pid:Int):Int{
        val db = SessionPrefs(context)
        db.open()
        var quantity = db.getQuantity(pid)
        db.close()
        return quantity

    }

    /**
     * A quantity of zero or less removes the row instead of storing it.
     */
    fun updateCartQuantity(context: Context?, pid:Int, quantity:Int ){

        val db = SessionPrefs(context)
        db.open()
        if(quantity > 0)
            db.setCartQuantity(pid, quantity)
        else
            db.deleteCartItem(pid)
        db.close()

    }

    fun renameProfile(context: Context?, firstname:String?, lastname:String?){
        val db = SessionPrefs(context)
        db.open()
        db.updateProfileName(firstname, lastname)
        db.close()

    }

    /**
     * Entries are added to the current quantities, not written over them: {"7": 2} on a cart
     * holding pid 7 at 1 gives 3. A key that is not an integer stops the loop. Entries already
     * applied stay, and the connection is still closed.
     */
    fun syncCart(context: Context?, jsonObject: JSONObject){
        val iterator = jsonObject.keys()
        val db = SessionPrefs(context)
        db.open()
        try {
            while (iterator.hasNext()){
                val pid = iterator.next();
                db.addToCart(pid.toInt(), jsonObject.getInt(pid))
            }
        }
        catch (ex:Exception){
            Log.e("DBUpdateCart", ex.toString() )
        }
        db.close()


    }


}

}
