/*
 * Builds detector components and detectors from a fixed list of factory class names that are
 * instantiated by reflection once and cached in a companion-level list. loadFactories uses
 * double-checked locking on the class object, so the first caller pays the loading cost and later
 * callers read the cached list. A name whose loading, instantiation or cast throws an Exception is
 * skipped silently. getComponents and createDetectors both walk the same cached factories in list
 * order, skip null results, and create new objects on every call.
 */
package org.dallator.library.camera.detector.core.camera.factory

import org.dallator.library.camera.engine.AbstractDetector
import org.dallator.library.camera.util.Logger
import org.dallator.library.common.time.Stopwatch

class CameraDetectorComponentList : DetectorComponentList() {

	companion object {
		const val LOG_TAG = "cameraDetectorFactories"
		/**
		 * The volatile write at the end of loading makes the fully built list visible to threads
		 * that read it through the unlocked check.
		 */
		@Volatile
		private var cameraDetectorFactories: ArrayList<DetectorFactory>? = null

		private fun loadFactories(): List<DetectorFactory> {
			// The unlocked check is the fast path once loading is done; the second check inside
			// the lock stops two threads that both saw null from loading twice.
			if (cameraDetectorFactories == null) {
				synchronized(CameraDetectorComponentList::class.java) {
					if (cameraDetectorFactories == null) {
						val start = Stopwatch.now()

						// Factory classes are loaded by name via reflection; missing ones are skipped
						val factoryClasses = arrayListOf(
								"org.dallator.library.camera.detector.threedface.MT3DFaceDetectorFactory",
								"org.dallator.library.camera.detector.anchorgeneration.MTAnchorGenerationDetectorFactory",
								"org.dallator.library.camera.detector.animal.MTAnimalDetectorFactory",
								"org.dallator.library.camera.detector.body.MTBodyDetectorFactory",
								"org.dallator.library.camera.detector.bodyinone.MTBodyInOneDetectorFactory",
								"org.dallator.library.camera.detector.csketch.MTCSketchDetectorFactory",
								"org.dallator.library.camera.detector.dl3d.MTDL3DDetectorFactory",
								"org.dallator.library.camera.detector.face.MTFaceDetectorFactory",
								"org.dallator.library.camera.detector.food.MTFoodDetectorFactory",
								"org.dallator.library.camera.detector.hair.MTHairDetectorFactory",
								"org.dallator.library.camera.detector.hand.MTHandDetectorFactory",
								"org.dallator.library.camera.detector.imagerecognition.MTImageRecognitionDetectorFactory",
								"org.dallator.library.camera.detector.instancesegment.MTInstanceSegmentDetectorFactory",
								"org.dallator.library.camera.detector.makeup.MTMakeupDetectorFactory",
								"org.dallator.library.camera.detector.materialtracking.MTMaterialTrackingDetectorFactory",
								"org.dallator.library.camera.detector.ornament.MTOrnamentDetectorFactory",
								"org.dallator.library.camera.detector.portraitinpainting.MTPortraitInpaintingDetectorFactory",
								"org.dallator.library.camera.detector.sceneryboundaryline.MTSceneryBoundaryLineDetectorFactory",
								"org.dallator.library.camera.detector.segment.MTSegmentDetectorFactory",
								"org.dallator.library.camera.detector.shoulder.MTShoulderDetectorFactory",
								"org.dallator.library.camera.detector.skin.MTSkinDetectorFactory",
								"org.dallator.library.camera.detector.skinbcc.MTSkinBCCDetectorFactory",
								"org.dallator.library.camera.detector.skinmicro.MTSkinMicroDetectorFactory",
								"org.dallator.library.camera.detector.teeth.MTTeethDetectorFactory",
								"org.dallator.library.camera.detector.wrinkle.MTWrinkleDetectorFactory"
						)

						// Factories are gathered in a local list and published only when complete,
						// so an unlocked reader never sees a half-filled list.
						val result: ArrayList<DetectorFactory> = arrayListOf()
						val classLoader = this.javaClass.classLoader
						for (clazz in factoryClasses) {
							try {
								// newInstance needs a no-argument constructor; a failure there, a
								// missing class or a failed cast lands in the catch and drops only
								// that one name.
								val clazzObj = classLoader.loadClass(clazz).newInstance()
								result.add(clazzObj as DetectorFactory)
							} catch (e: Exception) {
								// ignore
							}
						}

						cameraDetectorFactories = result;

						// The elapsed time is logged only when logging is enabled, so the end
						// reading and formatting are skipped otherwise.
						if (Logger.isEnabled()) {
							val end = Stopwatch.now()
							Logger.debug(LOG_TAG, "init cost time:${Stopwatch.format(end - start)}")
						}
					}
				}
			}

			// Not null here, because this thread or an earlier holder of the lock has assigned the
			// list.
			return cameraDetectorFactories!!
		}
	}

	/**
	 * Factories that return a null component add nothing, so the result can be shorter than the
	 * factory list, or empty.
	 */
	override fun getComponents(): ArrayList<DetectorComponent> {
		val result: ArrayList<DetectorComponent> = arrayListOf()

		val factories = loadFactories()
		for (factory in factories) {
			val component = factory.createDetectorComponent()
			if (component != null) {
				result.add(component)
			}
		}

		return result
	}

	fun createDetectors(): ArrayList<AbstractDetector<*>> {
		val detectors = ArrayList<AbstractDetector<*>>()

		val factories = loadFactories()
		for (factory in factories) {
			val detector = factory.createDetector()
			if (detector != null) {
				// This cast is not inside a try block, so a factory returning a non-detector
				// throws ClassCastException to the caller.
				detectors.add(detector as AbstractDetector<*>)
			}
		}

		return detectors;
	}
}
