/*
 * Marker type with no methods that bounds BaseViewModel's view parameter.
 */
package com.android.basiclib.base;

public interface IBaseView {

}
