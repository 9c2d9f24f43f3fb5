/*
 * Creates init jobs from two provider classes loaded by reflection, caching the providers in the
 * shared singleton on first use. A provider whose loading, instantiation or cast throws an
 * Exception is left out.
 */
package org.dallator.library.camera.initializer

class CameraInitJobRegistry {
	/**
	 * 静态内部类，实现单例模式
	 */
	companion object {
		val instance: CameraInitJobRegistry = CameraInitJobRegistry()
	}

	private var jobFactories: List<InitJobProvider>? = null;

	private fun loadFactories(): ArrayList<InitJobProvider> {

		val providerClasses = arrayListOf(
				"org.dallator.library.camera.detector.core.camera.init.MTAiEngineCameraInitJobFactory",
				"org.dallator.library.camera.detector.face.camera.MTFaceCameraInitJobFactory"
		)

		val classLoader = CameraInitJobRegistry::class.java.classLoader
		val result: ArrayList<InitJobProvider> = arrayListOf()
		for (clazz in providerClasses) {
			try {
				val clazzObj = classLoader.loadClass(clazz).newInstance()
				result.add(clazzObj as InitJobProvider)
			} catch (e: Exception) {
				// ignore
			}
		}

		return result
	}

	fun createInitJobs(): List<InitJob> {
		// The providers load once under the class lock, but each call asks every cached provider
		// for a new job.
		if (jobFactories == null) {
			synchronized(CameraInitJobRegistry::class.java) {
				if (jobFactories == null) {
					jobFactories = loadFactories();
				}
			}
		}

		val result = ArrayList<InitJob>()
		for (factory in jobFactories!!) {
			result.add(factory.createInitJob())
		}

		return result
	}
}
