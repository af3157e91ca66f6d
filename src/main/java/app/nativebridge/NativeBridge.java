package app.nativebridge;

import annot.retention.marker.keep.Keep;

import app.core.NativeLoader;

import codepoints.StandInLetter;

@Keep
public class NativeBridge {

  static {
    // Runs before the method can be called on this class.
    NativeLoader.initOnce();
  }

  // Stand-in that decodes nothing (no native library exists): a letter chosen by a hash of the arguments.
  public static int Nykjr(int first, int second, int third, int fourth) {
    return StandInLetter.letter(first, second, third, fourth);
  }

}
