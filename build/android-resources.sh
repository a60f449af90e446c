#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes beside ours, their resources for aapt), makes R with
# Debian's aapt, merges the host's meta-data into the SDK's manifest and tells Robolectric where the manifest and the
# compiled resources are.
# Usage: android-resources.sh <project dir> <target dir> <framework-res.apk> <R sources dir> <host manifest>
set -euo pipefail
base=$1 target=$2 framework=$3 rdir=$4 host=$5
res_args=() packages=()
mkdir -p "$target/classes" "$target/test-classes" "$rdir"
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target"/aar/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # Debian's aapt is aapt1 on API 29: rewrite what it can't read
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
                -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
[ -d "$base/src/main/res" ] && res_args=(-S "$base/src/main/res" "${res_args[@]}")
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
# what the host's <application> holds (its meta-data) goes into the SDK's <application>
sed -n '/^ *<application/,/^ *<\/application>/p' "$host" | sed '1d;$d' > "$target/host-application.xml"
sed "/<application>/r $target/host-application.xml" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" ${extra:+--extra-packages "$extra"} -J "$rdir" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.igaworks.adpopcorn
PROPS
