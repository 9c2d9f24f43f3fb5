/*
 * Carries one animal detection pass: source image size and orientation, a normalize flag, run time
 * and the detected animals, with a clone that copies the size and each animal.
 */
package org.dallator.mtlab.MTAiInterface.MTAnimalModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTAnimalResult implements Cloneable{
	/**
	 * The size of source image
	 */
	public MTAiEngineSize size;
	
	/**
	 * The orientation of source image
	 */
	public int orientation;
	
	/**
	 * Whether the result is normalized
	 */
	public boolean normalize;
	
	/**
	 * The calculation time
	 */
	public float runTime;

	/**
	 * The animal array
	 */
	public MTAnimal[] animals;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTAnimalResult animalResult = (MTAnimalResult)super.clone();
        if (null != animalResult) {

            if (null != size) {
                animalResult.size = new MTAiEngineSize(size.width, size.height);
            }

            // Each animal is cloned through MTAnimal.clone, so the copy's bounds and points are
            // separate objects; a null or empty array stays shared.
            if (null != animals && animals.length > 0) {
                MTAnimal[] temp_animals = new MTAnimal[animals.length];
                for (int i = 0;i < animals.length;i++) {
                    temp_animals[i] = (MTAnimal)animals[i].clone();
                }
                animalResult.animals = temp_animals;
            }
        }
        return animalResult;
    }
}
