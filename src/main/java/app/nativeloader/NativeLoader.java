package app.nativeloader;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.getkeepsafe.relinker.ReLinker;

public class NativeLoader {
    /**
     * Tries ReLinker first (it also unpacks the library from the APK) and falls back to System.loadLibrary if it throws. Exceptions from
     * both loaders are logged and swallowed, not rethrown.
     */
    public static void loadNativeLibrary(String libraryName) {
        try{
            ReLinker.loadLibrary(AIApplication.getAppContext(), libraryName);
        }catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();

            Logger.logInfo("e1: " + e.getMessage());

            // Fall back to the system loader
            try{
                System.loadLibrary(libraryName);
            }catch (Exception | UnsatisfiedLinkError e2) {
                e2.printStackTrace();

                Logger.logInfo("e2: " + e2.getMessage());
            }
        }
    }
}
