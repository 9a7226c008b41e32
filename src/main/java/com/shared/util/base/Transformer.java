/*
 * A one-method interface, so callers can pass a lambda as the function.
 */
package com.shared.util.base;

/**
 * A function from one object to another.
 */
public interface Transformer {

    Object transform(Object obj);
}
