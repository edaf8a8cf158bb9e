#!/usr/bin/env bash
# Called by pom.xml (generate-sources): unzips the AARs that Maven copied, puts their classes on the
# class paths, and runs aapt to make the R classes (the app's and every AAR package that has
# resources) and the resource apk, with the assets, that Robolectric loads.
# Usage: build-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2

unpack() { # $1: folder of .aar files; $2: folder their classes go to
    for aar in "$1"/*.aar; do
        dir=${aar%.aar}
        mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/test-aar" "$target/test-aar/classes"

packages=() res=()
for dir in "$target"/aar/*/; do
    [ ! -s "$dir/R.txt" ] || packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# What Robolectric reads to find the manifest and the resource apk.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lormelin.anxietytest
PROPERTIES
