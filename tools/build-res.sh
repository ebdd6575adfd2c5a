#!/bin/bash
# Makes R for the app and for every library package whose AAR has resources, from one merged
# table, and the resource APK that Robolectric reads. Run by app/pom.xml from app/.
set -euo pipefail
T=target; A=../libs/target/aar; SRC=..
mkdir -p $T/generated-sources/r $T/res-adapted $T/test-classes/com/android/tools
res_args=(); pkgs=()
for d in $A/*; do
  [ -d "$d/res" ] || continue
  n=$(basename "$d"); out=$T/res-adapted/$n
  rm -rf "$out"; cp -r "$d/res" "$out"
  # aapt 1 knows neither the API 30+ folders (but for the layouts, which use older attributes),
  # <id name=..> in values, nor android:lStar (API 31).
  find "$out" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' ! -name 'layout-v3*' -exec rm -rf {} +
  find "$out" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  find "$out" -name '*.xml' -exec sed -i -E '/android:lStar/d' {} +
  res_args+=(-S "$out")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# The APK that Robolectric reads carries the activity that ui-test-manifest declares for
# Compose tests, as the manifest merger would add it.
mkdir -p $T/test-manifest
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity" android:exported="true"/></application>#' \
  $SRC/src/main/AndroidManifest.xml > $T/test-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/test-manifest/AndroidManifest.xml -S $SRC/src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/test-manifest/AndroidManifest.xml
android_custom_package=ru.beldelia.schedule
P
