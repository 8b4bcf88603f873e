#!/usr/bin/env bash
# Appelé par Maven (generate-sources) : dépaquette les AAR copiés dans target/aar,
# met leurs classes sur le class path, compile les ressources avec aapt (R.java de
# l'application et des bibliothèques) et écrit la configuration que lit Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/assets $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/assets $T/generated-sources/r

res=(-S src/main/res)
paquets=()
for scope in main test; do
  dest=$T/classes
  [ $scope = test ] && dest=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    x=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ $scope = main ]; then
      [ -n "$(ls -A "$x/res" 2>/dev/null)" ] && res+=(-S "$x/res")
      paquets+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF

# Scripts de la page de classement (webjars)
find $T/webjars -name jquery.min.js -exec cp {} $T/assets/ \;
find $T/webjars -name highcharts.js -path '*/code/*' -exec cp {} $T/assets/ \;

extra=$(printf '%s\n' "${paquets[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.tordaren.chochoi
EOF
