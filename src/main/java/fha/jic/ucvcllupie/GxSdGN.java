// The name under which callers reach NativeSytaTor.JLCVJf (a stand-in that decodes nothing); it adds nothing.
package fha.jic.ucvcllupie;

import sytator.hook.extra.NativeSytaTor;

public class GxSdGN extends NativeSytaTor {
}
