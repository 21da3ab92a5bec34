#!/usr/bin/env bash
# Unpacks the AARs that Maven copied and makes R and the resource package with Debian's aapt.
# Usage: build/aapt.sh BUILD_DIR (run from the project root by the generate-sources phase).
set -euo pipefail
out=$(realpath -m "$1")
aars=$out/aar
rm -rf "$aars/unpacked" && mkdir -p "$aars/unpacked" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_args=()
packages=com.bytedance.gamemvp
for kind in main test; do
  [ -d "$aars/$kind" ] || continue
  for f in "$aars/$kind"/*.aar; do
    d=$aars/unpacked/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    classes=$out/classes
    [ "$kind" = test ] && classes=$out/test-classes
    if [ -f "$d/classes.jar" ]; then (cd "$classes" && jar xf "$d/classes.jar"); fi
    rm -rf "$classes/META-INF"
    if [ "$kind" = main ] && [ -d "$d/res" ]; then
      res_args+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      packages=$packages:$pkg
    fi
  done
done
# The tests' own assets (a sound of the page's) join the package that Robolectric reads.
asset_args=(-A src/main/assets)
[ -d src/test/assets ] && asset_args+=(-A src/test/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
