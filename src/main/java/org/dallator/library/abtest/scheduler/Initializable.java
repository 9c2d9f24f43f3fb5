/*
 * Contract for a one-time flag, set by markInitialized and read by isInitialized.
 */
package org.dallator.library.abtest.scheduler;

public interface Initializable {

    	/**
         * 标记已初始化完成
         */
		void markInitialized();
	
		/**
		 * 是否已初始化
		 * @return boolean
		 */
		boolean isInitialized();
}
