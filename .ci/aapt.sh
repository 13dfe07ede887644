#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-*, puts their classes on the class path, makes R
# for the app and each library with aapt, and points Robolectric at the manifest and resources.
set -eu
t=$PWD/target
res=(-S src/main/res)
packages=()
for scope in main test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/test-classes
    mkdir -p "$classes"
    for aar in "$t"/aar-$scope/*.aar; do
        [ -f "$aar" ] || continue
        dir=$t/aar/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
        done
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=the.holy.catholic.bible
END
