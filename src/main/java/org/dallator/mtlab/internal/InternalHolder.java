/*
 * Has no members; the private constructor prevents anyone creating an instance.
 */
package org.dallator.mtlab.internal;

public final class InternalHolder {

    private InternalHolder(){}
}
