#version 150

// The screen mixed toward Tint by Amount.
uniform sampler2D DiffuseSampler;
uniform float Amount;
uniform float Time;
uniform float Mode;
uniform vec3 Tint;

in vec2 texCoord;

out vec4 fragColor;

void main() {
  vec4 screen = texture(DiffuseSampler, texCoord);
  fragColor = vec4(mix(screen.rgb, Tint, Amount), 1.0);
}
