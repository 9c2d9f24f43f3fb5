/*
 * Has no members; the private constructor prevents anyone creating an instance.
 */
package org.dallator.mtlab.constants;

public final class ConstantsHolder {

    private ConstantsHolder(){}

}
