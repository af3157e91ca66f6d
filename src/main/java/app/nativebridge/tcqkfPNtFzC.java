// The name under which callers reach NativeBridge.Nykjr (a stand-in that decodes nothing); it adds nothing.
package app.nativebridge;

public class tcqkfPNtFzC extends NativeBridge {
}
