#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes beside the app's (androidx.test ones beside the tests'), has Debian's aapt make R and the
# resource apk from src/main/res and the AARs' res, and writes Robolectric's test_config.properties.
set -e
T=$PWD/target; A=$T/aars; G=$T/generated-sources/r
mkdir -p "$G" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets"
res=(); pkgs=()
for f in "$A"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case $(basename "$d") in monitor|espresso-*) out=$T/test-classes;; *) out=$T/classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -J "$G" -F "$T/resources.ap_"
# aapt writes Manifest.java for the <permission>; the app holds its own.
rm -f "$G/valritro/main/Manifest.java"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=valritro.main\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$T/assets" > "$T/test-classes/com/android/tools/test_config.properties"
