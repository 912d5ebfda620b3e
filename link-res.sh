#!/usr/bin/env bash
# Run by the pom before compile: unpacks the AARs that maven-dependency-plugin copied to target/aar
# onto the class path (target/classes), links all resources with Debian's aapt into R classes and
# target/resources.ap_, and tells Robolectric where they are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
for d in stubs/*/res; do [[ -d $d ]] && res+=(-S "$d"); done
pkgs=us.zoom.videomeetings:me.nereo.multi_image_selector:com.google.zxing.client.android
for aar in "$t"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$t/classes"
    [[ -d $dir/res ]] && res+=(-S "$dir/res")
    if [[ -s $dir/R.txt ]]; then
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melraren.meeting
PROPS
