/*
 * Declares seven consecutive int codes, 10 through 16, under the kMcs prefix, with an empty
 * annotation whose SOURCE retention drops it from compiled classes.
 */
package org.dallator.mtlab.MTAiInterface.MTMakeupModule.attribute;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTMakeupType {
    @Retention(RetentionPolicy.SOURCE)
    public @interface makeupType {

    }

    public static final int kMcsRed = 10;
    public static final int kMcsOrange  =11;
    public static final int kMcsBeanpaste  =12;
    public static final int kMcsPink  =13;
    public static final int kMcsRaspberry  =14;
    public static final int kMcsBlack  =15;
    public static final int kMcsOther  =16;
}
