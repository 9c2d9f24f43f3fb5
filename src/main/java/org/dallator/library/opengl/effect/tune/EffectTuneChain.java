/*
 * Runs a sequence of effect groups, each built from one dictionary entry, feeding each group's
 * output texture into the next and showing the final texture on screen. render only queues this as
 * a release task; it runs inside the next drawFrame, where each group queues its passes and is
 * drawn at once. The name-based setters forward to every group whose effect name matches.
 */
package org.dallator.library.opengl.effect.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.dallator.core.parse.MteDict;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.FloatArrayUniform;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.FloatUniform;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.IntegerUniform;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass.TextureInput;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

public class EffectTuneChain extends ShowModeTuneGroup {
	private ArrayList<EffectTextureTuneGroup> groups = new ArrayList<EffectTextureTuneGroup>();
	/**
	 * Result of the last group; drawFirstTexture shows it, and drawOriginal resets it to this
	 * chain's buffer 0.
	 */
	private int outputTexture;
	
	public EffectTuneChain(Context context, MteDict chainDict) {
		super(context);
		loadGroups(context, chainDict);
		for (EffectTextureTuneGroup item : groups) {
			this.addChild(item);
		}
	}

	/**
	 * Each group reads the previous output and leaves its last pass in its buffer 0, which becomes
	 * the next input. With no groups the input texture itself is shown.
	 */
	private void renderGroups() {
		queueReleaseTask(new Runnable() {
			
			@Override
			public void run() {
				int output = inputTexture;
				for (int i = 0; i < groups.size(); i ++) {
					EffectTextureTuneGroup group = groups.get(i);
					// Queued before drawFrame so that the group's own drawFrame runs the pass
					// loop.
					group.queueRender();
					group.drawFrame(output, vertexCoords, textureCoords);
					output = group.getTextures()[0];
				}
				outputTexture = output;
			}
		});
	}
	
	/**
	 * Null entries are skipped; each group gets two buffers and forceDraw2Fbo.
	 */
	private void loadGroups(Context ctx, MteDict chainDKs) {
		for (int i = 0; i < chainDKs.size();i ++) {
			MteDict groupDict = (MteDict)chainDKs.objectForIndex(i);
			if (groupDict != null) {
				EffectTextureTuneGroup group = new EffectTextureTuneGroup(ctx, groupDict);
				groups.add(group);
			}
		}
	}
	
	public void render() {
		this.renderGroups();
	}
	
	@Override
	public void drawFrame(int texture, FloatBuffer vertexCoords,
			FloatBuffer textureCoords) {
		super.drawFrame(texture, vertexCoords, textureCoords);
		// Work queued by render runs after the superclass draw and before createFramebuffers.
		runReleaseTasks();
		createFramebuffers();
	}
	
	/**
	 * Every group with that name is updated, not just the first.
	 */
	public void setGroupValue(String name, float value) {
		for (EffectTextureTuneGroup group : groups) {
			if (group.getEffectName().equals(name)) {
				group.setFinalIntensity(value);
			}
		}
	}

	@Override
	protected void drawFirstTexture() {
		unbindFramebuffer();
		GLES20.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		textureTune.drawFrame(outputTexture, vertexCoords, textureCoords);
	}



	@Override
	public void saveToBitmap(NativeBitmap bitmap) {
		// Saves from the last group only; an empty chain saves nothing.
		if (this.groups != null && !this.groups.isEmpty()) {
			this.groups.get(groups.size() - 1).saveToBitmap(bitmap);
		}
	}
	
	public void setFloatArrayUniform(FloatArrayUniform float_uniform, String name, int index) {
		for (EffectTextureTuneGroup group : groups) {
			if (group.getEffectName().equals(name)) {
				group.setFloatArrayUniform(float_uniform, index);
			}
		}
	}
	
	public void setFloatUniform(FloatUniform float_uniform, String name, int index) {
		for (EffectTextureTuneGroup group : groups) {
			if (group.getEffectName().equals(name)) {
				group.setFloatUniform(float_uniform, index);
			}
		}
	}
	
	public void setIntegerUniform(IntegerUniform integer_uniform, String name, int index) {
		for (EffectTextureTuneGroup group : groups) {
			if (group.getEffectName().equals(name)) {
				group.setIntegerUniform(integer_uniform, index);
			}
		}
	}
	
	public void setTexture(TextureInput texture, String name, int index) {
		for (EffectTextureTuneGroup group : groups) {
			if (group.getEffectName().equals(name)) {
				group.setTexture(texture, index);
			}
		}
	}
	
	@Override
	public void setShowMode(BaseTuneGroup.ShowMode mode) {
		super.setShowMode(mode);
		for (EffectTextureTuneGroup group : groups) {
			group.setShowMode(mode);
		}
	}
	
	public void setTextureIndices(int[] indices, String name, int index) {
		for (EffectTextureTuneGroup group : groups) {
			if (group.getEffectName().equals(name)) {
				group.setTextureIndices(indices, index);
			}
		}
	}
	@Override
	protected void drawOriginal() {
		super.drawOriginal();
		if (this.textures != null) {
			outputTexture = textures[0];
		}
	}

}
