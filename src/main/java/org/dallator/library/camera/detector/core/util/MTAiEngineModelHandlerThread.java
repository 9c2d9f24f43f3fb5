/*
 * Single shared task executor named "CameraSDK-AiEngine", created lazily on the first
 * Companion.getInstance() call. Creation goes through MTAiEngineModelHandlerThreadInstanceFactory,
 * which calls prepare() before handing the executor out, so getInstance callers receive it already
 * prepared. Building one with the public constructor skips that step.
 */
package org.dallator.library.camera.detector.core.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.dallator.library.camera.util.TaskExecutor;

public final class MTAiEngineModelHandlerThread extends TaskExecutor {
   public static final Companion Companion = new MTAiEngineModelHandlerThread.Companion((DefaultConstructorMarker)null);
   private static final Lazy lazyInstance;

   public MTAiEngineModelHandlerThread() {
      super("CameraSDK-AiEngine");
   }

   public static final Lazy getLazyInstance() {
      return lazyInstance;
   }

   static {
      // The synchronized lazy ensures concurrent first callers share one prepared instance.
      lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MTAiEngineModelHandlerThreadInstanceFactory.INSTANCE);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final MTAiEngineModelHandlerThread getInstance() {
         Lazy lazy = MTAiEngineModelHandlerThread.getLazyInstance();
         Companion companion = MTAiEngineModelHandlerThread.Companion;
         return (MTAiEngineModelHandlerThread) lazy.getValue();
      }
   }

}
