#version 150

uniform sampler2D InSampler;
// ImpactFrames also fills the components not named here (time, speed lines, aspect, ring, cracks,
// chroma, seed); this pass draws none of them.
// x impact strength, y invert (0/1)
uniform vec4 Params;
// xy impact centre (0..1)
uniform vec4 Center;
uniform vec4 Dark;
uniform vec4 Mid;
uniform vec4 Light;
// x style (0 three tones, 1 two tones), w zoom
uniform vec4 Extra;
// w punch
uniform vec4 Extra2;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    // Zoom and punch pull the picture toward the impact centre.
    vec2 uv = Center.xy + (texCoord - Center.xy) * (1.0 - 0.25 * Extra.w - Extra2.w);
    vec3 scene = texture(InSampler, uv).rgb;

    // The scene's brightness, inverted on request, picks a colour of the palette.
    float lum = dot(scene, vec3(0.299, 0.587, 0.114));
    lum = mix(lum, 1.0 - lum, Params.y);
    vec3 tone = Extra.x > 0.5
            ? (lum < 0.5 ? Dark.rgb : Light.rgb)
            : (lum < 0.33 ? Dark.rgb : lum < 0.66 ? Mid.rgb : Light.rgb);

    fragColor = vec4(mix(scene, tone, clamp(Params.x, 0.0, 1.0)), 1.0);
}
