#!/bin/bash
# Unpacks the AndroidX/Glide AARs onto the class paths and makes R (app + libraries) with Debian's aapt.
set -euo pipefail
base="$1"; target="$base/target"
unpack="$target/aar-unpacked"
rm -rf "$unpack" "$target/generated-sources/r"
mkdir -p "$unpack" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); packages=()
for dir in aars test-aars; do
  out="$target/classes"; [ "$dir" = test-aars ] && out="$target/test-classes"
  for aar in "$target/$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d="$unpack/$name"
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    for jar in "$d"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out"; done
    if [ "$dir" = aars ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" "$base/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"
