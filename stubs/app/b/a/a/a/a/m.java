package b.a.a.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the billing service's helper, which is not rebuilt here. It has no store: a
 * purchase never goes through and every query answers unpaid. Only a test's own call to
 * setPurchasedForTest changes that answer.
 */
public class m {

	private static boolean purchased;

	public m(Context context) {
	}

	/**
	 * Starts the purchase of the paid version; with no store nothing is bought.
	 */
	public boolean b() {
		Log.i("billing", "No billing service: the paid version was not bought");
		return false;
	}

	/**
	 * Whether the paid version was bought.
	 */
	public static boolean a(Context context) {
		return purchased;
	}

	public static void setPurchasedForTest(boolean value) {
		purchased = value;
	}
}
