#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes on the class paths (target/classes) and links their res/ with the app's res
# and assets by Debian's aapt into R (app and library packages) and the resource APK that
# Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p $target/classes $target/generated-sources/r $target/test-classes/com/android/tools
res=(-S src/main/res)
packages=()
for aar in $target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $target/classes -x 'META-INF/*' 2> /dev/null; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $target/generated-sources/r \
    -F $target/resources.apk --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.brabeno.keeptalkingmanual
EOF
