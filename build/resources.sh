#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars), puts their classes on the
# class paths, and runs aapt once to make R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
res_args=(); pkgs=()
unpack() { # $1 aar folder, $2 classes folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    [ "$2" != "$t/classes" ] && [ -e "$t/aars/$(basename "$a")" ] && continue
    d=$t/aar/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
      unzip -q -o "$a" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*'
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
    fi
    if [ "$2" = "$t/classes" ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $t && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.mivebex.nurse
P
