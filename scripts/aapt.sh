#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aars: their
# classes.jar into the class output, their res/ for Debian's aapt, which writes R.java for the app
# and for each library package, and the resource package Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; X=$T/aars-x; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$X/$name
  unzip -qo "$aar" -d "$d"
  case $name in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt 1 rejects <id name="x"/>; <item type="id" name="x"/> is the same resource.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/app.ap_
android_custom_package=ru.velrefen.domoworker
PROPS
