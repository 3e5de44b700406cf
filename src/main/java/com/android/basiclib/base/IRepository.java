/*
 * Cancellation contract: drop the newest tracked task, or all of them.
 */
package com.android.basiclib.base;

public interface IRepository {
    void cleanLastTask();

    void cleanTask();

}
