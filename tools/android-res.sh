#!/bin/sh
# Puts the AARs that Maven copied into target/aars and target/test-aars to use: their classes
# go into target/classes (test ones into target/test-classes), their res into Debian's aapt,
# which makes the R classes and the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
unpack() { # aar, class folder
  d=$t/aar-unpacked/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  true
}
res=""; pkgs="de.tellero.carnet.app"
for aar in $t/aars/*.aar; do
  unpack "$aar" $t/classes
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
for aar in $t/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" $t/test-classes
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $res $assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F $t/resources.ap_
