/*
 * Single-method callback invoked when an update finishes, carrying one boolean.
 */
package com.cyvetro.gmr.data.util;

public interface TaskListener {

    void onFinishUpdate(boolean b);
}
