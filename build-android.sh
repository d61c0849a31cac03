#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (run by pom.xml in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars and target/test-aars, puts
# their classes on the class path, and has Debian's aapt make R for the app and for every library
# package, and the resource APK that Robolectric loads. Glide 3 names the old support fragments, so
# it is mapped to androidx with jarjar first, as Android's Jetifier does.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
base=$PWD
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-aar-classes/com/android/tools"

echo "rule android.support.v4.app.** androidx.fragment.app.@1" > "$t/jetify.rules"
for jar in "$t"/jetify/*.jar; do
  java -cp "$t/jarjar/*" org.pantsbuild.jarjar.Main process "$t/jetify.rules" "$jar" "$t/jetify/androidx.jar"
  (cd "$t/classes" && jar xf "$t/jetify/androidx.jar")
  rm "$t/jetify/androidx.jar"
done

# Unpacks an AAR into $t/aar and its classes into the given folder; sets dir to the unpacked AAR.
unpack() {
  dir=$t/aar/$(basename "$1" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar"); fi
}

res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
  unpack "$aar" "$t/classes"
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$t"/test-aars/*.aar; do
  unpack "$aar" "$t/test-aar-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-aar-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.dortatia.jio
PROPS
