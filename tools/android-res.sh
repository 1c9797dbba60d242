#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Needs: unzip, aapt,
# android-framework-res (apt-get install aapt android-framework-res unzip).
#
#   android-res.sh BASEDIR TARGETDIR [EXTRA_PACKAGES] [EXCLUDED]
#
# Inputs, written by maven-dependency-plugin:build-classpath in phase initialize:
#   TARGET/aar/main.path  AARs of scope compile/runtime (class-path order, ':' separated)
#   TARGET/aar/all.path   the same plus the test-scoped AARs
# Does:
#   1. unzips every AAR to TARGET/aar/x/<file name>/
#   2. extracts its classes.jar (and libs/*.jar) into TARGET/classes, or into
#      TARGET/test-classes when only tests depend on it
#   3. rewrites the few constructs of newer AAR resources that aapt v1 rejects
#   4. runs aapt: R.java for the app package, for every AAR package that has
#      resources and for EXTRA_PACKAGES -> TARGET/generated-sources/aapt;
#      compiled resources + binary manifest -> TARGET/aapt/resources.ap_
set -euo pipefail

BASE=${1:?basedir}
TARGET=${2:?target dir}
EXTRA=${3:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: '$tool' missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

X=$TARGET/aar/x
GEN=$TARGET/generated-sources/aapt
# classes of an earlier build go: a file taken out of the build must not live on as a stale class
rm -rf "$X" "$GEN" "$TARGET/aapt" "$TARGET/classes" "$TARGET/test-classes"
mkdir -p "$X" "$GEN" "$TARGET/aapt" "$TARGET/classes" "$TARGET/test-classes"

read_path() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN < <(read_path "$TARGET/aar/main.path")
mapfile -t ALL < <(read_path "$TARGET/aar/all.path")

is_main() { local a; for a in "${MAIN[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

RES_ARGS=()
PKGS=()
for aar in "${ALL[@]}"; do
  name=$(basename "$aar" .aar)
  # group dir name too, so equal artifactIds of different groups don't clash
  d=$X/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if is_main "$aar"; then out=$TARGET/classes; else out=$TARGET/test-classes; fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    rc=0; unzip -qq -o "$jar" -d "$out" 2>/dev/null || rc=$?
    [ "$rc" -le 1 ] || { echo "android-res.sh: unzip $jar failed ($rc)" >&2; exit 1; }  # 1 = warning (e.g. empty jar)
  done
  is_main "$aar" || continue
  if [ -d "$d/res" ]; then
    # aapt v1 knows only the API 29 framework: drop resource dirs for API 30+
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    # <id name=x/> -> <item type="id" .../>; no format= on redeclared android: attrs;
    # percent dimens -> fraction-typed dimen items
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # aapt v1 needs an id declared (@+id) before it is referenced (@id)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# jar leftovers that don't belong in a classes directory
for out in "$TARGET/classes" "$TARGET/test-classes"; do
  rm -rf "$out/META-INF/MANIFEST.MF" "$out/module-info.class" "$out/META-INF/versions"
done

[ -n "$EXTRA" ] && PKGS+=($(echo "$EXTRA" | tr ':,' '  '))
EXTRA_PKGS=$(IFS=:; echo "${PKGS[*]}")

APP_RES=(); [ -d "$RES" ] && APP_RES=(-S "$RES")
APP_ASSETS=(); [ -d "$ASSETS" ] && APP_ASSETS=(-A "$ASSETS")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${APP_ASSETS[@]}" \
  ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  -J "$GEN" \
  -F "$TARGET/aapt/resources.ap_"
