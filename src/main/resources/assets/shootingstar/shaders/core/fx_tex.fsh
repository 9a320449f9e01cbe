#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float AlphaCutout;
uniform float LogDepthFar;

in vec2 texCoord0;
in vec4 vertexColor;
in float viewDepth;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    if (color.a < AlphaCutout) {
        discard;
    }
    fragColor = color;
    // With a far range set, depth runs logarithmically out to it, so far-off space geometry keeps its order.
    gl_FragDepth = LogDepthFar > 0.0
            ? log2(max(viewDepth, 0.0) + 1.0) / log2(LogDepthFar + 1.0)
            : gl_FragCoord.z;
}
