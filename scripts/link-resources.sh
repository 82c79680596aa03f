#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go onto the
# class path (target/classes, or target/test-classes for the test-only androidx.test ones), and
# their resources are linked with the app's by Debian's aapt, which writes R for every package
# and the resource table that Robolectric loads (test_config.properties).
set -e
base="${1:-$(pwd)}"
cd "$base"
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=()
packages=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$t/classes
    case "$name" in androidx.test.*) dest=$t/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
# the speaker screens' module R (com.garrafen.opensdk.jdplay.R) over the same resources
packages+=(com.garrafen.opensdk.jdplay)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
{
    echo "android_resource_apk=$base/$t/resources.ap_"
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    [ -d src/main/assets ] && echo "android_merged_assets=$base/src/main/assets"
    echo "android_custom_package=com.zendavo.nullewbd"
} > $t/test-classes/com/android/tools/test_config.properties
