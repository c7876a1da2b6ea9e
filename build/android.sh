#!/usr/bin/env bash
# Android build step run by Maven in generate-sources (no Android Gradle plugin here):
# unpacks each aar that Maven copied to target/aar (classes into target/classes; those only the
# tests use, in target/aar-test, into target/test-aar-classes), compiles the
# libraries' and the app's resources with Debian's aapt2, and links them into R sources
# (target/generated-sources/r) and the resource apk with the assets (target/resources.ap_)
# that Robolectric loads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
mkdir -p "$work" "$target/classes" "$target/test-aar-classes" "$target/aapt" "$target/generated-sources/r"

for aar in "$target"/aar-test/*.aar; do
    name=$(basename "$aar")
    if [ ! -f "$target/aar/$name" ] && [ ! -f "$work/$name.test" ]; then
        unzip -q -o "$aar" classes.jar -d "$work/test"
        unzip -q -o "$work/test/classes.jar" -d "$target/test-aar-classes" -x 'META-INF/*'
        touch "$work/$name.test"
    fi
done

links=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$target/aapt/$name.zip"
        fi
        touch "$dir/.done"
    fi
    if [ -f "$target/aapt/$name.zip" ]; then
        links+=(-R "$target/aapt/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt2 compile --dir "$root/src/main/res" -o "$target/aapt/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${links[@]}" -R "$target/aapt/app.zip" -A "$root/src/main/assets" \
    --java "$target/generated-sources/r" --extra-packages "$extra" -o "$target/resources.ap_"
