package snapix.photoeditor.photoretouch.editingapps;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderia.autoeditor.AIApplication;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Host stand-in for a fresh app process per test. Robolectric runs every test of a JVM in one process and creates the
 * manifest's application (AIApplication) anew for each, but the app's own static state (lazy singletons holding the
 * last test's context, preferences and flags) stays from the test before. Before this application is made, the static
 * fields of the app's classes (src/main and stubs) that their static initialisers don't set are put back to their
 * initial value (null, 0, false), as in a new process; fields that static initialisers set keep their value. With
 * -Dapp.upgrade=true the process starts as an upgrade (AppRunner.upgrade, before the application starts).
 * Registered in robolectric.properties (application=).
 */
public class HostApplication extends AIApplication {

    /** Per class: its static fields that no static initialiser sets. */
    private static final Map<String, List<Field>> RESETTABLE = new HashMap<>();

    public HostApplication() {
        this(restartProcess());
    }

    private HostApplication(Object unused) {
        super();
        // The host's native graphics look their NIO classes up on first use; first used on a thread the app starts
        // (a filter preview's, the camera's), the lookup aborts the JVM, so it is done here on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The store is written once files are there and before onCreate's start tasks read it.
        if (Boolean.getBoolean("app.upgrade")) {
            try {
                AppRunner.upgrade(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object restartProcess() {
        // The event bus (a library's, which the reset below doesn't reach) starts empty in a new process: the screens
        // of the last test are no subscribers here (a makeup panel left open took this test's makeup update).
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ClassLoader loader = HostApplication.class.getClassLoader();
        String self = AIApplication.class.getName().replace('.', '/') + ".class";
        URL url = loader.getResource(self);
        if (url == null || !"file".equals(url.getProtocol())) return null;
        File root = new File(url.getPath().substring(0, url.getPath().length() - self.length()));
        List<String> names = new ArrayList<>();
        classNames(root, "", names);
        sun.misc.Unsafe unsafe = ReflectionHelpers.getStaticField(sun.misc.Unsafe.class, "theUnsafe");
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name, false, loader);
                // A class not yet initialised has its static state as new.
                if (unsafe.shouldBeInitialized(cls)) continue;
                for (Field field : resettable(cls, loader)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (!type.isPrimitive()) field.set(null, null);
                    else if (type == boolean.class) field.setBoolean(null, false);
                    else if (type == char.class) field.setChar(null, (char) 0);
                    else if (type == long.class) field.setLong(null, 0L);
                    else if (type == float.class) field.setFloat(null, 0f);
                    else if (type == double.class) field.setDouble(null, 0d);
                    else if (type == byte.class) field.setByte(null, (byte) 0);
                    else if (type == short.class) field.setShort(null, (short) 0);
                    else field.setInt(null, 0);
                }
            } catch (Throwable e) {
                // A class that can't be read keeps its state.
            }
        }
        return null;
    }

    private static void classNames(File dir, String prefix, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) classNames(file, prefix + name + ".", out);
            else if (name.endsWith(".class")) out.add(prefix + name.substring(0, name.length() - 6));
        }
    }

    /** Per class: its static non-final fields that its static initialiser (or a static method of it that runs) doesn't set. */
    private static synchronized List<Field> resettable(Class<?> cls, ClassLoader loader) throws Exception {
        List<Field> fields = RESETTABLE.get(cls.getName());
        if (fields != null) return fields;
        String owner = cls.getName().replace('.', '/');
        Map<String, Set<String>> puts = new HashMap<>();
        Map<String, Set<String>> calls = new HashMap<>();
        try (InputStream in = loader.getResourceAsStream(owner + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                    Set<String> put = puts.computeIfAbsent(name + desc, k -> new HashSet<>());
                    Set<String> call = calls.computeIfAbsent(name + desc, k -> new HashSet<>());
                    return new MethodVisitor(Opcodes.ASM9) {
                        /** The last instruction pushed a default value (null, 0, false): storing it sets nothing. */
                        private boolean defaultPushed;

                        @Override
                        public void visitInsn(int opcode) {
                            defaultPushed = opcode == Opcodes.ACONST_NULL || opcode == Opcodes.ICONST_0
                                    || opcode == Opcodes.LCONST_0 || opcode == Opcodes.FCONST_0 || opcode == Opcodes.DCONST_0;
                        }

                        @Override
                        public void visitFieldInsn(int opcode, String fieldOwner, String field, String fieldDesc) {
                            if (opcode == Opcodes.PUTSTATIC && fieldOwner.equals(owner) && !defaultPushed) put.add(field);
                            defaultPushed = false;
                        }

                        @Override
                        public void visitMethodInsn(int opcode, String methodOwner, String method, String methodDesc, boolean itf) {
                            if (opcode == Opcodes.INVOKESTATIC && methodOwner.equals(owner)) call.add(method + methodDesc);
                            defaultPushed = false;
                        }

                        @Override
                        public void visitVarInsn(int opcode, int var) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitIntInsn(int opcode, int operand) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitLdcInsn(Object value) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitTypeInsn(int opcode, String type) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitJumpInsn(int opcode, org.objectweb.asm.Label label) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitLabel(org.objectweb.asm.Label label) {
                            defaultPushed = false;
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        Set<String> setByInitialiser = new HashSet<>();
        Set<String> seen = new HashSet<>();
        List<String> todo = new ArrayList<>();
        todo.add("<clinit>()V");
        while (!todo.isEmpty()) {
            String method = todo.remove(todo.size() - 1);
            if (!seen.add(method) || !puts.containsKey(method)) continue;
            setByInitialiser.addAll(puts.get(method));
            todo.addAll(calls.get(method));
        }
        fields = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()
                    && !setByInitialiser.contains(field.getName())) {
                fields.add(field);
            }
        }
        RESETTABLE.put(cls.getName(), fields);
        return fields;
    }
}
