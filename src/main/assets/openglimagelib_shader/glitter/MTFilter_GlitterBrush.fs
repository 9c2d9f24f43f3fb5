precision highp float;
varying vec2 v_texcoord;
uniform sampler2D sourceTexture;
uniform sampler2D glitterPatternTexture;
uniform sampler2D maskTexture;
uniform float skinBrushOpacity;
uniform vec3 vecColorValue;
void main()
{
    vec4 source = texture2D(sourceTexture, v_texcoord);
    // The pattern repeats four times across the canvas; the colour comes on a 0..255 scale.
    float sparkle = texture2D(glitterPatternTexture, fract(v_texcoord * 4.0)).r;
    float mask = texture2D(maskTexture, v_texcoord).r;
    vec3 glitter = clamp(source.rgb + sparkle * vecColorValue / 255.0, 0.0, 1.0);
    gl_FragColor = vec4(mix(source.rgb, glitter, skinBrushOpacity * mask), source.a);
}
