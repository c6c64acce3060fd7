#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources):
#   aapt-build.sh <basedir> <target dir> <framework-res.apk>
# 1. unpacks every AAR listed in target/aars.classpath (dependents first),
# 2. extracts their classes.jar (+ libs/*.jar) into target/classes, so kotlinc, javac and
#    surefire see them (Maven itself never puts an AAR on a class path),
# 3. filters the few library resources that aapt1 + API 29 framework cannot link,
# 4. links app res + all library res with Debian's aapt (aapt1) into one resource APK,
#    generating R.java for the app and for each library package that uses its R class,
# 5. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASE=$1; T=$2; FRAMEWORK=$3
AARS=$T/aars; GEN=$T/generated-sources/aapt; OUT=$T/robolectric
rm -rf "$AARS" "$GEN" "$OUT"; mkdir -p "$AARS" "$GEN" "$OUT" "$T/classes" "$T/test-classes/com/android/tools"

resdirs=(); pkgs=()
i=0
IFS=: read -r -a aar_files < "$T/aars.classpath" || true
for aar in "${aar_files[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i+1)); d=$AARS/$(printf %03d $i)-$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  # classes: first one wins (-n), order is dependents first
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && [ "$(stat -c%s "$j")" -gt 22 ] && unzip -q -n "$j" -d "$T/classes" || [ ! -f "$j" ] || [ "$(stat -c%s "$j")" -le 22 ]
  done
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=("$d/res")
    # an R class only for packages whose classes refer to it (R for every package costs minutes of javac)
    if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -a -c "${pkg//./\/}/R\\$")" != 0 ]; then
      pkgs+=("$pkg")
    fi
  fi
done

rm -f "$T/classes/module-info.class" "$T/classes/META-INF/MANIFEST.MF"
# --- resource filter: what aapt1 linking against API 29 cannot take --------------------------
. "$BASE/tools/res-filter.sh"
for r in "${resdirs[@]}"; do filter_res "$r"; done

APP_PKG=$(grep -o 'package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
# packages whose R the project's own files import (tools/r-packages.txt) get an R with the same ids
[ -f "$BASE/tools/r-packages.txt" ] && while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < "$BASE/tools/r-packages.txt"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v -x "$APP_PKG" | sort -u | paste -sd: -)
sargs=(-S "$BASE/src/main/res"); for r in "${resdirs[@]}"; do sargs+=(-S "$r"); done
aargs=(); [ -d "$BASE/src/main/assets" ] && aargs=(-A "$BASE/src/main/assets")

cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK"
  "${sargs[@]}" "${aargs[@]}"
  --extra-packages "$extra"
  -J "$GEN" -F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"
"${cmd[@]}" > "$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log" >&2; exit 1; }

post_r "$GEN"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "aapt: ${#resdirs[@]} library res dirs, R for: $APP_PKG:$extra" > "$OUT/summary.txt"
