// Stand-in for Vitamio's LibsChecker, written for this project: the player stand-in needs no native libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
