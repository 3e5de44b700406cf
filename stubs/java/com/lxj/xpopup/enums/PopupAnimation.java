// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls.
package com.lxj.xpopup.enums;

/**
 * How a popup's content appears: it scales up while fading in, from its centre or from its top right corner.
 */
public enum PopupAnimation {
    ScaleAlphaFromCenter,
    ScaleAlphaFromRightTop
}
