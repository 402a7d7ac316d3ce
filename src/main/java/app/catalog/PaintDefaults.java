package app.catalog;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * This class gives access to the default values that are defined in the Android API
 */
public class PaintDefaults {
	/**
	 * These match the defaults of Android's Paint and Path; changing them changes nothing in the
	 * platform.
	 */
	public final static Paint.Cap lineCap = Paint.Cap.BUTT;
	public final static Paint.Join lineJoin = Paint.Join.MITER;
	public final static Path.FillType fillType = Path.FillType.WINDING;
}
