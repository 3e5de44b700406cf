// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: only the members this app calls.
package me.jessyan.autosize;

import android.app.Activity;

/** Screen adaptation is left out: the display density stays as the system set it. */
public final class AutoSize {
    private AutoSize() {
    }

    /**
     * Empty, unlike AndroidAutoSize, which rescales density.
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        // the density is left as it is
    }
}
