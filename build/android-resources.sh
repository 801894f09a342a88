#!/usr/bin/env bash
# Android part of the Maven build; run by exec-maven-plugin in generate-sources.
#
#   android-resources.sh <basedir> <build dir> <framework-res.apk>
#
# Inputs, written by maven-dependency-plugin:build-classpath just before:
#   target/aar/main.txt   AARs of compile/runtime scope, in Maven class-path order
#   target/aar/test.txt   AARs of every scope (test-only ones = test.txt - main.txt)
# What it does:
#   1. unzips each AAR into target/aar/NN-<artifactId>/ (NN = class-path order,
#      which is also the resource priority order; it keeps e.g. the two
#      artifacts both called "runtime" apart)
#   2. extracts classes.jar (+ libs/*.jar) of compile AARs into target/classes
#      (on every class path), of test-only AARs (androidx.test:monitor, ...)
#      into target/aar/test-classes (surefire additionalClasspathElements; not
#      target/test-classes, where surefire would scan them for tests), because
#      Maven puts no AAR on any class path
#   3. aapt package: app res + every AAR res -> target/aapt/resources.ap_
#      (binary manifest + resources.arsc + res/) and R.java for the app and for
#      every AAR package that has an R.txt with symbols (AAR jars carry no R)
#   4. writes com/android/tools/test_config.properties for Robolectric
# apklibs (target/aar/apklib.txt: PullToRefresh) are Java sources + res: their
# src/ goes to target/generated-sources/apklib, their res and package to aapt
set -euo pipefail

basedir=$1
target=$2
framework=$3

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

aardir=$target/aar
manifest=$basedir/src/main/AndroidManifest.xml
app_res=$basedir/src/main/res
app_assets=$basedir/src/main/assets
gen=$target/generated-sources/aapt
apk_dir=$target/aapt
cfg_dir=$target/generated-test-resources/aapt/com/android/tools

unzip_to() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}
split() { { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }

apklib_src=$target/generated-sources/apklib
rm -rf "$aardir"/[0-9]* "$aardir"/apklib-* "$aardir/test-classes" "$gen" "$apk_dir" "$cfg_dir" "$apklib_src"
mkdir -p "$gen" "$apk_dir" "$cfg_dir" "$target/classes" "$aardir/test-classes" "$apklib_src"

res_args=()
asset_args=()
packages=()
i=0
while read -r aar; do
  i=$((i + 1))
  name=$(basename "$aar" .aar)
  dir=$aardir/$(printf '%02d' "$i")-$name
  unzip_to "$aar" "$dir"
  if grep -qxF "$aar" <(split "$aardir/main.txt"); then
    classes=$target/classes
    # resources and R classes only for AARs the app ships
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then asset_args+=(-A "$dir/assets"); fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      packages+=("$pkg")
    fi
  else
    classes=$aardir/test-classes
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip_to "$jar" "$classes"
  done
  rm -rf "$classes/META-INF/MANIFEST.MF"
done < <(split "$aardir/test.txt")

i=0
while read -r apklib; do
  i=$((i + 1))
  dir=$aardir/apklib-$i-$(basename "$apklib" .apklib)
  unzip_to "$apklib" "$dir"
  cp -r "$dir/src/." "$apklib_src/"
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done < <(split "$aardir/apklib.txt")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
[ -d "$app_assets" ] && asset_args=(-A "$app_assets" "${asset_args[@]}")

# -S order = priority: the app's res first, then the AARs in class-path order.
# Every -S after the first is an overlay; --auto-add-overlay lets overlays add
# resources the app does not define.
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  -S "$app_res" "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  --output-text-symbols "$apk_dir" \
  -F "$apk_dir/resources.ap_"
{ set +x; } 2>/dev/null

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cat > "$cfg_dir/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$apk_dir/resources.ap_
android_custom_package=$pkg
EOF
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, APK $(wc -c < "$apk_dir/resources.ap_") bytes"
