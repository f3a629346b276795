#!/usr/bin/env bash
# Called by Maven (generate-sources) with the target folder. Maven puts no AAR on a class path, so:
# the classes of the support-library AARs (aar/) go to classes/, those of the test AARs (test-aar/)
# to test-classes/, and one aapt run links the app's resources with every AAR's, writing R for the
# app and for each library that has resources, and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
app=$(dirname "$0")/src/main
res=(-S "$app/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for kind in aar:classes test-aar:test-classes; do
    for aar in "$target/${kind%%:*}"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$target/${kind#*:}"
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
