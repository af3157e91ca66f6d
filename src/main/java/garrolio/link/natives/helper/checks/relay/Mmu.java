// The name under which callers reach NativeBypassOps.lKzQpNDKR (a stand-in that decodes nothing); it adds nothing.
package garrolio.link.natives.helper.checks.relay;

public class Mmu extends NativeBypassOps {
}
