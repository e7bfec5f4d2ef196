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
packages="com.ixriza.sdk.im com.ixriza.sdk.user com.ixriza.sdk.base com.ixriza.sdk.user.base com.ixriza.sdk.avatar com.ixriza.sdk.component.util com.ixriza.sdk.push com.ixriza.sdk.media io.agora.rtc"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    # Kotlin finds an AAR's top-level functions (e.g. fragment-ktx's viewModels) through its
    # META-INF/*.kotlin_module, so those files come along.
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" 'META-INF/*.kotlin_module' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt (API 29) reads neither the <id name=".."/> tag nor android:lStar, takes no
    # format on an android: attr, allows an attr only once in a declare-styleable, and needs @+id
    # for an id referenced before it is made.
    python3 - "$dir/res" <<'PY'
import os, re, sys
for base, _, files in os.walk(sys.argv[1]):
    for name in files:
        path = os.path.join(base, name)
        if not name.endswith('.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        new = text
        if '/values' in base:
            new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
            new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
            def dedupe(m):
                seen, out = set(), []
                for line in m.group(0).split('\n'):
                    key = re.match(r'\s*<attr name="([^"]*)"\s*/>\s*$', line)
                    if key and key.group(1) in seen:
                        continue
                    if key:
                        seen.add(key.group(1))
                    out.append(line)
                return '\n'.join(out)
            new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
        elif '/layout' in base:
            new = re.sub(r'"@id/', '"@+id/', new)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
PY
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages $pkg"
  fi
done

# The app's assets (read by name at run time) go into the same resource table.
assets_args=()
[ -d "$root/src/main/assets" ] && assets_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(echo $packages | tr ' ' ':')" \
  -F "$target/resources.ap_"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, which the API 29 aapt cannot
# make (android:lStar is dropped above). The library's own lStar attribute carries the same value,
# so its index stands in for it in every generated R class.
for r in $(grep -rL --include=R.java 'ColorStateListItem_android_lStar' "$target/generated-sources/r" || true); do
  sed -i -E 's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done
