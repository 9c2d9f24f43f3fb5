/*
 * A texture draw that renders only the triangles listed in an index buffer, not a full quad.
 * drawFrame draws unflipped. drawWithFlag selects the program and runs queued tasks, then skips
 * the draw when the object is disabled or has no indices.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class IndexedTextureTune extends TextureTune
{
    private short[] indices;
    private ShortBuffer indexBuffer;

    public IndexedTextureTune(Context context)
    {
        super(context);
    }

    public IndexedTextureTune(Context context, short[] indices)
    {
        super(context);
        setIndices(indices);
    }

    @Override
    public void drawFrame(int texture, FloatBuffer vertexBuffer, FloatBuffer texCoorBuffer)
    {
        drawWithFlag(  texture, vertexBuffer, texCoorBuffer, false);
    }

    @Override
    public void drawWithFlag(int texture, FloatBuffer vertexBuffer, FloatBuffer texCoorBuffer,boolean isFlip)
    {
        inputTexture = texture;
        GLES20.glUseProgram(programHandle);
        // Queued tasks run even when the draw is then skipped.
        runDrawTasks();
        if (!isEnabled() || indices == null)
        {
            return;
        }
        bindPosition(vertexBuffer);
        bindTexcoord(texCoorBuffer);
        setUniforms();

        // draw quads
        applyMatrixByFlag(isFlip);
        // The element count comes from the stored array, so the array and the buffer must stay in
        // step.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length,
                GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        disableAttribs();
    }

    /**
     * Requires a non-null array and allocates a new direct buffer on each call, two bytes per
     * short in native order, with the position reset to 0.
     */
    public void setIndices(short[] indices)
    {
        this.indices = indices;
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        ((Buffer) indexBuffer.put(this.indices)).position(0);
    }
}
