#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml); all inputs come as environment variables.
#
#  1. explode every AAR listed by maven-dependency-plugin:build-classpath (Maven's class-path order)
#  2. copy classes.jar and libs/*.jar of main AARs into target/classes, of test-only AARs into
#     target/test-classes (first AAR on the class path wins when two hold the same class)
#  3. aapt: app res first, then every AAR's res -> target/aar/resources.ap_, the app's R.java and the
#     merged R.txt; tools/RGen.java then writes the R class of every AAR that has resources
#  4. com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail

: "${BUILD_DIR:?}" "${APP_PACKAGE:?}" "${APP_MANIFEST:?}" "${APP_RES:?}" "${FRAMEWORK_RES:?}"
AAPT=${AAPT:-aapt}
APP_SRC=${APP_SRC:-}
APP_ASSETS=${APP_ASSETS:-}
MIN_SDK=${MIN_SDK:-21}
TARGET_SDK=${TARGET_SDK:-29}

AAR_DIR="$BUILD_DIR/aar"
EXPLODED="$AAR_DIR/exploded"
R_OUT="$BUILD_DIR/generated-sources/aapt"
TEST_RES_OUT="$BUILD_DIR/generated-test-resources/aapt"
CLASSES="$BUILD_DIR/classes"
TEST_CLASSES="$BUILD_DIR/test-classes"
APK="$AAR_DIR/resources.ap_"

command -v "$AAPT" >/dev/null || { echo "aar-prepare: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aar-prepare: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$APP_MANIFEST" ] || { echo "aar-prepare: no manifest at $APP_MANIFEST" >&2; exit 1; }

mkdir -p "$EXPLODED" "$CLASSES" "$TEST_CLASSES" "$TEST_RES_OUT/com/android/tools"

read_list() { [ -f "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$AAR_DIR/main-aars.txt")
mapfile -t ALL_AARS  < <(read_list "$AAR_DIR/test-aars.txt")
declare -A IS_MAIN=()
for a in "${MAIN_AARS[@]}"; do IS_MAIN["$a"]=1; done
TEST_AARS=()
for a in "${ALL_AARS[@]}"; do [ -n "${IS_MAIN[$a]:-}" ] || TEST_AARS+=("$a"); done

# name of the exploded dir: groupId path + artifact + version from the repository layout
aar_name() { local f=$1; local v a; v=$(basename "$(dirname "$f")"); a=$(basename "$(dirname "$(dirname "$f")")");
             local g; g=$(dirname "$(dirname "$(dirname "$f")")"); g=${g#*/repository/}; echo "${g//\//.}_${a}_${v}"; }

# AAR res/ is written for aapt2; rewrite the two aapt2-only forms met so far so that aapt (v1) takes them:
#  * <id name="x"/>                      -> <item type="id" name="x"/>          (lifecycle, savedstate, ...)
#  * <attr format="float" name="android:alpha"/> inside declare-styleable: drop format= on android: attrs
#    ("Attribute android:alpha has already been defined", constraintlayout 2.x)
#  * "@id/x" used before the "@+id/x" that defines it (material layouts) -> "@+id/x" outside values/
sanitize_res() {
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
    s{<id(\s+name="[^"]*")\s*>\s*</id>}{<item type="id"$1/>}g;
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:[^"]*")}{$1$2}g;
    s{(<attr\b[^>]*?\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
  '
}

explode() { # $1 = aar file -> prints the exploded dir
  local f=$1 d; d="$EXPLODED/$(aar_name "$f")"
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -d "$d/res" ] && sanitize_res "$d/res"
    touch "$d/.done"
  fi
  echo "$d"
}

stage_classes() { # $1 = staging dir, rest = aars. First AAR wins (unzip -n), like a class path.
  local stage=$1; shift; rm -rf "$stage"; mkdir -p "$stage"
  local f d j
  for f in "$@"; do
    d=$(explode "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -n "$j" -d "$stage" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [ $? -eq 11 ]
    done
  done
}

t0=$(date +%s)
stage_classes "$AAR_DIR/main-classes" "${MAIN_AARS[@]}"
cp -a "$AAR_DIR/main-classes/." "$CLASSES/"
stage_classes "$AAR_DIR/test-classes" "${TEST_AARS[@]}"
cp -a "$AAR_DIR/test-classes/." "$TEST_CLASSES/"
t1=$(date +%s)

# ---- resources ------------------------------------------------------------------------------------
RES_ARGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")
EXTRA=()
declare -A SEEN=([$APP_PACKAGE]=1)
for f in "${MAIN_AARS[@]}"; do
  d=$(explode "$f")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  # an AAR needs its own R class when its R.txt lists symbols
  if [ -s "$d/R.txt" ] && [ -z "${SEEN[$pkg]:-}" ]; then
    SEEN[$pkg]=1
    if [ -n "$APP_SRC" ] && [ -f "$APP_SRC/${pkg//.//}/R.java" ]; then
      echo "aar-prepare: WARNING $APP_SRC/${pkg//.//}/R.java exists; not generating R for $pkg (its ids will not match the apk)" >&2
      continue
    fi
    EXTRA+=("$pkg=$d/R.txt")
  fi
done
ASSET_ARGS=()
[ -n "$APP_ASSETS" ] && [ -d "$APP_ASSETS" ] && ASSET_ARGS+=(-A "$APP_ASSETS")
for f in "${MAIN_AARS[@]}"; do   # aapt (v1) takes several -A; Robolectric reads assets from the apk only
  d=$(explode "$f")
  if [ -d "$d/assets" ] && [ -n "$(find "$d/assets" -type f -print -quit)" ]; then ASSET_ARGS+=(-A "$d/assets"); fi
done

rm -rf "$R_OUT"; mkdir -p "$R_OUT"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -M "$APP_MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package "$APP_PACKAGE" \
  -J "$R_OUT" --output-text-symbols "$AAR_DIR" \
  -F "$APK"
{ set +x; } 2>/dev/null
# R of each library: its own symbols (its R.txt) with the ids of the merged table. (aapt's --extra-packages
# would give each library the full app R instead: 64 x ~2 MB of Java for javac.)
"${JAVA_BIN:-java}" "$(dirname "$0")/RGen.java" "$AAR_DIR/R.txt" "$R_OUT" "${EXTRA[@]}"
t2=$(date +%s)

cat > "$TEST_RES_OUT/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$APP_MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF

echo "aar-prepare: ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test-only AARs, ${#EXTRA[@]} extra R packages;" \
     "classes $((t1-t0))s, aapt $((t2-t1))s"
