/*
 * Integer animal label codes, 0 for none, 1 for cat and 2 for dog, plus an empty AnimalLabel
 * annotation kept only in source.
 */
package org.dallator.mtlab.MTAiInterface.MTAnimalModule.attribute;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTAnimalLabel {
    /**
     * No label
     */
    public final static int MTAnimalLabelNone = 0;

    /**
     * Cat
     */
    public final static int MTAnimalLabelCat = 1;

    /**
     * Dog
     */
    public final static int MTAnimalLabelDog = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimalLabel{

    }
}
