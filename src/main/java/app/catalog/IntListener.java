/*
 * Callback that receives a changed value as a primitive int.
 */
package app.catalog;

public interface IntListener {
   void onChanged(int value);
}
