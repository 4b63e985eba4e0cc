#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library AARs onto the class paths and makes R
# and target/resources.ap_ with Debian's aapt, then tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/unpacked
res=(-S src/main/res)
pkgs=()
for dir in aar test-aar; do
  out=$t/classes
  [ $dir = test-aar ] && out=$t/test-classes
  mkdir -p $out
  for a in $t/$dir/*.aar; do
    [ -e "$a" ] || continue
    d=$t/unpacked/$(basename "$a" .aar)
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d $out
    done
    if [ $dir = aar ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.sony.xperia.music.player.walkman.player
END
