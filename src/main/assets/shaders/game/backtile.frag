precision [PRE:FLOATP] float;
uniform [PRE:SAMPL] sampler2D u_texture;
uniform [PRE:SAMPL] sampler2D u_texture2;
uniform [PRE:COLOR] vec4 u_vColor;
varying [PRE:COORD] vec2 v_texCoord;
varying [PRE:COORD] vec2 v_texCoord2;

void main()
{
    // u_texture holds the back tiles, u_texture2 the tiles drawn over them.
    [PRE:COLOR] vec4 back = texture2D(u_texture, v_texCoord);
    [PRE:COLOR] vec4 tile = texture2D(u_texture2, v_texCoord2);
    gl_FragColor = vec4(mix(back.rgb, tile.rgb, tile.a), max(back.a, tile.a)) * u_vColor;
}
