/*
 * Base for callbacks whose onFinished hook does nothing unless overridden.
 */
package com.igaworks.adpopcorn;

public abstract class AbstractCallback<T> {
    public void onFinished() {
    }
}
