uniform mat4 u_MVPMatrix;
attribute vec3 a_vPosition;
attribute vec2 a_texCoord;
varying [PRE:COORD] vec2 v_texCoord;

void main()
{
    v_texCoord = a_texCoord;
    gl_Position = u_MVPMatrix * vec4(a_vPosition, 1.0);
}
