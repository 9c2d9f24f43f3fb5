/*
 * Builds a chain of shader passes from a parsed dictionary and runs them one after another on two
 * off-screen buffers, each pass reading the texture the previous one wrote. The constructor parses
 * the passes, registers each as a child in dictionary order, then adds a mixing stage last.
 * queueRender only queues the pass loop; it runs when drawFrame executes the queued draw tasks.
 * Per-pass setters route uniform and texture changes to one pass by index, updating same-named
 * entries.
 */
package org.dallator.library.opengl.effect.tune;

import android.content.Context;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.dallator.core.parse.MteDict;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.FloatArrayUniform;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.FloatUniform;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.FractionUniform;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.IntegerUniform;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.TextureInput;
import org.dallator.library.opengl.tune.MixProgress;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

public class EffectTextureTuneGroup extends ShowModeTuneGroup {
	public static enum EffectTextureTuneGroupType {
		drawByDrawMode,
		forceDraw2Fbo
	}
	/**
	 * renderPasses and renderPassesToFinal bind only targets 0 and 1 and read textures[0] and
	 * textures[1], so at least two buffers are expected.
	 */
	private static final int DEFAULT_BUFFER_COUNT = 2;
	protected static final int DEFAULT_STEP = 1;
	private String effectName = null;
	ArrayList<EffectTextureTunePass> passes = new ArrayList<EffectTextureTunePass>();
	MixProgress finalStage;
	/**
	 * Set at construction and read only by drawOriginal; the two shorter constructors pass
	 * forceDraw2Fbo.
	 */
	private EffectTextureTuneGroupType drawType;
	public EffectTextureTuneGroup(Context context, MteDict groupDict) {
		this(context, groupDict, DEFAULT_BUFFER_COUNT);
	}
	
	public EffectTextureTuneGroup(Context context, MteDict groupDict,
			int bufferCount) {
		this(context, groupDict, bufferCount, EffectTextureTuneGroupType.forceDraw2Fbo);
	}

	public EffectTextureTuneGroup(Context context, MteDict groupDict,
			int bufferCount, EffectTextureTuneGroupType type) {
		super(context, bufferCount);
		parsePasses(context, groupDict);
		finalStage = new MixProgress(context);
		for (EffectTextureTunePass child : passes) {
			this.addChild(child);
		}
		this.addChild(finalStage);
		this.drawType = type;
	}

	/**
	 * Expects EffectName and an EffectGroup dictionary whose entries give shader_v and shader_f
	 * plus optional material, float, fraction, integer and floatArray lists; a missing EffectGroup
	 * yields no passes. Entries are added with true, so duplicate names in the data are kept, not
	 * merged.
	 */
	private void parsePasses(Context ctx, MteDict groupDict) {
		effectName = groupDict.stringValueForKey("EffectName");
		MteDict groupDK = (MteDict)groupDict.objectForKey("EffectGroup");
		int groupItemsCount = groupDK == null ? 0 : groupDK.size();
		for (int i = 0; i < groupItemsCount; i ++) {
			MteDict dk = (MteDict)groupDK.objectForIndex(i);
			// The do/while(false) lets a null entry break out and move on to the next index.
			do {
				if (dk == null) {
					break;
				}
				EffectTextureTunePass pass = new EffectTextureTunePass(ctx, 
					dk.stringValueForKey("shader_v"), dk.stringValueForKey("shader_f"));
				passes.add(pass);
				MteDict textureDK = (MteDict)dk.objectForKey("material");
				if (textureDK != null) {
					for (int j = 0; j < textureDK.size(); j ++) {
						MteDict tdk = (MteDict)textureDK.objectForIndex(j);
						if (tdk == null) {
							continue;
						}
						pass.addTexture(new TextureInput(tdk.stringValueForKey("materialPath"), 
								tdk.stringValueForKey("uniformName")), true);
					}
				}
				
				MteDict floatDK = (MteDict)dk.objectForKey("float");
				if (floatDK != null) {
					for (int j = 0; j < floatDK.size(); j ++) {
						MteDict fdk = (MteDict)floatDK.objectForIndex(j);
						if (fdk == null) {
							continue;
						}
						pass.addFloatUniform(new FloatUniform(fdk.floatValueForKey("floatValue"), 
								fdk.stringValueForKey("uniformName")), true);
					}
				}
				
				MteDict fractionDK = (MteDict)dk.objectForKey("fraction");
				if (fractionDK != null) {
					for (int j = 0; j < fractionDK.size(); j ++) {
						MteDict fdk = (MteDict)fractionDK.objectForIndex(j);
						if (fdk == null) {
							continue;
						}
						pass.addFractionUniform(new FractionUniform((MteDict)fdk.objectForKey("molecule"), 
								(MteDict)fdk.objectForKey("denominator"), fdk.stringValueForKey("uniformName")), true);
					}
				}
				
				MteDict integerDK = (MteDict)dk.objectForKey("integer");
				if (integerDK != null) {
					for (int j = 0; j < integerDK.size(); j ++) {
						MteDict idk = (MteDict)integerDK.objectForIndex(j);
						if (idk == null) {
							continue;
						}
						pass.addIntegerUniform(new IntegerUniform(idk.intValueForKey("integerValue"), 
								idk.stringValueForKey("uniformName")), true);
					}
				}
				
				MteDict floatArrayDK = (MteDict)dk.objectForKey("floatArray");
				if (floatArrayDK != null) {
					for (int j = 0; j < floatArrayDK.size(); j ++) {
						MteDict idk = (MteDict)floatArrayDK.objectForIndex(j);
						if (idk == null) {
							continue;
						}
						pass.addFloatArrayUniform(new FloatArrayUniform(splitFloats(idk.stringValueForKey("floatValue"), ","), 
								idk.stringValueForKey("uniformName")), true);
					}
				}
			} while (false);
		}
	}
	
	/**
	 * Splits on a regular expression; empty or unparsable pieces stay 0 and parse errors are only
	 * printed, so "0.5,,x,2" gives [0.5, 0, 0, 2]. A null string returns null.
	 */
	private static float[] splitFloats(String str, String regex) {
		if (str != null) {
			String[] heights = str.split(regex);
			float[] floats = new float[heights.length];
			for (int i = 0; i < heights.length; ++i) {
				try {
					if (heights[i].length()> 0) {
						floats[i] = Float.parseFloat(heights[i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return floats;
		}
		return null;
	}
	
	/**
	 * Each pass draws into target 0 or 1, and the next pass reads that target's texture. For 3
	 * passes the targets go 0,1,0; for 2 passes 1,0; with no passes nothing is drawn.
	 */
	protected void renderPasses() {
		int outputTxt = inputTexture;
		int count = passes.size();
				for (int i = 0; i < passes.size(); i ++) {
					EffectTextureTunePass pass = passes.get(i);
					int targetIndex = 0;
					// alternate between the two buffers so the last pass ends in buffer 0
					boolean expr = (count % 2 == 1) ? (i % 2 != 0) : (i % 2 == 0);
					if (expr) {
						targetIndex = 1;
					}
					bindTarget(targetIndex);
					pass.drawWithFlag(outputTxt, quadVertices, flippedTexCoords, true);
					outputTxt = textures[targetIndex];
				}
	}
	
	/**
	 * Same loop with the parity flipped: 3 passes go 1,0,1 and 2 passes go 0,1. Target 0 is then
	 * bound, and the mixing stage gets the untouched input and the last pass output; with no
	 * passes that output is the input itself.
	 */
	protected void renderPassesToFinal() {
 		int outputTxt = inputTexture;
		int count = passes.size();
				for (int i = 0; i < passes.size(); i ++) {
					EffectTextureTunePass pass = passes.get(i);
					int targetIndex = 0;
					// the last pass ends in buffer 1, leaving buffer 0 for the final mix
					boolean expr = (count % 2 == 0) ? (i % 2 != 0) : (i % 2 == 0);
					if (expr) {
						targetIndex = 1;
					}
					bindTarget(targetIndex);
					pass.drawWithFlag(outputTxt, quadVertices, flippedTexCoords, true);
					outputTxt = textures[targetIndex];
				}
				bindTarget(0);
				finalStage.setTextures(this.inputTexture, outputTxt, quadVertices, flippedTexCoords);
	}
	
	/**
	 * The pass loop runs during the next drawFrame call, not now.
	 */
	public void queueRender() {
		queueDrawTask(new Runnable() {
			@Override
			public void run() {
				renderPasses();
			}
		});
	}
	
	/**
	 * Intensity becomes the alpha of the mixing stage built in the constructor.
	 */
	public void setFinalIntensity(float value) {
		this.finalStage.setAlpha(value);
	}
	
	/**
	 * Queued tasks, including a renderPasses from queueRender, run after the superclass draw and
	 * before createFramebuffers.
	 */
	@Override
	public void drawFrame(int texture, FloatBuffer vertexCoords,
			FloatBuffer textureCoords) {
		super.drawFrame(texture, vertexCoords, textureCoords);
		runDrawTasks();
		createFramebuffers();
	}
	
	public String getEffectName() {
		return effectName;
	}
	
	/**
	 * Each setter ignores an index at or past the pass count and passes false, so a same-named
	 * entry in that pass is updated in place rather than duplicated.
	 */
	public void setFloatArrayUniform(FloatArrayUniform float_uniform, int index) {
		if (index < passes.size()) {
			passes.get(index).addFloatArrayUniform(float_uniform, false);
		}
	}
	
	public void setFloatUniform(FloatUniform float_uniform, int index) {
		if (index < passes.size()) {
			passes.get(index).addFloatUniform(float_uniform, false);
		}
	}
	
	public void setFractionUniform(FractionUniform fraction_uniform, int index) {
		if (index < passes.size()) {
			passes.get(index).addFractionUniform(fraction_uniform, false);
		}
	}
	
	public void setIntegerUniform(IntegerUniform integer_uniform, int index) {
		if (index < passes.size()) {
			passes.get(index).addIntegerUniform(integer_uniform, false);
		}
	}
	
	public void setTexture(TextureInput texture_input, int index) {
		if (index < passes.size()) {
			passes.get(index).addTexture(texture_input, false);
		}
	}
	
	public void setTextureIndices(int[] indices, int index) {
		if (index < passes.size()) {
			passes.get(index).setTextureIndices(indices);
		}
	}

	/**
	 * Draws the input into target 0 through textureTune only for drawByDrawMode; with
	 * forceDraw2Fbo this does nothing.
	 */
	@Override
	protected void drawOriginal() {
		if (EffectTextureTuneGroupType.forceDraw2Fbo != drawType) {
			bindTarget(0);
			textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
		}
	}
}
