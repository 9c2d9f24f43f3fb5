/*
 * One shader pass with extra inputs: named textures and float, float-array, fraction and integer
 * uniforms, each held in its own list. The add methods append to or update those lists, and
 * texture loading is put off to a queued draw task. bindUniforms, run from setUniforms, pushes
 * everything to the GL program, placing textures on units from 1 up. Fractions are recomputed from
 * their dictionaries on each bind. Until initProgram creates the program wrapper, bindUniforms
 * does nothing.
 */
package org.dallator.library.opengl.effect.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.dallator.core.parse.MteDict;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.TextureTune;
import org.dallator.library.opengl.utils.TextureLoader;

public class EffectTextureTunePass extends TextureTune {
	private ShaderProgram shaderProgram = null;
	private ArrayList<TextureInput> textures = new ArrayList<TextureInput>();
	private ArrayList<FloatArrayUniform> floatArrayUniforms = new ArrayList<FloatArrayUniform>();
	private ArrayList<FloatUniform> floatUniforms = new ArrayList<FloatUniform>();
	private ArrayList<FractionUniform> fractionUniforms = new ArrayList<FractionUniform>();
	private ArrayList<IntegerUniform> integerUniforms = new ArrayList<IntegerUniform>();
	/**
	 * When null, every texture is bound in list order; otherwise only the listed positions, in the
	 * given order.
	 */
	private int[] textureIndices = null;
	
	public EffectTextureTunePass(Context context) {
		super(context);
	}

	public EffectTextureTunePass(Context context, String vertexShader, String fragmentShader) {
		super(context, vertexShader, fragmentShader);
	}
	
	/**
	 * Reads DataType: number returns value; string returns imageWidth or imageHeight for those two
	 * words; anything else gives 1. With value imageWidth and a width of 720, a fraction of 1 over
	 * it becomes about 0.00139.
	 */
	private float readNumber(MteDict valueDict) {
		String type = valueDict.stringValueForKey("DataType");
		if (type.equals("number")) {
			return valueDict.floatValueForKey("value");
		} else if (type.equals("string")) {
			String valueType = valueDict.stringValueForKey("value");
			if (valueType.equals("imageWidth")) {
				 return this.imageWidth;
			} else if (valueType.equals("imageHeight")) {
				return this.imageHeight;
			}			
		}
		return 1f;
	}
	
	/**
	 * Returns the first float uniform with that name, or 0 when none matches; array, fraction and
	 * integer uniforms are not searched.
	 */
	public float getFloatUniform(String uniformName) {
		for (FloatUniform item : this.floatUniforms) {
			if (item.name.equals(uniformName)) {
				return item.value;
			}
		}
		return 0f;
	}
	
	@Override
	public void drawWithFlag(final int texture, FloatBuffer vertexCoords,
			FloatBuffer textureCoords, final boolean needClear) {
		super.drawWithFlag(texture, vertexCoords, textureCoords, needClear);
	}
	
	/**
	 * With autoAdd true the uniform is appended even if its name already exists. With false, every
	 * entry of the same name takes the new values, and the object is appended only if none
	 * matched. The next three methods follow the same rule.
	 */
	public void addFloatArrayUniform(FloatArrayUniform float_array_uniform, boolean autoAdd) {
		boolean need_add = autoAdd;
		if (!autoAdd) {
			need_add = true;
			for (FloatArrayUniform item : this.floatArrayUniforms) {
				if (item.name.equals(float_array_uniform.name)) {
					item.values = float_array_uniform.values;
					need_add = false;
				}
			}
		}
		if (need_add) {
			this.floatArrayUniforms.add(float_array_uniform);
		}
	}
	
	public void addFloatUniform(FloatUniform float_uniform, boolean autoAdd) {
		boolean need_add = autoAdd;
		if (!autoAdd) {
			need_add = true;
			for (FloatUniform item : this.floatUniforms) {
				if (item.name.equals(float_uniform.name)) {
					item.value = float_uniform.value;
					need_add = false;
				}
			}
		}
		if (need_add) {
			this.floatUniforms.add(float_uniform);
		}
	}
	
	public void addFractionUniform(FractionUniform fraction_uniform, boolean autoAdd) {
		boolean need_add = autoAdd;
		if (!autoAdd) {
			need_add = true;
			for (FractionUniform item : this.fractionUniforms) {
				if (item.name.equals(fraction_uniform.name)) {
					// Both dictionaries are replaced, so the ratio is recomputed from them at the
					// next bind.
					item.denominator = fraction_uniform.denominator;
					item.molecule = fraction_uniform.molecule;
					need_add = false;
				}
			}
		}
		if (need_add) {
			this.fractionUniforms.add(fraction_uniform);
		}
	}
	
	public void addIntegerUniform(IntegerUniform integer_uniform, boolean autoAdd) {
		boolean need_add = autoAdd;
		if (!autoAdd) {
			need_add = true;
			for (IntegerUniform item : this.integerUniforms) {
				if (item.name.equals(integer_uniform.name)) {
					item.value = integer_uniform.value;
					need_add = false;
				}
			}
		}
		if (need_add) {
			this.integerUniforms.add(integer_uniform);
		}
	}
	
	/**
	 * Runs later as a queued draw task, where the GL calls are made. When replacing a same-named
	 * entry, sources are checked in the order path, native bitmap, bitmap, texture id.
	 */
	public void addTexture(final TextureInput input, final boolean appendNew) {
		queueDrawTask(new Runnable() {
			@Override
			public void run() {
				boolean need_add = appendNew;
				if (!appendNew) {
					need_add = true;
					for (TextureInput item : textures) {
						if (item.name.equals(input.name)) {
							if (input.path != null) {
								try {
									// The new texture loads before the old one is released, so on
									// IOException the entry keeps its old texture.
									int newId = TextureLoader.loadAssetTexture(input.path, context.getAssets());
									TextureLoader.releaseTexture(item.textureId);
									item.textureId = newId;
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else if (input.nativeBitmap != null) {
								TextureLoader.releaseTexture(item.textureId);
								item.textureId = TextureLoader.loadTexture(input.nativeBitmap.getImage(), true);
								// The native bitmap is recycled after upload here, but not when
								// the texture is newly added below.
								input.nativeBitmap.recycle();
							} else if (input.bitmap != null) {
								TextureLoader.releaseTexture(item.textureId);
								item.textureId = TextureLoader.loadTexture(input.bitmap, true);
							} else if (input.textureId != 0 && GLES20.glIsTexture(input.textureId)) {
								item.textureId = input.textureId;
							}
							need_add = false;
						}
					}
				}
				// A new entry built from a texture id keeps that id; a path entry whose asset
				// fails to load keeps id 0 and is still appended.
				if (need_add) {
					if (input.path != null) {
						try {
							input.textureId = TextureLoader.loadAssetTexture(input.path, context.getAssets());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (input.nativeBitmap != null) {
						Bitmap image = input.nativeBitmap.getImage();
						input.textureId = TextureLoader.loadTexture(image, true);
					} else if (input.bitmap != null) {
						input.textureId = TextureLoader.loadTexture(input.bitmap, false);
					}
					textures.add(input);
				}
			}
		});
	}
	
	/**
	 * Indices are positions in the texture list; out-of-range ones are skipped when binding.
	 */
	public void setTextureIndices(int[] indices) {
		this.textureIndices = indices;
	}
	
	/**
	 * Without indices, each list entry uses one unit even when its id is 0 and it is not bound, so
	 * with offset 1 and ids 5, 0, 7 the textures land on units 1 and 3. With indices, only valid
	 * positions use units: {2, 0, 9} puts entry 2 on unit 1 and entry 0 on unit 2.
	 */
	protected void bindUniforms(int textureOffset) {
		if (shaderProgram != null && shaderProgram.program != 0) {
			if (textureIndices == null) {
				for (TextureInput item : this.textures) {
					if(item.textureId != 0) {
						GLES20.glActiveTexture (GLES20.GL_TEXTURE0 + textureOffset);
						GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, item.textureId);
						GLES20.glUniform1i(this.shaderProgram.getUniformLocation(item.name), textureOffset + 0);
					}
					textureOffset ++;
				}
			} else if (textureIndices != null) {
				for (int i : textureIndices) {
					if (i < textures.size()) {
						TextureInput item =  textures.get(i);
						GLES20.glActiveTexture (GLES20.GL_TEXTURE0 + textureOffset);
						GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, item.textureId);
						GLES20.glUniform1i(this.shaderProgram.getUniformLocation(item.name), textureOffset + 0);
						textureOffset ++;
					}
				}
			}
			

			// Arrays of length 1 to 4 are sent as float, vec2, vec3 or vec4; any other length goes
			// through glUniform1fv as a float array.
			for (FloatArrayUniform item : this.floatArrayUniforms) {
				switch (item.values.length) {
				case 1:
					GLES20.glUniform1f(this.shaderProgram.getUniformLocation(item.name), item.values[0]);
					break;
				case 2:
					GLES20.glUniform2f(this.shaderProgram.getUniformLocation(item.name), item.values[0], item.values[1]);
					break;
				case 3:
					GLES20.glUniform3f(this.shaderProgram.getUniformLocation(item.name), item.values[0], item.values[1], item.values[2]);
					break;
				case 4:
					GLES20.glUniform4f(this.shaderProgram.getUniformLocation(item.name), item.values[0], item.values[1], item.values[2], item.values[3]);
					break;
				default:
					GLES20.glUniform1fv(this.shaderProgram.getUniformLocation(item.name), item.values.length, item.values, 0);
					break;
				}
			}
			

			for (FloatUniform item : this.floatUniforms) {
				GLES20.glUniform1f(this.shaderProgram.getUniformLocation(item.name), item.value);
			}

			for (FractionUniform item : this.fractionUniforms) {
				// Recomputed on each bind, so a molecule of imageWidth over a denominator of the
				// number 2 tracks the current width divided by two.
				GLES20.glUniform1f(this.shaderProgram.getUniformLocation(item.name), readNumber(item.molecule) / readNumber(item.denominator));
			}
			
			for (IntegerUniform item : this.integerUniforms) {
				GLES20.glUniform1i(this.shaderProgram.getUniformLocation(item.name), item.value);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (TextureInput item : this.textures) {
			item.textureId = TextureLoader.releaseTexture(item.textureId);
		}
	}
	
	@Override
	protected void setUniforms() {
		super.setUniforms();
		// The extra textures start at unit 1 once the superclass uniforms are set.
		this.bindUniforms(1);
	}

	@Override
	protected void initProgram() {
		super.initProgram();
		// Wraps the program handle; bindUniforms skips everything while this is null or the handle
		// is 0.
		shaderProgram = new ShaderProgram(vertexShader, fragmentShader, this.programHandle);
	}
	
	/**
	 * Each constructor sets one source besides the name; addTexture checks path, then native
	 * bitmap, then bitmap, then texture id.
	 */
	public static class TextureInput {
		int textureId;
		String path = null;
		NativeBitmap nativeBitmap = null;
		Bitmap bitmap = null;
		String name;

		public TextureInput(int textureId, String name) {
			super();
			this.textureId = textureId;
			this.name = name;
		}

		public TextureInput(Bitmap bitmap, String name) {
			this.bitmap = bitmap;
			this.name = name;
		}

		public TextureInput(String path, String name) {
			this.path = path;
			this.name = name;
		}
		
		public TextureInput(NativeBitmap nativeBitmap, String name) {
			this.nativeBitmap = nativeBitmap;
			this.name = name;
		}
	}

	public static class FloatArrayUniform {
		String name;
		float[] values;

		public FloatArrayUniform(float[] values, String name) {
			super();
			this.values = values;
			this.name = name;
		}

	}
	
	public static class FloatUniform {
		String name;
		float value;

		public FloatUniform(float value, String name) {
			super();
			this.value = value;
			this.name = name;
		}

	}
	
	public static class FractionUniform {
		String name;
		MteDict molecule;
		MteDict denominator;
		
		public FractionUniform(MteDict molecule, MteDict denominator, String name) {
			super();
			this.molecule = molecule;
			this.denominator = denominator;
			this.name = name;
		}
	}

	public static class IntegerUniform {
		String name;
		int value;

		public IntegerUniform(int value, String name) {
			super();
			this.value = value;
			this.name = name;
		}

	}
	
	/**
	 * Locations are queried from GL on every call, not cached.
	 */
	public static class ShaderProgram {
		String vertexShader;
		String fragmentShader;
		int program;

		public ShaderProgram(String vertexShader, String fragmentShader, int program) {
			super();
			this.vertexShader = vertexShader;
			this.fragmentShader = fragmentShader;
			this.program = program;
		}
		
		public int getAttribLocation(String name) {
			return GLES20.glGetAttribLocation(program, name);
		}
		
		public int getUniformLocation(String name) {
			return GLES20.glGetUniformLocation(program, name);
		}
	}
}
