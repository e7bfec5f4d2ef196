#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes into target/classes, resources
# beside them) and runs Debian's aapt over the app's res/ and every AAR's res/, which writes R.java
# for the app package, each AAR package and the other R packages the code imports, and the binary
# resource table target/resources.ap_ that Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aar
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"

# The R packages the code imports, besides the app's own (and.onemt.boe.tr, from the manifest).
packages="com.ixriza.sdk.im com.ixriza.sdk.user com.ixriza.sdk.base com.ixriza.sdk.user.base com.ixriza.sdk.avatar com.ixriza.sdk.component.util com.ixriza.sdk.push io.agora.rtc"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt (API 29) reads neither the <id name=".."/> tag nor android:lStar.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages $pkg"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(echo $packages | tr ' ' ':')" \
  -F "$target/resources.ap_"
