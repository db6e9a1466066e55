/*
 * Generic single-method callback that hands a finished task back to its caller.
 */
package com.miribex.openloadco.util;

public interface Callback<E> {

    void onResult(E result);

}
