/*
 * Wraps one GLSL program that draws a textured quad, with shader sources read either from raw
 * resources or from decrypted assets. setProgramFactory must be called before create(), because
 * initProgram asks that factory for the program handle and then looks up the "position" and
 * "texcoord" attributes; only after that is the filter marked enabled. Any thread can queue GL
 * work on the three synchronized task lists, and each uniform setter queues its glUniform call as
 * a draw task. draw() makes the program current, drains the draw tasks, and, if enabled, binds
 * both vertex buffers, sets subclass uniforms, draws and unbinds.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.dallator.core.util.CryptUtil;
import org.dallator.library.opengl.cache.ValueCache;
import org.dallator.library.opengl.utils.ShaderReader;

public class BaseGlFilter {

    /**
     * Two floats per position (x, y) and two per texture coordinate (s, t); with stride 0 in
     * glVertexAttribPointer both buffers must be tightly packed pairs.
     */
    protected static final int VERTEX_COMPONENTS = 2;
    protected static final int TEXCOORD_COMPONENTS = 2;

    /**
     * Source of program handles, keyed by the two shader strings; stays null until
     * setProgramFactory, so create() before that call fails inside initProgram.
     */
    private ValueCache programFactory;
    /**
     * Each list is its own lock for the queue and run methods; tasks queued from another thread
     * run later on whichever thread calls the matching run method, which must have a current GL
     * context.
     */
    private final LinkedList<Runnable> drawTasks = new LinkedList<>();
    private final LinkedList<Runnable> initTasks = new LinkedList<>();
    private final LinkedList<Runnable> releaseTasks = new LinkedList<>();

    protected String vertexShader;
    protected String fragmentShader;
    protected int programHandle; //渲染管线
    protected Context context;
    protected int positionLocation; //坐标属性
    protected int texcoordLocation; //采样属性

    /**
     * Stored by the setters for subclasses; the base class reads only the image size, through its
     * getters.
     */
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    protected int imageWidth = 0;
    protected int imageHeight = 0;

    protected float scaleY = 1.0f;
    protected float scaleX = 1.0f;

    /**
     * Set by create() and cleared by destroy(); while false, draw() still runs queued draw tasks
     * but skips the quad.
     */
    private boolean enabled = false;

    public BaseGlFilter(Context context, int vertexShaderResId, int fragmentShaderResId) {
        this.context = context;
        vertexShader = ShaderReader.readFromRaw(context, vertexShaderResId);
        fragmentShader = ShaderReader.readFromRaw(context, fragmentShaderResId);
    }

    /**
     * Names are relative to the openglimagelib_shader asset folder. If either name is null, both
     * sources stay null. An empty result is only logged, so a missing shader shows up later, when
     * the program is built.
     */
    public BaseGlFilter(Context context, String vertexShaderResName, String fragmentShaderResName) {
        this.context = context;
        if (vertexShaderResName != null && fragmentShaderResName != null) {
            vertexShader = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/" + vertexShaderResName, true, this.context.getAssets());
            fragmentShader = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/" + fragmentShaderResName, true, this.context.getAssets());

            if (TextUtils.isEmpty(vertexShader)) {
                Log.e("openglimagelib", "shader not found: " + vertexShaderResName);
            }

            if (TextUtils.isEmpty(fragmentShader)) {
                Log.e("openglimagelib", "shader not found: " + fragmentShaderResName);
            }
        }
    }

    /**
     * Order matters: the program and attribute locations must exist before enabled is set and
     * before onInitialized, which subclasses may use to read those locations.
     */
    public final void create() {
        initProgram();
        enabled = true;
        onInitialized();
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setImageSize(int imageWidth, int imageHeight, float scaleX, float scaleY) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Moves every task into a local list under the lock and runs them only after the lock is
     * released, so a running task can queue more work without blocking; that new work waits for
     * the next call. Tasks run in FIFO order.
     */
    private void runAllTasks(LinkedList<Runnable> tasks) {
        LinkedList<Runnable> runs = new LinkedList<>();
        synchronized (tasks) {
            while (!tasks.isEmpty()) {
                runs.add(tasks.removeFirst());
            }
        }
        while (!runs.isEmpty()) {
            runs.removeFirst().run();
        }
    }

    /**
     * Keeps only the newest task and drops the rest: after queuing A, B and C, only C runs and the
     * list is left empty.
     */
    private void runLatestTask(LinkedList<Runnable> tasks) {
        LinkedList<Runnable> runs = new LinkedList<>();
        synchronized (tasks) {
            if (!tasks.isEmpty()) {
                runs.add(tasks.removeLast());
                tasks.clear();
            }
        }
        while (!runs.isEmpty()) {
            runs.removeFirst().run();
        }
    }

    /**
     * 初始化渲染器
     */
    protected void initProgram() {
        // The attribute names must match the vertex shader; glGetAttribLocation returns -1 for a
        // name the linked program lacks.
        programHandle = programFactory.getOrCompute(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        texcoordLocation = GLES20.glGetAttribLocation(programHandle, "texcoord");
    }

    /**
     * 子类在此添加初始化完成后的操作
     */
    protected void onInitialized() {
    }

    /**
     * Only clears enabled and calls the hook; no GL object is deleted here, so subclasses free
     * their own in onDestroy.
     */
    public final void destroy() {
        enabled = false;
        onDestroy();
    }

    protected void onDestroy() {
    }

    /**
     * Empty here; subclasses keep the texture id and call draw().
     */
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }

    /**
     * 子类重写以接收矩阵
     */
    public void setMatrix(final float[] matrix) {
    }

    /**
     * 子类重写以接收矩阵
     */
    public void setTextureMatrix(final float[] matrix) {
    }

    /**
     * Init and draw tasks run every queued task in order; release tasks run only the newest (see
     * runLatestTask).
     */
    protected void runInitTasks() {
        runAllTasks(initTasks);
    }

    protected void runReleaseTasks() {
        runLatestTask(releaseTasks);
    }

    protected void runDrawTasks() {
        runAllTasks(drawTasks);
    }

    protected void queueInitTask(Runnable runnable) {
        synchronized (initTasks) {
            initTasks.addLast(runnable);
        }
    }

    protected void queueDrawTask(Runnable runnable) {
        synchronized (drawTasks) {
            drawTasks.addLast(runnable);
        }
    }

    protected void queueReleaseTask(Runnable runnable) {
        synchronized (releaseTasks) {
            releaseTasks.addLast(runnable);
        }
    }

    /**
     * Called by draw() after the attributes are bound and before drawQuad, so subclasses bind
     * textures and set uniforms from their current fields on each frame.
     */
    protected void setUniforms() {
    }

    protected void bindPosition(FloatBuffer vertexBuffer) {
        //设置Position Buffer
        ((Buffer) vertexBuffer).position(0);
        // The buffer position is reset to 0 first because GL reads client-side data from the
        // buffer's current position.
        GLES20.glVertexAttribPointer(positionLocation, VERTEX_COMPONENTS,
                GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
    }

    protected void bindTexcoord(FloatBuffer textureBuffer) {
        //设置Texture Buffer
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texcoordLocation, TEXCOORD_COMPONENTS,
                GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texcoordLocation);
    }

    protected void drawQuad() {
        // Four strip vertices make two triangles covering the quad, so cubeBuffer needs at least 8
        // floats and textureBuffer the same.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void disableAttribs() {
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texcoordLocation);
        // Unbinds the 2D texture on whatever texture unit is active, which is the last unit a
        // subclass selected.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void draw(FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program must be current before the draw tasks run, since queued glUniform calls
        // write to the current program.
        GLES20.glUseProgram(programHandle);
        runDrawTasks();
        if (!enabled) {
            return;
        }

        bindPosition(cubeBuffer);
        bindTexcoord(textureBuffer);
        setUniforms();
        drawQuad();
        disableAttribs();
    }

    public int getProgram() {
        return programHandle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    protected void setUniformInt(final int location, final int intValue) {
        // The value is captured now and applied at the next draw(); the location must come from
        // this program's initProgram.
        queueDrawTask(new Runnable() {

            public void run() {
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    protected void setUniformFloat(final int location, final float floatValue) {
        queueDrawTask(new Runnable() {

            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    /**
     * The array is held by reference and FloatBuffer.wrap does not copy it, so the values it holds
     * when the task runs are the ones uploaded.
     */
    protected void setUniformVec2(final int location, final float[] arrayValue) {
        queueDrawTask(new Runnable() {

            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }
    
    protected void setUniformVec3(final int location, final float[] arrayValue) {
        queueDrawTask(new Runnable() {

            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }
    
    protected void setUniformVec4(final int location, final float[] arrayValue) {
        queueDrawTask(new Runnable() {

            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setUniformPoint(final int location, final PointF point) {
        queueDrawTask(new Runnable() {

            public void run() {
                // point.x and point.y are read when the task runs, not when it is queued.
                float[] pointValue = {point.x, point.y};
                GLES20.glUniform2fv(location, 1, pointValue, 0);
            }
        });
    }

    protected void setUniformFloats(final int location, final float[] arrayValue) {
        queueDrawTask(new Runnable() {

            public void run() {
                // Count equals the array length, so a float[3] fills elements 0 to 2 of a float
                // array uniform.
                GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setUniformMat3(final int location, final float[] arrayValue) {
        queueDrawTask(new Runnable() {

            public void run() {
                // transpose is false, so the 9 floats must already be in column-major order.
                GLES20.glUniformMatrix3fv(location, 1, false, arrayValue, 0);
            }
        });
    }

    protected void setUniformMat4(final int location, final float[] arrayValue) {
        queueDrawTask(new Runnable() {

            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, arrayValue, 0);
            }
        });
    }

    /**
     * Must be called before create(), which uses this factory in initProgram.
     */
    public void setProgramFactory(ValueCache programFactory) {
        this.programFactory = programFactory;
    }
}
