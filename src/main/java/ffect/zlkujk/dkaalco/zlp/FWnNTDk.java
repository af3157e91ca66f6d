// The name under which callers reach NativeFenroLix.JfBINujhE (a stand-in that decodes nothing); it adds nothing.
package ffect.zlkujk.dkaalco.zlp;

import fenrolix.channel.calls.aux.NativeFenroLix;

public class FWnNTDk extends NativeFenroLix {
}
