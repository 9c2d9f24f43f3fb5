/*
 * Stores one Java-serialized object in a file at a given path and loads it back. Failures are
 * reported by returning null or false, never by throwing.
 */
package app.billing.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {
    /**
     * 从文件读取一个对象
     */
    public static Object readObjectFromFile(String filePath) {
        FileInputStream fileInputStream = null;
        try {
            File file = new File(filePath);
            // A missing file yields null without opening any stream.
            if(!file.exists()){
                return null;
            }
            fileInputStream = new FileInputStream(file);
            ObjectInputStream oi = new ObjectInputStream(fileInputStream);
            // The caller must cast the returned object; an unknown class or a corrupt stream ends
            // up in the catch and gives null.
            Object object = oi.readObject();
            oi.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Any exception while closing the stream here is ignored.
                fileInputStream.close();
            } catch (Exception e) {
                // pass
            }
        }
        return null;
    }

    /**
     * 将一个对象写入文件中保存
     */
    public static boolean writeObjectToFile(String filePath, Object objectToWritten) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(filePath);
            // Creates or truncates the file; if the parent directory does not exist, the open
            // fails and the method returns false.
            outputStream = new FileOutputStream(file);
            ObjectOutputStream objOs = new ObjectOutputStream(outputStream);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws and the method returns false.
            objOs.writeObject(objectToWritten);
            objOs.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
