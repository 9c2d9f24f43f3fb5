/*
 * Applies per-face reshaping to an image by driving a shared MTuneProcessor over textures and
 * framebuffers at indices 0, 1 and 2 from ShowModeTuneGroup. setFaceData creates one
 * MTTuneEffectParam per detected face. setParamValue turns an integer slider reading into a stored
 * float and queues a redraw of that face, and getParamValue reverses the same mapping. Redraws are
 * queued with queueDrawTask or queueInitTask and only execute when drawFrame calls runDrawTasks.
 * drawFirstTexture shows textures[1], and saveToBitmap reads render target 1 back into a bitmap.
 */
package com.draderia.autoeditor.makeup.face.tune;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.openglEffect.MTTuneEffectParam;
import org.dallator.core.processor.MTuneProcessor;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

/**
 * <p>人脸微调效果的具体绘制实现</p>
 */

public class FaceTuneEffect extends ShowModeTuneGroup {
    // 每张人脸的微调参数
    private MTTuneEffectParam[] params;

    /**
     * Shared by every face and every queued task. It loads its 3D model in the constructor, is
     * initialised in initProgram, gets face data in setFaceData and is released in onDestroy, so
     * calls to it follow that order.
     */
    private MTuneProcessor processor = new MTuneProcessor();

    /**
     * Passes 3 to the base class; the methods below use textures and framebuffers at indices 0, 1
     * and 2.
     */
    public FaceTuneEffect(Context context) {
        super(context, 3);

        // Loads the 3D face model from the two given paths at construction, before initProgram
        // calls processor.init.
        processor.init3DFaceWithModel("models/mt3dface", "3dfacemodel/");
    }

    /**
     * Copies the input texture into render target 0 with flipped texture coordinates, so a pass
     * that starts here works from the input image rather than from earlier results.
     */
    private void drawSource() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
    }

    /**
     * Copies textures[0] into render target 1. It runs before the pass for the face being edited,
     * in both redrawExcept and setParamValue.
     */
    private void drawResult() {
        bindTarget(1);
        textureTune.drawWithFlag(textures[0], quadVertices, flippedTexCoords, true);
    }

    /**
     * Attaches the texture as color attachment 0 of the framebuffer and leaves that framebuffer
     * bound, so later drawing goes to it until another target is bound.
     */
    private void attachTexture(int texture, int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
    }

    /**
     * Returns one stored adjustment as the integer scale that setParamValue takes. index picks the
     * feature (the case labels 1 to 24), faceIndex the face, and type the entry: 1 and 2 read the
     * first or second entry of a pair, 0 reads the pair as linked. Returns 0 when no face data was
     * set, the face has no params or index is unknown. A faceIndex outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getParamValue(int index, int faceIndex, int type) {
        if (params == null) {
            return 0;
        }
        if (params[faceIndex] == null) {
            return 0;
        }
        // Stays 0 for an unknown index or type, and for type 0 when the two entries of a pair
        // differ.
        float value = 0;
        switch (index) {
            case 1://脖子
                // Types 0 and 1 both read the vertical entry; type 2 reads the horizontal one.
                if (type == 0 || type == 1) {
                    value = params[faceIndex].postureliftParam[MTTuneEffectParam.PostureLiftVertical];
                } else if (type == 2) {
                    value = params[faceIndex].postureliftParam[MTTuneEffectParam.PostureLiftHorizontal];
                }
                break;
            case 2: //瘦脸
                // Face and nose entries are stored negated, so reads flip the sign back. This one
                // also multiplies by 0.9 to undo setParamValue's division: stored -0.5 becomes
                // 0.5, then 0.45, returned as 45.
                value = -params[faceIndex].faceParam[8];
                value = 0.9f * value;
                break;
            case 3:// 下巴
                if (type == 0) {
                    // With type 0 a value is returned only while both entries are equal. After
                    // types 1 and 2 set them apart, the linked reading is 0: faceParam[0] = -0.2
                    // and faceParam[1] = -0.3 give 0.
                    if (params[faceIndex].faceParam[0] == params[faceIndex].faceParam[1]) {
                        value = -params[faceIndex].faceParam[0];
                    }
                } else if (type == 1) {
                    value = -params[faceIndex].faceParam[0];
                } else if (type == 2) {
                    value = -params[faceIndex].faceParam[1];
                }
                break;
            case 4:// 额头（头部）
                value = -params[faceIndex].faceParam[4];
                break;
            case 5:// 腮
                if (type == 0) {
                    if (params[faceIndex].faceParam[16] == params[faceIndex].faceParam[17]) {
                        value = -params[faceIndex].faceParam[16];
                    }
                } else if (type == 1) {
                    value = -params[faceIndex].faceParam[16];
                } else if (type == 2) {
                    value = -params[faceIndex].faceParam[17];
                }
                break;
            case 6:// 眼睛
                if (type == 0) {
                    if (params[faceIndex].eyeParam[0] == params[faceIndex].eyeParam[1]) {
                        value = params[faceIndex].eyeParam[0];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeParam[0];
                } else if (type == 2) {
                    value = params[faceIndex].eyeParam[1];
                }
                break;
            case 7:// 瞳孔
                if (type == 0) {
                    if (params[faceIndex].eyeParam[2] == params[faceIndex].eyeParam[3]) {
                        value = params[faceIndex].eyeParam[2];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeParam[2];
                } else if (type == 2) {
                    value = params[faceIndex].eyeParam[3];
                }
                break;
            case 8:// 眼角
                if (type == 0) {
                    if (params[faceIndex].eyeParam[6] == params[faceIndex].eyeParam[7]) {
                        value = params[faceIndex].eyeParam[6];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeParam[6];
                } else if (type == 2) {
                    value = params[faceIndex].eyeParam[7];
                }
                break;
            case 9:// 眼袋
                if (type == 0) {
                    if (params[faceIndex].eyeParam[4] == params[faceIndex].eyeParam[5]) {
                        value = params[faceIndex].eyeParam[4];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeParam[4];
                } else if (type == 2) {
                    value = params[faceIndex].eyeParam[5];
                }
                break;
            case 10:// 鼻高
                value = -params[faceIndex].noseParam[0];
                break;
            case 11://山根
                value = -params[faceIndex].noseParam[6];
                break;
            case 12:// 鼻头
                if (type == 0) {
                    if (params[faceIndex].noseParam[2] == params[faceIndex].noseParam[3]) {
                        value = -params[faceIndex].noseParam[2];
                    }
                } else if (type == 1) {
                    value = -params[faceIndex].noseParam[2];
                } else if (type == 2) {
                    value = -params[faceIndex].noseParam[3];
                }
                break;
            case 13:// 鼻翼
                value = -params[faceIndex].noseParam[4];
                // Undoes the nose wing division by 0.8: stored -0.5 becomes 0.5, then 0.4,
                // returned as 40.
                value = 0.8f * value;
                break;
            case 14:// 鼻孔
                value = -params[faceIndex].noseParam[8];
                break;
            case 15:// 嘴巴位置
                value = params[faceIndex].mouthParam[6];
                break;
            case 16:// 厚度
                value = params[faceIndex].mouthParam[0];
                break;
            case 17:// 唇珠
                value = params[faceIndex].mouthParam[4];
                break;
            case 18:// 嘴角
                value = params[faceIndex].mouthParam[8];
                break;
            case 19:// 嘴宽
                value = params[faceIndex].mouthParam[9];
                break;
            case 20:// 眉位置
                if (type == 0) {
                    if (params[faceIndex].eyeBrowParam[6] == params[faceIndex].eyeBrowParam[7]) {
                        value = params[faceIndex].eyeBrowParam[6];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeBrowParam[6];
                } else if (type == 2) {
                    value = params[faceIndex].eyeBrowParam[7];
                }
                break;
            case 21:// 眉毛
                if (type == 0) {
                    if (params[faceIndex].eyeBrowParam[0] == params[faceIndex].eyeBrowParam[1]) {
                        value = params[faceIndex].eyeBrowParam[0];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeBrowParam[0];
                } else if (type == 2) {
                    value = params[faceIndex].eyeBrowParam[1];
                }
                break;
            case 22:// 眉弓
                if (type == 0) {
                    if (params[faceIndex].eyeBrowParam[2] == params[faceIndex].eyeBrowParam[3]) {
                        value = params[faceIndex].eyeBrowParam[2];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeBrowParam[2];
                } else if (type == 2) {
                    value = params[faceIndex].eyeBrowParam[3];
                }
                // Reverses the asymmetric scaling used when writing, where positives were
                // multiplied by 0.8 and negatives by 0.6. Stored 0.4 reads back as 0.5 (50), and
                // stored -0.3 as -0.5 (-50).
                value = value < 0 ? value / 0.6f : value / 0.8f;
                break;
            case 23:// 眉峰
                if (type == 0) {
                    if (params[faceIndex].eyeBrowParam[4] == params[faceIndex].eyeBrowParam[5]) {
                        value = params[faceIndex].eyeBrowParam[4];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeBrowParam[4];
                } else if (type == 2) {
                    value = params[faceIndex].eyeBrowParam[5];
                }

                break;
            case 24:// 眉尾
                if (type == 0) {
                    if (params[faceIndex].eyeBrowParam[8] == params[faceIndex].eyeBrowParam[9]) {
                        value = params[faceIndex].eyeBrowParam[8];
                    }
                } else if (type == 1) {
                    value = params[faceIndex].eyeBrowParam[8];
                } else if (type == 2) {
                    value = params[faceIndex].eyeBrowParam[9];
                }
                break;
            default:
                break;
        }
        // The cast truncates toward zero rather than rounding. A float product a hair below a
        // whole number, as the 0.9 and 0.8 factors can leave, would come back one lower.
        return (int) (value * 100);
    }

    /**
     * Queues a rebuild of the whole image. It starts from the input, draws every face except index
     * with its own parameters using the textures 0 and 1 pairs, resets target 1, and then draws
     * index through the textures 1 and 2 pairs, the same way setParamValue draws one face.
     * setFaceData must have been called and index must be valid, or the task throws when drawFrame
     * runs it.
     */
    public void redrawExcept(final int index) {
        queueDrawTask(() -> {
            drawSource();

            // Faces are visited in array order, and only index is skipped; an index outside the
            // array means no face is skipped in the loop.
            for (int i = 0; i < params.length; i++) {
                if (index != i) {
                    // The same processor serves every face, so all six groups of face i are set
                    // just before that face's drawToTexture call.
                    processor.setParameterValues(MTTuneEffectParam.Type.MT_Posturelift.ordinal(), params[i].postureliftParam);
                    processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeLift.ordinal(), params[i].eyeParam);
                    processor.setParameterValues(MTTuneEffectParam.Type.MT_NoseLift.ordinal(), params[i].noseParam);
                    processor.setParameterValues(MTTuneEffectParam.Type.MT_MouthLift.ordinal(), params[i].mouthParam);
                    processor.setParameterValues(MTTuneEffectParam.Type.MT_FaceLift.ordinal(), params[i].faceParam);
                    processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), params[i].eyeBrowParam);
                    processor.drawToTexture(i, textures[0], framebuffers[0], imageWidth, imageHeight, textures[1], framebuffers[1]);
                    // Both textures are attached again to their own framebuffers after each pass,
                    // so each pair is matched before the next face or step binds it.
                    attachTexture(textures[0], framebuffers[0]);
                    attachTexture(textures[1], framebuffers[1]);
                }
            }

            // Resets target 1 from textures[0] before the face being edited is drawn, matching the
            // start of setParamValue's task.
            drawResult();

            // The face at index gets its own parameters loaded after all other faces, and is drawn
            // through the textures 1 and 2 pairs.
            processor.setParameterValues(MTTuneEffectParam.Type.MT_Posturelift.ordinal(),  params[index].postureliftParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeLift.ordinal(),  params[index].eyeParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_NoseLift.ordinal(),  params[index].noseParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_MouthLift.ordinal(),  params[index].mouthParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_FaceLift.ordinal(),  params[index].faceParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(),  params[index].eyeBrowParam);
            processor.drawToTexture(index, textures[1], framebuffers[1], imageWidth, imageHeight, textures[2], framebuffers[2]);
            attachTexture(textures[1], framebuffers[1]);
            attachTexture(textures[2], framebuffers[2]);
        });
    }

    /**
     * Stores one slider reading for one feature of one face and queues a redraw of that face.
     * textValue is divided by 100, so 50 becomes 0.5. Face and nose entries are stored negated,
     * and a few cases scale further. Type 0 writes both entries of a pair; 1 and 2 write only the
     * first or second. Only a null params array is checked, so faceIndex must be valid. An unknown
     * index writes nothing but still queues the redraw.
     */
    public void setParamValue(int index, int textValue, int faceIndex, int type) {
        if (params == null) {
            return;
        }
        float value = textValue / 100.0f;

        switch (index) {
            case 1://脖子
                // For the neck only types 1 and 2 write; type 0 leaves both entries as they are.
                if (type == 1) {
                    params[faceIndex].postureliftParam[MTTuneEffectParam.PostureLiftVertical] = value;
                } else if (type == 2) {
                    params[faceIndex].postureliftParam[MTTuneEffectParam.PostureLiftHorizontal] = value;
                }
                break;
            case 2://瘦脸
                params[faceIndex].faceParam[8] = -value;
                // The net effect stores -(value / 0.9): a reading of 45 becomes 0.45, then 0.5,
                // and faceParam[8] ends as -0.5, which getParamValue turns back into 45.
                value = value / 0.9f;
                params[faceIndex].faceParam[8] = -value;
                break;
            case 3:// 下巴
                if (type == 0) {
                    // Type 0 gives both entries the same value, which is the condition
                    // getParamValue checks before it reports a linked reading.
                    params[faceIndex].faceParam[0] = -value;
                    params[faceIndex].faceParam[1] = -value;
                } else if (type == 1) {
                    params[faceIndex].faceParam[0] = -value;
                } else if (type == 2) {
                    params[faceIndex].faceParam[1] = -value;
                }
                break;
            case 4:// 头（额头）
                params[faceIndex].faceParam[4] = -value;
                break;
            case 5:// 腮
                if (type == 0) {
                    params[faceIndex].faceParam[16] = -value;
                    params[faceIndex].faceParam[17] = -value;
                } else if (type == 1) {
                    params[faceIndex].faceParam[16] = -value;
                } else if (type == 2) {
                    params[faceIndex].faceParam[17] = -value;
                }
                break;
            case 6:// 眼睛
                if (type == 0) {
                    params[faceIndex].eyeParam[0] = value;
                    params[faceIndex].eyeParam[1] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeParam[0] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeParam[1] = value;
                }
                break;
            case 7:// 瞳孔
                if (type == 0) {
                    params[faceIndex].eyeParam[2] = value;
                    params[faceIndex].eyeParam[3] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeParam[2] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeParam[3] = value;
                }
                break;
            case 8:// 眼角
                if (type == 0) {
                    params[faceIndex].eyeParam[6] = value;
                    params[faceIndex].eyeParam[7] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeParam[6] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeParam[7] = value;
                }
                break;
            case 9:// 眼袋
                if (type == 0) {
                    params[faceIndex].eyeParam[4] = value;
                    params[faceIndex].eyeParam[5] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeParam[4] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeParam[5] = value;
                }
                break;
            case 10:// 鼻高
                params[faceIndex].noseParam[0] = -value;
                break;
            case 11:// 山根
                params[faceIndex].noseParam[6] = -value;
                break;
            case 12:// 鼻头
                if (type == 0) {
                    params[faceIndex].noseParam[2] = -value;
                    params[faceIndex].noseParam[3] = -value;
                } else if (type == 1) {
                    params[faceIndex].noseParam[2] = -value;
                } else if (type == 2) {
                    params[faceIndex].noseParam[3] = -value;
                }
                break;
            case 13:// 鼻翼
                params[faceIndex].noseParam[4] = -value;
                // The nose wing stores -(value / 0.8): 40 becomes 0.4, then 0.5, stored as -0.5.
                value = value / 0.8f;
                params[faceIndex].noseParam[4] = -value;
                break;
            case 14:// 鼻孔
                params[faceIndex].noseParam[8] = -value;
                break;
            case 15:// 嘴巴位置
                params[faceIndex].mouthParam[6] = value;
                break;
            case 16:// 厚度
                params[faceIndex].mouthParam[0] = value;
                break;
            case 17:// 唇珠
                params[faceIndex].mouthParam[4] = value;
                break;
            case 18:// 嘴角
                params[faceIndex].mouthParam[8] = value;
                break;
            case 19:// 嘴宽
                params[faceIndex].mouthParam[9] = value;
                break;
            case 20:// 眉位置
                if (type == 0) {
                    params[faceIndex].eyeBrowParam[6] = value;
                    params[faceIndex].eyeBrowParam[7] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeBrowParam[6] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeBrowParam[7] = value;
                }
                break;
            case 21:// 眉毛
                if (type == 0) {
                    params[faceIndex].eyeBrowParam[0] = value;
                    params[faceIndex].eyeBrowParam[1] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeBrowParam[0] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeBrowParam[1] = value;
                }
                break;
            case 22:// 眉弓
                if (type == 0) {
                    // Positive readings are scaled by 0.8 and negative ones by 0.6: 50 is stored
                    // as 0.4 and -50 as -0.3. getParamValue divides by the same factors.
                    params[faceIndex].eyeBrowParam[2] = value >= 0 ? value * 0.8f : value * 0.6f;
                    params[faceIndex].eyeBrowParam[3] = value >= 0 ? value * 0.8f : value * 0.6f;
                } else if (type == 1) {
                    params[faceIndex].eyeBrowParam[2] = value >= 0 ? value * 0.8f : value * 0.6f;
                } else if (type == 2) {
                    params[faceIndex].eyeBrowParam[3] = value >= 0 ? value * 0.8f : value * 0.6f;
                }
                break;
            case 23:// 眉峰
                if (type == 0) {
                    params[faceIndex].eyeBrowParam[4] = value;
                    params[faceIndex].eyeBrowParam[5] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeBrowParam[4] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeBrowParam[5] = value;
                }
                break;
            case 24:// 眉尾
                if (type == 0) {
                    params[faceIndex].eyeBrowParam[8] = value;
                    params[faceIndex].eyeBrowParam[9] = value;
                } else if (type == 1) {
                    params[faceIndex].eyeBrowParam[8] = value;
                } else if (type == 2) {
                    params[faceIndex].eyeBrowParam[9] = value;
                }
                break;
            default:
                break;
        }
        // The task reads params[faceIndex] when drawFrame runs it, not now. Any change made before
        // then, such as a second setParamValue, is what this task draws.
        queueDrawTask(() -> {
            drawResult();

            processor.setParameterValues(MTTuneEffectParam.Type.MT_Posturelift.ordinal(), params[faceIndex].postureliftParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeLift.ordinal(), params[faceIndex].eyeParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_NoseLift.ordinal(), params[faceIndex].noseParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_MouthLift.ordinal(), params[faceIndex].mouthParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_FaceLift.ordinal(), params[faceIndex].faceParam);
            processor.setParameterValues(MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), params[faceIndex].eyeBrowParam);
            // Draws face faceIndex at full image size with the textures 1 and 2 pairs, then
            // attaches both textures again, as redrawExcept does.
            processor.drawToTexture(faceIndex, textures[1], framebuffers[1], imageWidth, imageHeight, textures[2], framebuffers[2]);
            attachTexture(textures[1], framebuffers[1]);
            attachTexture(textures[2], framebuffers[2]);
        });
    }

    /**
     * Sets up the base program first, then the processor. It queues an init task that fills target
     * 0 from the input and target 1 from textures[0], so both targets are filled before any face
     * is tuned.
     */
    @Override
    protected void initProgram() {
        super.initProgram();
        processor.init();
        queueInitTask(() -> {
            drawSource();
            drawResult();
        });
    }

    /**
     * Queued tasks run here, after the base frame, with the GL context that drawFrame works in.
     * Work queued by setParamValue or redrawExcept therefore waits until the next frame.
     */
    @Override
    public void drawFrame(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.drawFrame(texture, vertexBuffer, textureBuffer);
        runDrawTasks();

        // Sets the clear colour to the shared background colour at full alpha, again on every
        // frame after the tasks, then calls createFramebuffers.
        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1.0f);
        createFramebuffers();
    }

    /**
     * Unbinds any framebuffer and draws textures[1] with vertexCoords and textureCoords, not the
     * flipped coordinates used for the internal copies.
     */
    @Override
    protected void drawFirstTexture() {
        unbindFramebuffer();
        textureTune.drawFrame(textures[1], vertexCoords, textureCoords);
    }

    /**
     * Allocates one parameter set per detected face, with faceID set to its position, and gives
     * the processor the face data with its detection size. Any earlier array is replaced, so
     * earlier adjustments are dropped. A face count of 0 gives an empty array, and any faceIndex
     * then throws in getParamValue.
     */
    public void setFaceData(FaceData faceData) {
        params = new MTTuneEffectParam[faceData.getFaceCount()];
        processor.setFaceData(faceData, faceData.getDetectWidth(), faceData.getDetectHeight());

        for (int i = 0; i < faceData.getFaceCount(); i++) {
            params[i] = new MTTuneEffectParam();
            params[i].faceID = i;
        }
    }

    /**
     * Reads render target 1 into bitmap, and returns at once when bitmap is null. Each int in the
     * buffer holds one RGBA pixel of four unsigned bytes, so width times height ints hold the
     * whole image. The framebuffer is unbound before the pixels are handed to the bitmap.
     */
    @Override
    public void saveToBitmap(NativeBitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        bindTarget(1);
        IntBuffer imageBuffer = IntBuffer.allocate(imageWidth * imageHeight);

        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imageBuffer);

        unbindFramebuffer();

        bitmap.setPixels(imageBuffer.array(),imageWidth, imageHeight, 0);
    }

    /**
     * Runs the base teardown first, then releases the processor created with this object.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        processor.release();
    }
}
