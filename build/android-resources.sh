#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) into the class folders, merges the manifest with theirs and compiles
# the resources with Debian's aapt into R classes and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
X=$T/aar-x
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/android
if [ ! -f $X/.done ]; then
  rm -rf $X; mkdir -p $X
  for aar in $T/aar/*.aar; do
    d=$X/$(basename $aar .aar)
    unzip -qo $aar -d $d
    out=$T/classes
    case $(basename $aar) in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; esac
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
    if [ -d $d/res ]; then
      # Debian's aapt v1 rejects a few forms of newer library resources
      find $d/res -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch $X/.done
fi
res=() pkgs=(imagepicker) libs=()
for d in $X/*/; do
  [ -f $d/AndroidManifest.xml ] && libs+=($d/AndroidManifest.xml)
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
[ -s $T/merger.cp ] || mvn -q -f build/merger.xml dependency:build-classpath -Dmdep.outputFile=$T/merger.cp
java -cp "$(cat $T/merger.cp)" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
  --libs "$(IFS=:; echo "${libs[*]}")" --placeholder applicationId=com.indemand.fotd --out $T/android/AndroidManifest.xml
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id -M $T/android/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/android/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.indemand.fotd\n' \
  $T/android/AndroidManifest.xml $T/android/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
