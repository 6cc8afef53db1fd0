#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR that maven-dependency-plugin copied and puts its classes on the class path
#     (target/aars/*.aar -> target/classes, target/test-aars/*.aar -> target/test-classes);
#  2. runs Debian's aapt over the app's res/ plus every AAR's res/ to make R.java
#     (for the app package and every library package) and the compiled resource apk;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Needs: aapt and android-framework-res (apt), unzip.
set -euo pipefail

BASEDIR="$(cd "${1:-.}" && pwd)"
TARGET="$BASEDIR/target"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
# Packages that get an R class besides the manifest's own (colon separated).
EXTRA_R_PACKAGES="${EXTRA_R_PACKAGES:-com.android.main.lib}"

AAPT="$(command -v aapt || true)"
if [ -z "$AAPT" ] || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: need Debian's aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# --- 1. AAR classes onto the class path -------------------------------------
# maven-dependency-plugin copied the .aar files to target/aars (app) and target/test-aars (tests).
unpack_aars() { # $1 = folder of .aar files, $2 = unpack folder, $3 = class output folder
  local aars="$1" unpacked="$2" out="$3" aar name dir jar entries
  [ -d "$aars" ] || return 0
  mkdir -p "$unpacked" "$out"
  for aar in "$aars"/*.aar; do
    [ -f "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    dir="$unpacked/$name"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        entries="$(unzip -Z1 "$jar")"
        if ! grep -qv '^META-INF/' <<<"$entries"; then
          continue                                    # only a manifest (e.g. support-v4 umbrella)
        elif grep -q '^META-INF/' <<<"$entries"; then
          unzip -qo "$jar" -x 'META-INF/*' -d "$out"  # keep the libraries' manifests out
        else
          unzip -qo "$jar" -d "$out"
        fi
      done
      touch "$dir/.unpacked"
    fi
  done
}
unpack_aars "$TARGET/aars" "$TARGET/aars-unpacked" "$TARGET/classes"
unpack_aars "$TARGET/test-aars" "$TARGET/test-aars-unpacked" "$TARGET/test-classes"

# --- 2. aapt: R.java + resource apk -------------------------------------------
res_args=()                                  # first -S wins: the app's res/, then the libraries'
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
packages="$EXTRA_R_PACKAGES"
for aar in "$TARGET"/aars-unpacked/*/; do
  aar="${aar%/}"
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  res_args+=(-S "$aar/res")
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)"
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

GEN="$TARGET/generated-sources/r"
OUT="$TARGET/android"
mkdir -p "$GEN" "$OUT"
# The "merged" manifest is the app's own: the 28.0.0 AARs' manifests add only <uses-sdk> and
# support-compat's appComponentFactory, which Robolectric does not need.
cp "$MANIFEST" "$OUT/AndroidManifest.xml"
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

tmp_gen="$(mktemp -d)"
trap 'rm -rf "$tmp_gen"' EXIT
"$AAPT" package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$packages" \
  -J "$tmp_gen" \
  -F "$OUT/resources.ap_"

# BuildConfig.java and Manifest.java of the sources stay the only ones: drop aapt's Manifest class.
find "$tmp_gen" -name Manifest.java -delete
# Copy R.java files only when they changed, so that the compiler's stale check keeps working.
( cd "$tmp_gen" && find . -name '*.java' ) | while read -r f; do
  mkdir -p "$(dirname "$GEN/$f")"
  cmp -s "$tmp_gen/$f" "$GEN/$f" || cp "$tmp_gen/$f" "$GEN/$f"
done

# --- 3. Robolectric's build-system properties ---------------------------------
pkg_main="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)"
props="$TARGET/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$props")"
{
  echo "android_merged_manifest=$OUT/AndroidManifest.xml"
  echo "android_resource_apk=$OUT/resources.ap_"
  echo "android_custom_package=$pkg_main"
} > "$props"
echo "android-res.sh: R for $pkg_main:$packages; apk $OUT/resources.ap_"
