#!/bin/bash
# Puts the unpacked AARs' classes on the class path and runs Debian's aapt over
# the app's and the AARs' resources (R sources + resources.ap_).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res $T/aars $T/test-aars
for f in $T/aar-files/*.aar; do n=$(basename "$f" .aar); [ -d "$T/aars/$n" ] || unzip -qo "$f" -d "$T/aars/$n"; done
for f in $T/test-aar-files/*.aar; do n=$(basename "$f" .aar); [ -d "$T/test-aars/$n" ] || unzip -qo "$f" -d "$T/test-aars/$n"; done
for d in $T/aars/*/; do
  n=$(basename "$d")
  # -n: classes a compiler's clean-up removed come back; the others stay as they are
  [ -f "$d/classes.jar" ] && unzip -qn "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qn "$j" -d $T/classes; done
done
for d in $T/test-aars/*/; do
  n=$(basename "$d")
  [ -d "$T/aars/$n" ] && continue
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
# aapt (v1) can't read some modern AAR resource syntax: fix copies of the AARs' res.
RES=(); PKGS=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  if [ ! -d "$T/aar-res/$n" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    find "$T/aar-res/$n" -name '*.xml' \( -path '*values*' -o -path '*layout*' \) -print0 | xargs -0 -r python3 scripts/fixres.py
  fi
  [ -n "$(ls -A $T/aar-res/$n)" ] || continue
  RES+=(-S "$T/aar-res/$n")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$EXTRA"
python3 scripts/aliases.py $T/generated-sources/r
