/*
 * Serializable callback with optional before and after hooks that do nothing by default, and a
 * required finished hook that carries a success flag and a result.
 */
package com.android.basiclib.callback;

import java.io.Serializable;

public abstract class HandleCallback implements Serializable {
    public void handleBefore(){}
    public void handleAfter(){}
    public abstract void handleFinished(boolean success, Object object);
}
