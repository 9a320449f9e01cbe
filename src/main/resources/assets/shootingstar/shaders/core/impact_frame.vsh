#version 150

in vec3 Position;

out vec2 texCoord;

void main() {
    // The quad's corners are already at -1..1: it covers the screen as given.
    gl_Position = vec4(Position.xy, 0.0, 1.0);
    texCoord = Position.xy * 0.5 + 0.5;
}
