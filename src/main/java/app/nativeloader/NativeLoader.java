package app.nativeloader;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.nativelib.loader.MmkvLoader;

public class NativeLoader {
    /**
     * Tries MmkvLoader first and falls back to System.loadLibrary if it throws. Exceptions from
     * both loaders are logged and swallowed, not rethrown.
     */
    public static void loadNativeLibrary(String libraryName) {
        try{
            MmkvLoader.initialize(AIApplication.getAppContext(), libraryName);
        }catch (Exception e) {
            e.printStackTrace();

            Logger.logInfo("e1: " + e.getMessage());

            // Fall back to the system loader
            try{
                System.loadLibrary(libraryName);
            }catch (Exception e2) {
                e2.printStackTrace();

                Logger.logInfo("e2: " + e2.getMessage());
            }
        }
    }
}
