// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the root of the caller's own picker layout (see setLayoutRes). */
public interface CustomListener {
    void customLayout(View v);
}
