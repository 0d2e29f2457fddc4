#!/usr/bin/env bash
# Build step between Maven's dependency copy and javac: unpacks the aar libraries, puts their classes
# on the class path, merges the assets, has Debian's aapt make R and resources.ap_, and writes the
# configuration through which Robolectric finds the app.   Usage: android-resources.sh TARGET FRAMEWORK_RES
set -euo pipefail
target=$1 framework=$2 root=$(pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets" "$target/generated-sources/r"
packages=() resdirs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar) dir="$target/aar/$name"
  case "$name" in monitor-*|espresso-*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    rm -rf "$classes/META-INF"
    touch "$dir/.unpacked"
  fi
  [ "$classes" = "$target/classes" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A "$target/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" 2> >(grep -v "libpng warning" >&2)
# the committed com.ralvozo.android.Manifest holds the permission constants that aapt would write again
rm -f "$target/generated-sources/r/com/ralvozo/android/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.ralvozo.android
PROPS
