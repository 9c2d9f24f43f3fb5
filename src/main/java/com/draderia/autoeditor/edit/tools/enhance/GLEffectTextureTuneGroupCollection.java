/*
 * Loads named shader effect groups from the glEffectParams.plist asset and chains them over an
 * input texture on each frame, then passes the result on to the scrawl and area-filter drawing
 * inherited from ScrawlGroup. The constructor parses the plist once and builds the passes with
 * their starting textures and uniforms. The public setters then overwrite uniforms, looked up by
 * group name and pass index. drawFrame runs the passes whose alpha is non-zero in load order,
 * alternating between targets 3 and 4. It draws the result into targets 0 and 1, and goes on to
 * the show-mode drawing only when at least one pass ran.
 */
package com.draderia.autoeditor.edit.tools.enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dallator.core.parse.MteDict;
import org.dallator.core.parse.MtePlistParser;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.ScrawlGroup;

public class GLEffectTextureTuneGroupCollection extends ScrawlGroup {
  /**
   * Maps each group name to its passes in plist order; LinkedHashMap keeps insertion order, which
   * renderEffects uses as render order. A group with no passes is never stored, and a later group
   * with the same name replaces the earlier list.
   */
  private LinkedHashMap<String, ArrayList<EffectTextureTunePass>> effectGroups =
      new LinkedHashMap();
  /**
   * Red-channel pass that drawBlurArea draws into target 2.
   */
  private RChannelTune rChannelTune;
  private static final int STAGE_ONE_INDEX = 2;
  private static final int STAGE_TWO_INDEX = 3;
  private static final int STAGE_THREE_INDEX = 5;

  public GLEffectTextureTuneGroupCollection(Context context) {
    super(context, 5, 5, 5);
    MtePlistParser parser = new MtePlistParser();
    // Takes the first top-level entry of the parsed plist as the root dictionary; a root whose
    // first entry is not a dictionary fails the cast.
    MteDict dict = (MteDict) parser.parse("glEffectParams.plist", context.getResources().getAssets()).objectForIndex(0);
    // The enhance groups sit under one fixed key of the root, and loadEffectGroups calls size() on
    // it, so it must be present.
    MteDict enhanceGroup = (MteDict) dict.objectForKey("\u589e\u5f3a");
    loadEffectGroups(enhanceGroup);
    // Added after loadEffectGroups, so it follows every effect pass in the child list.
    rChannelTune = new RChannelTune(this.context);
    addChild(rChannelTune);
  }

  /**
   * Builds the passes of one group: each non-null entry under EffectGroup becomes a pass with its
   * own vertex and fragment shader, then receives the plist textures and uniforms, added with the
   * flag true where the public setters use false. Null entries in any list are skipped.
   */
  private void loadEffectGroup(Context context, MteDict dict) {
    String effectName = dict.stringValueForKey("EffectName");
    ArrayList<EffectTextureTunePass> effects = new ArrayList();
    MteDict groups = (MteDict) dict.objectForKey("EffectGroup");
    
    // A group without an EffectGroup list yields no passes and is then left out of effectGroups.
    int groupCount = groups == null ? 0 : groups.size();
    
    for (int i = 0; i < groupCount; ++i) {
      MteDict effect = (MteDict) groups.objectForIndex(i);
      if (effect != null) {
        EffectTextureTunePass effectPass;
        // Only the group with this fixed name gets ParticleEffectTune passes, which setEffectValue
        // relies on when it casts.
        if (effectName.equals("\u9897\u7c92")) {
          effectPass = new ParticleEffectTune(
            context, 
            effect.stringValueForKey("shader_v"), 
            effect.stringValueForKey("shader_f"));
        } else {
          effectPass = new EffectTextureTunePass(
            context, 
            effect.stringValueForKey("shader_v"), 
            effect.stringValueForKey("shader_f"));
        }
        
        effects.add(effectPass);
        // Registered as a child as soon as it is built, before its uniforms are filled in.
        addChild(effectPass);
        
        MteDict materials = (MteDict) effect.objectForKey("material");
        if (materials != null) {
          for (int j = 0; j < materials.size(); ++j) {
            MteDict material = (MteDict) materials.objectForIndex(j);
            if (material != null) {
              effectPass.addTexture(new EffectTextureTunePass.TextureInput(
                material.stringValueForKey("materialPath"), 
                material.stringValueForKey("uniformName")), true);
            }
          }
        }
        
        MteDict floats = (MteDict) effect.objectForKey("float");
        if (floats != null) {
          for (int j = 0; j < floats.size(); ++j) {
            MteDict floatParam = (MteDict) floats.objectForIndex(j);
            if (floatParam != null) {
              effectPass.addFloatUniform(new EffectTextureTunePass.FloatUniform(
                floatParam.floatValueForKey("floatValue"), 
                floatParam.stringValueForKey("uniformName")), true);
            }
          }
        }
        
        MteDict fractions = (MteDict) effect.objectForKey("fraction");
        if (fractions != null) {
          for (int j = 0; j < fractions.size(); ++j) {
            MteDict fraction = (MteDict) fractions.objectForIndex(j);
            if (fraction != null) {
              // Fractions hand their molecule and denominator sub-dictionaries to the pass as they
              // are, without parsing here.
              effectPass.addFractionUniform(new EffectTextureTunePass.FractionUniform(
                (MteDict) fraction.objectForKey("molecule"), 
                (MteDict) fraction.objectForKey("denominator"), 
                fraction.stringValueForKey("uniformName")), true);
            }
          }
        }
        
        MteDict integers = (MteDict) effect.objectForKey("integer");
        if (integers != null) {
          for (int j = 0; j < integers.size(); ++j) {
            MteDict integer = (MteDict) integers.objectForIndex(j);
            if (integer != null) {
              effectPass.addIntegerUniform(new EffectTextureTunePass.IntegerUniform(
                integer.intValueForKey("integerValue"), 
                integer.stringValueForKey("uniformName")), true);
            }
          }
        }
        
        MteDict floatArrays = (MteDict) effect.objectForKey("floatArray");
        if (floatArrays != null) {
          for (int j = 0; j < floatArrays.size(); ++j) {
            MteDict floatArray = (MteDict) floatArrays.objectForIndex(j);
            if (floatArray != null) {
              // The float array arrives as one comma-separated string, e.g. "0.5,1,2" becomes
              // {0.5, 1.0, 2.0}.
              effectPass.addFloatArrayUniform(new EffectTextureTunePass.FloatArrayUniform(
                parseFloatArray(floatArray.stringValueForKey("floatValue"), ","), 
                floatArray.stringValueForKey("uniformName")), true);
            }
          }
        }
      }
    }
    
    if (effects.size() > 0) {
      effectGroups.put(effectName, effects);
    }
  }

  /**
   * Walks the enhance dictionary by index, loading each non-null child as a group in the same
   * order.
   */
  private void loadEffectGroups(MteDict groups) {
    for (int i = 0; i < groups.size(); i++) {
      MteDict group = (MteDict) groups.objectForIndex(i);
      if (group != null) {
        loadEffectGroup(this.context, group);
      }
    }
  }

  /**
   * Splits on a regex delimiter and parses each piece; a null string gives null. Empty or
   * unparseable pieces stay 0, the latter after a printed stack trace, and split drops trailing
   * empties, so "1,,2.5," gives {1.0, 0.0, 2.5}.
   */
  private static float[] parseFloatArray(String str, String delimiter) {
    if(str != null) {
      String[] parts = str.split(delimiter);
      float[] result = new float[parts.length];

      for(int i = 0; i < parts.length; i++) {
        try {
          if(parts[i].length() > 0) {
            result[i] = Float.parseFloat(parts[i]);
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      return result;
    }
    return null;
  }

  /**
   * Returns the texture holding the last pass's output, or the untouched input texture when no
   * pass ran; drawFrame compares the two to decide whether anything was applied.
   */
  private int renderEffects(int inputTexture) {
    int fboIndex = 0;
    for (String groupName : effectGroups.keySet()) {
      for (EffectTextureTunePass effect : effectGroups.get(groupName)) {
        // Passes whose alpha uniform is exactly zero are skipped, which is how setting alpha to 0
        // switches an effect off.
        if (effect.getFloatUniform("alpha") != 0) {
          // Alternate between targets 3 and 4, feeding each pass the previous output
          bindTarget(fboIndex + 3);
          effect.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
          // Trace for three active passes: draw into 3 and read textures[3], draw into 4 and read
          // textures[4], then draw into 3 again; a pass never writes the target it reads from.
          inputTexture = textures[fboIndex + 3];
          fboIndex = (fboIndex + 1) % 2;
        }
      }
    }
    return inputTexture;
  }

  /**
   * Draws the given target's texture so it is subtracted from the bound target (destination minus
   * source). Resetting to ONE/ZERO with ADD afterwards makes later draws replace the destination
   * instead of subtracting from it.
   */
  private void drawBlended(int textureIndex) {
    // Reverse-subtract blending, then restore additive blending
    GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
    textureTune.drawWithFlag(textures[textureIndex], quadVertices, flippedTexCoords, true);
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
    GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
  }

  private Bitmap captureBitmap(int fboIndex) {
    GLES20.glFinish();
    ByteBuffer buffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    ((Buffer) buffer).rewind();
    ((Buffer) buffer).position(0);
    bindTarget(framebuffers[fboIndex]);
    
    int width, height;
    if (fboIndex < 5) {
      GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
      width = imageWidth;
      height = imageHeight;
    } else {
      GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
      width = fboWidth;
      height = fboHeight;
    }
    
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.copyPixelsFromBuffer(buffer);
    ((Buffer) buffer).position(0);
    return bitmap;
  }

  @Override
  protected void onDrawScrawl() {
    // Only target 5 is cleared when the scrawl is redrawn.
    clearFbos(new int[] {5});
  }

  @Override
  protected void drawByShowMode() {
    // In redraw mode the scrawl layer is drawn before the first texture; other modes use the
    // parent's drawing.
    if (showMode == BaseTuneGroup.ShowMode.SHOW_REDRAW) {
      drawScrawlLayer();
      drawFirstTexture();
    } else {
      super.drawByShowMode();
    }
  }

  @Override
  protected void drawBlurArea() {
    // Nothing is drawn until an area filter exists.
    if (areaFilter == null) {
      return;
    }
    
    // The current stack target is read before any binding changes, then subtracted from the
    // red-channel output in target 2 if it is a valid target.
    int currentTexture = fboStack.getCurrentFboIndex();
    bindTarget(2);
    rChannelTune.draw(quadVertices, flippedTexCoords, true);
    
    if (isValidTarget(currentTexture)) {
      drawBlended(currentTexture);
    }
    
    bindTarget(0);
    // The input, target 1 and target 2 go to the scrawl filter while target 0 is bound. The
    // framebuffer is then unbound, and the area filter draws targets 0 and 2 with the view's
    // coordinates instead of the quad ones.
    scrawlFilter.setTextures(inputTexture, textures[1], textures[2], quadVertices, flippedTexCoords);
    unbindFramebuffer();
    areaFilter.drawWithTextures(textures[0], textures[2], vertexCoords, textureCoords);
  }

  /**
   * Sets the intensity of the pass at effectIndex in the named group; an unknown group or an index
   * past the end is ignored. The group must be one built with ParticleEffectTune passes, or the
   * cast throws.
   */
  public void setEffectValue(float intensity, String groupName, int effectIndex) {
    for (String key : effectGroups.keySet()) {
      if (!key.equals(groupName)) {
        continue;
      }
      
      ArrayList<EffectTextureTunePass> effects = effectGroups.get(key);
      if (effectIndex < effects.size()) {
        ParticleEffectTune particleEffect = (ParticleEffectTune) effects.get(effectIndex);
        particleEffect.setIntensity(intensity);
      }
      break;
    }
  }

  /**
   * Targets 0 and 1 both receive the processed image, and the raw input and coordinates are stored
   * for later steps. When no pass ran, only getFrameHeightRatio is called, and the draw tasks and
   * show-mode drawing are skipped.
   */
  @Override
  public void drawFrame(int inputTexture, FloatBuffer vertices, FloatBuffer texCoords) {
    int processedTexture = renderEffects(inputTexture);
    bindTarget(0);
    textureTune.drawWithFlag(processedTexture, quadVertices, flippedTexCoords, true);
    bindTarget(1);
    textureTune.drawWithFlag(processedTexture, quadVertices, flippedTexCoords, true);
    this.inputTexture = inputTexture;
    vertexCoords = vertices;
    textureCoords = texCoords;
    runInitTasks();
    
    if (processedTexture != inputTexture) {
      runDrawTasks();
      drawByShowMode();
    } else {
      getFrameHeightRatio();
    }
  }

  /**
   * The setters share one lookup: the first group whose name equals groupName, then the pass at
   * effectIndex if it exists. No match changes nothing. Values are added with false, unlike the
   * true used while loading.
   */
  public void setFloatArrayParam(EffectTextureTunePass.FloatArrayUniform param, String groupName, int effectIndex) {
    for (String key : effectGroups.keySet()) {
      if (!key.equals(groupName)) {
        continue;
      }
      
      ArrayList<EffectTextureTunePass> effects = effectGroups.get(key);
      if (effectIndex < effects.size()) {
        effects.get(effectIndex).addFloatArrayUniform(param, false);
      }
      break;
    }
  }

  public void setFloatParam(EffectTextureTunePass.FloatUniform param, String groupName, int effectIndex) {
    for (String key : effectGroups.keySet()) {
      if (!key.equals(groupName)) {
        continue;
      }
      
      ArrayList<EffectTextureTunePass> effects = effectGroups.get(key);
      if (effectIndex < effects.size()) {
        effects.get(effectIndex).addFloatUniform(param, false);
      }
      break;
    }
  }

  public void setTextureParam(EffectTextureTunePass.TextureInput param, String groupName, int effectIndex) {
    for (String key : effectGroups.keySet()) {
      if (!key.equals(groupName)) {
        continue;
      }
      
      ArrayList<EffectTextureTunePass> effects = effectGroups.get(key);
      if (effectIndex < effects.size()) {
        effects.get(effectIndex).addTexture(param, false);
      }
      break;
    }
  }

  /**
   * Same lookup as the setters above, passing the indices to the pass's setTextureIndices.
   */
  public void setIntArrayParam(int[] values, String groupName, int effectIndex) {
    for (String key : effectGroups.keySet()) {
      if (!key.equals(groupName)) {
        continue;
      }
      
      ArrayList<EffectTextureTunePass> effects = effectGroups.get(key);
      if (effectIndex < effects.size()) {
        effects.get(effectIndex).setTextureIndices(values);
      }
    }
  }

  /**
   * Feeds target 1, the input texture and the chosen target's texture to the scrawl filter while
   * target 0 is bound; the first two are in the opposite order from drawBlurArea.
   */
  @Override
  protected void drawFboTexture(int fboIndex) {
    bindTarget(0);
    scrawlFilter.setTextures(textures[1], inputTexture, textures[fboIndex], quadVertices, flippedTexCoords);
  }

  @Override
  protected void drawFirstTexture() {
    super.drawFirstTexture();
  }
}
