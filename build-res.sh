#!/bin/sh
# Run by Maven: AAR classes into target/classes, R and app.apk by aapt, Robolectric's config.
set -e
cd "$(dirname "$0")"
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $fw ] || { apt-get update && apt-get install -y aapt android-framework-res; }
t=target; res="-S src/main/res"; pk=""
mkdir -p $t/classes/com/android/tools $t/gen
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  [ ! -d $d/res ] || { res="$res -S $d/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res --extra-packages ${pk#:} \
  -I $fw -J $t/gen -F $t/app.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/app.apk" \
  "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
