#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unzips each support AAR's classes into target/classes,
# makes R and target/resources.ap_ with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$1; fw=$2; t=$3
mkdir -p "$t/classes" "$t/generated-sources/aapt" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; }
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' || [ $? = 11 ]; fi  # 11: an empty jar
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -I "$fw" -A "$root/src/main/assets" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
# The project keeps its own Manifest.java.
rm -f "$t/generated-sources/aapt/com/tordetix/cheeseschool/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPS
