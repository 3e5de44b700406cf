// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * The options an XPopup.Builder hands to the popup it shows.
 */
public class PopupInfo {
    /** grey out the screen behind the popup */
    public boolean hasShadowBg = true;
    /** a touch outside the popup's content closes it */
    public boolean dismissOnTouchOutside = true;
    /** the window shrinks above the soft keyboard so the content moves up with it */
    public boolean moveUpToKeyboard = true;
    /** the view an attached popup sits under (or above, when there is no room below) */
    public View atView;
    /** an attached popup is centred horizontally on its view */
    public boolean isCenterHorizontal = false;
    /** null: the content appears without animation */
    public PopupAnimation popupAnimation;
}
