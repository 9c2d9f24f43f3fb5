attribute vec4 position;
attribute vec2 texcoord;
uniform mat4 projection;
uniform mat4 modelview;
varying vec2 v_texcoord;
void main()
{
    gl_Position = projection * modelview * position;
    v_texcoord = texcoord;
}
