#version 150

uniform sampler2D InSampler;
// x impact strength, y invert (0/1), z time, w speed lines
uniform vec4 Params;
// xy impact centre (0..1), z aspect (width / height), w time step
uniform vec4 Center;
uniform vec4 Dark;
uniform vec4 Mid;
uniform vec4 Light;
// x style (0 three tones, 1 two tones), y ring radius, z cracks, w zoom
uniform vec4 Extra;
// x chroma split, y seed, z crack alpha, w punch
uniform vec4 Extra2;

in vec2 texCoord;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233)) + Extra2.y) * 43758.5453);
}

void main() {
    vec2 centre = Center.xy;
    // Zoom and punch pull the picture toward the impact centre.
    vec2 uv = centre + (texCoord - centre) * (1.0 - 0.25 * Extra.w - Extra2.w);
    vec2 split = (uv - centre) * 0.02 * Extra2.x;
    vec3 scene = vec3(texture(InSampler, uv + split).r, texture(InSampler, uv).g, texture(InSampler, uv - split).b);

    float lum = dot(scene, vec3(0.299, 0.587, 0.114));
    lum = mix(lum, 1.0 - lum, Params.y);
    vec3 tone = Extra.x > 0.5
            ? (lum < 0.5 ? Dark.rgb : Light.rgb)
            : (lum < 0.33 ? Dark.rgb : lum < 0.66 ? Mid.rgb : Light.rgb);

    vec2 d = (texCoord - centre) * vec2(Center.z, 1.0);
    float r = length(d);
    float ring = Extra.y > 0.0 ? 1.0 - smoothstep(0.0, 0.015, abs(r - Extra.y)) : 0.0;
    float lines = step(0.96, hash(vec2(floor(atan(d.y, d.x) * 48.0), Center.w + floor(Params.z * 8.0)))) * Params.w * r;
    float cracks = step(0.985, hash(floor(texCoord * 64.0))) * Extra.z * Extra2.z;
    tone = mix(tone, Light.rgb, clamp(ring + lines + cracks, 0.0, 1.0));

    fragColor = vec4(mix(scene, tone, clamp(Params.x, 0.0, 1.0)), 1.0);
}
