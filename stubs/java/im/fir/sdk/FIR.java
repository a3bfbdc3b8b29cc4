// Stand-in for the fir.im crash-report and update SDK, written for this project: nothing to start.
package im.fir.sdk;

import android.content.Context;

public class FIR {

	public static void init(Context context) {
	}
}
