/*
 * Holds the effect pass's GLSL as string constants, each built by wrapping an effect body between
 * head and tail. Head opens main and tail closes it, so every body must declare vec4 c, which tail
 * reads and writes out. The vertex shader maps quad positions from -1..1 to v_uv in 0..1; for
 * example, x = -1 gives 0 and x = 0 gives 0.5. Effects marked mirrored wrap fold out-of-range
 * coordinates back with 1.0 - abs(1.0 - mod(x, 2.0)); for example, 1.2 becomes 0.8 and -0.3
 * becomes 0.3. Because a body's u_strength factors are hand-tuned, changing them also changes how
 * the 1 to 10 scale feels.
 */
package com.jalreno.android.livewallpapers.distortedimage;

/**
 * GLSL ES 2.0 sources for the full-screen effect pass. Every fragment shader reads the scene from
 * u_texture and may use u_textureNoise, iGlobalTime (seconds), iResolution (pixels) and u_strength
 * (1 to 10, stronger distortion with higher values). The placeholder lines #define_blackwhite_color
 * and #define_invert_color are replaced by the wallpaper with real defines or removed before
 * compiling. There is no effect30: choice 30 reuses effect29 without the invert define.
 */
public class ShaderSources {

	// Start of every fragment shader: precision, the two placeholders, the uniforms and main's opening.
	private static final String head =
		"#ifdef GL_ES\nprecision highp float;\n#endif\n" +
		"#define_blackwhite_color\n" +
		"#define_invert_color\n" +
		"uniform sampler2D u_texture;\nuniform sampler2D u_textureNoise;\nuniform float iGlobalTime;\nuniform vec2 iResolution;\nuniform float u_strength;\nvarying vec2 v_uv;\nvoid main() {\n";

	// End of every fragment shader: the black & white and invert defines, then the colour.
	private static final String tail =
		"#ifdef black_white_color\nc.rgb = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));\n#endif\n" +
		"#ifdef invert_color\nc.rgb = 1.0 - c.rgb;\n#endif\ngl_FragColor = vec4(c.rgb, 1.0);\n}\n";

	// Screen quad from RandomHelper.createQuadMesh(): positions only, texture coordinates derived.
	public static final String vertex =
		"attribute vec3 a_position;\n" +
		"varying vec2 v_uv;\n" +
		"void main() {\n" +
		"v_uv = a_position.xy * 0.5 + 0.5;\n" +
		"gl_Position = vec4(a_position, 1.0);\n" +
		"}\n";

	// Default: gentle wobble
	public static final String defaultEffect =
		head +
		"vec2 uv = v_uv;\n" +
		"float t = iGlobalTime;\n" +
		"uv += vec2(sin(uv.y * 10.0 + t), cos(uv.x * 10.0 + t * 0.8)) * 0.0008 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 1: horizontal waves
	public static final String effect1 =
		head +
		"vec2 uv = v_uv;\n" +
		"uv.x += sin(uv.y * 25.0 + iGlobalTime * 2.0) * 0.0015 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 2: ripples from the centre
	public static final String effect2 =
		head +
		"float k = iResolution.x / iResolution.y;\n" +
		"vec2 p = (v_uv - 0.5) * vec2(k, 1.0);\n" +
		"float d = length(p);\n" +
		"vec2 uv = v_uv + p / max(d, 0.0001) / vec2(k, 1.0) * sin(d * 50.0 - iGlobalTime * 4.0) * 0.001 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 3: swirl
	public static final String effect3 =
		head +
		"float k = iResolution.x / iResolution.y;\n" +
		"vec2 p = (v_uv - 0.5) * vec2(k, 1.0);\n" +
		"float r = length(p);\n" +
		"float a = u_strength * 0.25 * sin(iGlobalTime * 0.5) * (1.0 - smoothstep(0.0, 0.7, r));\n" +
		"p = mat2(cos(a), sin(a), -sin(a), cos(a)) * p / vec2(k, 1.0) + 0.5;\n" +
		"vec4 c = texture2D(u_texture, 1.0 - abs(1.0 - mod(p, 2.0)));\n" +
		tail;

	// 4: pulsing pixelation
	public static final String effect4 =
		head +
		"float size = 1.0 + u_strength * 2.0 * (0.5 + 0.5 * sin(iGlobalTime));\n" +
		"vec2 cell = size / iResolution;\n" +
		"vec2 uv = (floor(v_uv / cell) + 0.5) * cell;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 5: chromatic split
	public static final String effect5 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 o = vec2(cos(t), sin(t * 1.3)) * 0.0015 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, v_uv);\n" +
		"c.r = texture2D(u_texture, v_uv + o).r;\n" +
		"c.b = texture2D(u_texture, v_uv - o).b;\n" +
		tail;

	// 6: sandstorm, fine scatter in moving bands (high noise, reads past the edges: mirrored wrap)
	public static final String effect6 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 q = v_uv * iResolution / 512.0 + vec2(t * 0.05, 0.0);\n" +
		"float nx = texture2D(u_textureNoise, q).r - 0.5;\n" +
		"float ny = texture2D(u_textureNoise, q + 0.5).r - 0.5;\n" +
		"float band = 0.5 + 0.5 * sin(v_uv.x * 6.0 - v_uv.y * 3.0 + t * 2.0);\n" +
		"vec4 c = texture2D(u_texture, v_uv + vec2(nx, ny) * 0.006 * u_strength * band);\n" +
		tail;

	// 7: kaleidoscope
	public static final String effect7 =
		head +
		"float k = iResolution.x / iResolution.y;\n" +
		"vec2 p = (v_uv - 0.5) * vec2(k, 1.0);\n" +
		"float seg = 6.2831853 / (2.0 + floor(u_strength * 0.6));\n" +
		"float a = atan(p.y, p.x) + iGlobalTime * 0.2;\n" +
		"a = abs(mod(a, seg) - seg * 0.5);\n" +
		"vec2 uv = length(p) * vec2(cos(a), sin(a)) / vec2(k, 1.0) + 0.5;\n" +
		"uv = 1.0 - abs(1.0 - mod(uv, 2.0));\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 8: fisheye
	public static final String effect8 =
		head +
		"vec2 p = v_uv - 0.5;\n" +
		"float k = 0.05 * u_strength * (0.6 + 0.4 * sin(iGlobalTime));\n" +
		"p *= 1.0 - k * (1.0 - 4.0 * dot(p, p));\n" +
		"vec4 c = texture2D(u_texture, 1.0 - abs(1.0 - mod(p + 0.5, 2.0)));\n" +
		tail;

	// 9: liquid flow (low noise)
	public static final String effect9 =
		head +
		"float t = iGlobalTime * 0.03;\n" +
		"vec2 a = v_uv * 0.5 + vec2(t, t * 0.7);\n" +
		"vec2 b = v_uv * 0.6 + vec2(0.5 - t * 0.8, t);\n" +
		"float nx = texture2D(u_textureNoise, a).r - texture2D(u_textureNoise, b).r;\n" +
		"float ny = texture2D(u_textureNoise, a + 0.37).r - texture2D(u_textureNoise, b + 0.61).r;\n" +
		"vec4 c = texture2D(u_texture, v_uv + vec2(nx, ny) * 0.015 * u_strength);\n" +
		tail;

	// 10: camera shake
	public static final String effect10 =
		head +
		"float f = floor(iGlobalTime * 15.0);\n" +
		"float jx = texture2D(u_textureNoise, vec2(f * 0.137, f * 0.291)).r - 0.5;\n" +
		"float jy = texture2D(u_textureNoise, vec2(f * 0.213, f * 0.173 + 0.5)).r - 0.5;\n" +
		"vec2 uv = 0.5 + (v_uv - 0.5) * 0.92 + vec2(jx, jy) * 0.008 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, clamp(uv, 0.0, 1.0));\n" +
		tail;

	// 11: scanlines
	public static final String effect11 =
		head +
		"vec2 uv = v_uv;\n" +
		"float t = iGlobalTime;\n" +
		"uv.x += sin(uv.y * 300.0 + t * 20.0) * 0.0002 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		"c.rgb *= 1.0 - 0.03 * u_strength * (0.5 + 0.5 * sin(uv.y * iResolution.y * 1.5));\n" +
		"c.rgb *= 1.0 + 0.02 * u_strength * smoothstep(0.85, 1.0, fract(uv.y + t * 0.2));\n" +
		tail;

	// 12: glitch
	public static final String effect12 =
		head +
		"float f = floor(iGlobalTime * 8.0);\n" +
		"float row = floor(v_uv.y * 24.0);\n" +
		"float n = texture2D(u_textureNoise, vec2(row * 0.131, f * 0.217)).r;\n" +
		"float shift = texture2D(u_textureNoise, vec2(f * 0.173, row * 0.071 + 0.5)).r - 0.5;\n" +
		"float g = step(0.92 - 0.04 * u_strength, n);\n" +
		"vec2 uv = v_uv + vec2(shift * 0.2 * g, 0.0);\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		"c.r = texture2D(u_texture, uv + vec2(0.01 * g, 0.0)).r;\n" +
		tail;

	// 13: heat haze
	public static final String effect13 =
		head +
		"vec2 uv = v_uv;\n" +
		"float t = iGlobalTime * 0.15;\n" +
		"float nx = texture2D(u_textureNoise, vec2(uv.x * 1.5, uv.y - t)).r;\n" +
		"float ny = texture2D(u_textureNoise, vec2(uv.x * 1.5 + 0.5, uv.y - t * 1.3)).r;\n" +
		"uv += (vec2(nx, ny) - 0.5) * vec2(0.002, 0.004) * u_strength * (1.2 - uv.y);\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 14: film grain
	public static final String effect14 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 uv = v_uv + vec2(sin(v_uv.y * 60.0 + t * 9.0), 0.0) * 0.0001 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		"vec2 g = v_uv * iResolution / 16.0 + fract(vec2(t * 13.17, t * 7.71)) * 256.0;\n" +
		"float n = texture2D(u_textureNoise, g).r - texture2D(u_textureNoise, g * 1.7 + 0.3).r;\n" +
		"c.rgb += n * 0.05 * u_strength;\n" +
		tail;

	// 15: zoom blur
	public static final String effect15 =
		head +
		"vec2 d = (v_uv - 0.5) * 0.004 * u_strength * (0.5 + 0.5 * sin(iGlobalTime));\n" +
		"vec4 c = vec4(0.0);\n" +
		"for (int i = 0; i < 8; i++)\n" +
		"c += texture2D(u_texture, v_uv - d * float(i));\n" +
		"c /= 8.0;\n" +
		tail;

	// 16: glass tiles
	public static final String effect16 =
		head +
		"vec2 cell = floor(v_uv * vec2(8.0, 8.0 * iResolution.y / iResolution.x));\n" +
		"float nx = texture2D(u_textureNoise, cell * 0.073).r - 0.5;\n" +
		"float ny = texture2D(u_textureNoise, cell * 0.091 + 0.5).r - 0.5;\n" +
		"vec2 uv = v_uv + vec2(nx, ny) * 0.012 * u_strength * sin(iGlobalTime + nx * 20.0);\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 17: TV static (high noise)
	public static final String effect17 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 uv = v_uv;\n" +
		"uv.x += (texture2D(u_textureNoise, vec2(0.5, uv.y * 3.0 + t * 7.3)).r - 0.5) * 0.003 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		"float n = texture2D(u_textureNoise, v_uv * 3.0 + fract(vec2(t * 17.3, t * 31.7)) * 8.0).r;\n" +
		"c.rgb = mix(c.rgb, vec3(n), 0.04 * u_strength);\n" +
		tail;

	// 18: frosted glass (high noise)
	public static final String effect18 =
		head +
		"vec2 q = v_uv * iResolution / 256.0;\n" +
		"float nx = texture2D(u_textureNoise, q).r - 0.5;\n" +
		"float ny = texture2D(u_textureNoise, q + 0.5).r - 0.5;\n" +
		"vec4 c = texture2D(u_texture, v_uv + vec2(nx, ny) * 0.003 * u_strength * (0.7 + 0.3 * sin(iGlobalTime)));\n" +
		tail;

	// 19: double vision
	public static final String effect19 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 o = vec2(sin(t * 0.7), cos(t * 0.9)) * 0.003 * u_strength;\n" +
		"vec4 c = mix(texture2D(u_texture, v_uv + o), texture2D(u_texture, v_uv - o), 0.5);\n" +
		tail;

	// 20: magnifying glass
	public static final String effect20 =
		head +
		"float k = iResolution.x / iResolution.y;\n" +
		"vec2 m = 0.5 + vec2(sin(iGlobalTime * 0.5), cos(iGlobalTime * 0.37)) * 0.3;\n" +
		"vec2 p = (v_uv - m) * vec2(k, 1.0);\n" +
		"float z = 1.0 - 0.06 * u_strength * (1.0 - smoothstep(0.1, 0.3, length(p)));\n" +
		"vec4 c = texture2D(u_texture, m + p * z / vec2(k, 1.0));\n" +
		tail;

	// 21: emboss
	public static final String effect21 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 d = vec2(cos(t), sin(t)) * (1.0 + 0.2 * u_strength) / iResolution;\n" +
		"vec4 c = texture2D(u_texture, v_uv);\n" +
		"vec3 e = texture2D(u_texture, v_uv - d).rgb - texture2D(u_texture, v_uv + d).rgb;\n" +
		"c.rgb = clamp(c.rgb + dot(e, vec3(0.333)) * 0.4 * u_strength, 0.0, 1.0);\n" +
		tail;

	// 22: rainbow hue shift
	public static final String effect22 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 uv = v_uv + vec2(0.0, sin(v_uv.x * 12.0 + t) * 0.001 * u_strength);\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		"float a = t * 0.05 * u_strength;\n" +
		"vec3 ax = vec3(0.57735);\n" +
		"c.rgb = c.rgb * cos(a) + cross(ax, c.rgb) * sin(a) + ax * dot(ax, c.rgb) * (1.0 - cos(a));\n" +
		tail;

	// 23: water reflection
	public static final String effect23 =
		head +
		"vec2 uv = v_uv;\n" +
		"float d = 0.3 - uv.y;\n" +
		"if (d > 0.0) {\n" +
		"uv.y = 0.3 + d;\n" +
		"uv += vec2(sin(d * 90.0 - iGlobalTime * 3.0), cos(uv.x * 40.0 + iGlobalTime * 2.0)) * 0.0008 * u_strength * (1.0 + 5.0 * d);\n" +
		"}\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		"if (d > 0.0) c.rgb *= vec3(0.7, 0.8, 0.9);\n" +
		tail;

	// 24: old film; the app draws scratches over it
	public static final String effect24 =
		head +
		"float f = floor(iGlobalTime * 18.0);\n" +
		"float n1 = texture2D(u_textureNoise, vec2(f * 0.137, f * 0.291)).r - 0.5;\n" +
		"float n2 = texture2D(u_textureNoise, vec2(f * 0.213 + 0.5, f * 0.173)).r - 0.5;\n" +
		"vec4 c = texture2D(u_texture, v_uv + vec2(n1 * 0.001, n2 * 0.004) * u_strength);\n" +
		"c.rgb = mix(c.rgb, dot(c.rgb, vec3(0.299, 0.587, 0.114)) * vec3(1.1, 0.95, 0.75), 0.6);\n" +
		"float g = texture2D(u_textureNoise, v_uv * iResolution / 16.0 + vec2(n1, n2) * 97.0).r - 0.5;\n" +
		"c.rgb += g * 0.03 * u_strength;\n" +
		"c.rgb *= 1.0 + n1 * 0.04 * u_strength;\n" +
		"vec2 v = v_uv - 0.5;\n" +
		"c.rgb *= 1.0 - dot(v, v) * 1.2;\n" +
		tail;

	// 25: shockwave
	public static final String effect25 =
		head +
		"float k = iResolution.x / iResolution.y;\n" +
		"vec2 p = (v_uv - 0.5) * vec2(k, 1.0);\n" +
		"float r = length(p);\n" +
		"float w = fract(iGlobalTime * 0.4);\n" +
		"float d = r - w * 1.2;\n" +
		"float m = (1.0 - smoothstep(0.0, 0.08, abs(d))) * (1.0 - w);\n" +
		"vec2 uv = v_uv - p / max(r, 0.0001) / vec2(k, 1.0) * sin(d * 40.0) * m * 0.003 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 26: sliding strips
	public static final String effect26 =
		head +
		"float col = floor(v_uv.x * 12.0);\n" +
		"vec2 uv = v_uv;\n" +
		"uv.y += sin(iGlobalTime * 1.5 + col * 1.7) * 0.002 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 27: pinch
	public static final String effect27 =
		head +
		"vec2 p = v_uv - 0.5;\n" +
		"float r = length(p) * 2.0;\n" +
		"float k = 0.04 * u_strength * (0.5 + 0.5 * sin(iGlobalTime * 0.8));\n" +
		"p *= 1.0 + k * (1.0 - r);\n" +
		"vec4 c = texture2D(u_texture, p + 0.5);\n" +
		tail;

	// 28: pulsing blur
	public static final String effect28 =
		head +
		"vec2 d = (0.5 + 0.5 * sin(iGlobalTime)) * 0.6 * u_strength / iResolution;\n" +
		"vec4 c = vec4(0.0);\n" +
		"for (int x = 0; x < 4; x++)\n" +
		"for (int y = 0; y < 4; y++)\n" +
		"c += texture2D(u_texture, v_uv + (vec2(float(x), float(y)) - 1.5) * d);\n" +
		"c /= 16.0;\n" +
		tail;

	// 29 (inverted) and 30 (not inverted): crossing waves
	public static final String effect29 =
		head +
		"vec2 uv = v_uv;\n" +
		"float t = iGlobalTime;\n" +
		"uv.x += sin(uv.y * 18.0 + t * 1.7) * 0.0012 * u_strength;\n" +
		"uv.y += sin(uv.x * 14.0 + t * 1.3) * 0.0012 * u_strength;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// 31: mirrored zoom out (mirrored wrap)
	public static final String effect31 =
		head +
		"float k = iResolution.x / iResolution.y;\n" +
		"float t = iGlobalTime * 0.2;\n" +
		"float z = 1.0 + 0.1 * u_strength * (0.5 + 0.5 * sin(t));\n" +
		"float a = sin(t * 0.7) * 0.05 * u_strength;\n" +
		"vec2 p = (v_uv - 0.5) * vec2(k, 1.0) * z;\n" +
		"p = mat2(cos(a), sin(a), -sin(a), cos(a)) * p;\n" +
		"vec4 c = texture2D(u_texture, p / vec2(k, 1.0) + 0.5);\n" +
		tail;

	// 32: liquid marble
	public static final String effect32 =
		head +
		"vec2 p = v_uv * 5.0;\n" +
		"float t = iGlobalTime * 0.5;\n" +
		"for (int i = 0; i < 3; i++)\n" +
		"p += 0.4 * vec2(sin(p.y + t), cos(p.x - t));\n" +
		"vec2 uv = mix(v_uv, p / 5.0, 0.03 * u_strength);\n" +
		"vec4 c = texture2D(u_texture, 1.0 - abs(1.0 - mod(uv, 2.0)));\n" +
		tail;

	// 33: wind sway
	public static final String effect33 =
		head +
		"float t = iGlobalTime;\n" +
		"vec2 uv = v_uv;\n" +
		"float gust = sin(t * 0.9) + 0.5 * sin(t * 2.3 + uv.y * 3.0);\n" +
		"uv.x += (gust * 0.002 + sin(uv.y * 40.0 + t * 6.0) * 0.0003) * u_strength * uv.y * uv.y;\n" +
		"vec4 c = texture2D(u_texture, uv);\n" +
		tail;

	// Menu background (ShaderLogotypeScreen): effects 18 and 6 without the invert placeholder line.
	public static final String BACKGROUND_FRAGMENT_SHADER_IMAGE_18 = effect18.replace("#define_invert_color\n", "");
	/**
	 * Both menu variants remove the whole invert placeholder line, including its newline, so a
	 * substitution aimed at that line finds nothing. The tail's invert_color block then stays
	 * inactive unless that name is defined some other way, while the black and white placeholder
	 * remains usable. Because these fields call String.replace, they are not compile-time
	 * constants like effect6 and effect18, so they are computed once when the class initializes.
	 */
	public static final String BACKGROUND_FRAGMENT_SHADER_IMAGE_6 = effect6.replace("#define_invert_color\n", "");
}
