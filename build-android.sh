#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin (target/aar/<scope>/*.aar) into what the JVM build needs:
#  * AAR classes merged into target/classes (main scopes) / target/test-classes (test scope)
#  * R.java for the app and for every library package that has resources (aapt --extra-packages)
#  * target/resources.ap_ (binary manifest + resources.arsc + res/) for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes
: > $T/test-manifest-entries.xml
resdirs=(-S src/main/res)
pkgs=()
for aar in $T/aar/*/*.aar; do   # target/aar/<scope>/*.aar; scope "test" -> test classpath, anything else -> main
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); x=$T/aar-x/$name
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'R.txt' 'AndroidManifest.xml' 'res/*' -d "$x" 2>/dev/null || [ $? -eq 11 ]
  dest=$T/classes
  case "$aar" in $T/aar/test/*)
    dest=$T/test-classes
    # keep what test libraries declare inside <application> (e.g. ui-test-manifest's ComponentActivity for createComposeRule)
    awk '/<\/application>/{p=0} p{print} /<application/{w=1} w && />/{w=0; if ($0 !~ /\/>/) p=1}' "$x/AndroidManifest.xml" >> $T/test-manifest-entries.xml;;
  esac
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  [ -d "$x/res" ] && resdirs+=(-S "$x/res")
  [ -s "$x/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
done
# aapt1 (Android 10) vs modern AAR values:
#  - aapt2-only shorthand <id name="x"/> -> <item name="x" type="id"/>
#  - android:lStar (API 31) is not in the API 29 framework-res.apk: make it a local float attr named
#    android_lStar, so the styleable field ColorStateListItem_android_lStar that androidx.core reads still exists
find $T/aar-x -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
# manifest for aapt and Robolectric = app manifest + test libraries' <application> entries
awk -v f=$T/test-manifest-entries.xml '/<\/application>/{while ((getline l < f) > 0) print l} {print}' \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $T/AndroidManifest.xml -I "$FRAMEWORK" "${resdirs[@]}" \
  -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_
# the app's own R.java is committed with its ids (pinned by res/values/public.xml): drop aapt's copy
rm -f $T/generated-sources/r/com/torvelin/app/R.java
