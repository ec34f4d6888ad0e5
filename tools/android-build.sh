#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts each AAR's classes.jar and
# libs/*.jar on the class path (main AARs into target/classes, test-only ones into
# target/test-classes), then builds the resource table with aapt2: R classes for every library
# package and the resource apk that Robolectric loads (src/test/resources/.../test_config.properties).
set -euo pipefail
target=$1
framework=$2
project=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
compiled=$target/res-compiled
rm -rf "$aars" "$gen" "$compiled"
mkdir -p "$aars" "$gen" "$compiled" "$target/classes" "$target/test-classes"

unpack() { # $1: folder of .aar files, $2: classes folder
    for aar in "$1"/*.aar; do
        # The test copy holds every AAR: those already unpacked for main are skipped.
        [ "$2" != "$target/classes" ] && [ -f "$target/aars/main/$(basename "$aar")" ] && continue
        local dir=$aars/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        [ "$2" = "$target/classes" ] && touch "$dir/.main"
    done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# framework-res.apk is API 29: it lacks android:attr/lStar (API 31), which androidx.core names once.
grep -rl '<attr name="android:lStar"/>' "$aars"/*/res 2>/dev/null | xargs -r sed -i '/<attr name="android:lStar"\/>/d'

links=()
packages=()
for dir in "$aars"/*/; do
    [ -f "$dir/.main" ] || continue
    name=$(basename "$dir")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$compiled/$name.zip"
        links+=(-R "$compiled/$name.zip")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$package" ] && packages+=("$package")
done
aapt2 compile --dir "$project/src/main/res" -o "$compiled/app.zip"

# Keeps the numeric ids that src/main/java/com/raldador/R.java was written with.
cat > "$target/stable-ids.txt" <<IDS
com.raldador:string/app_name = 0x7f0d001c
com.raldador:style/Theme.Roleon = 0x7f0e010f
com.raldador:drawable/ic_launcher_background = 0x7f07005d
com.raldador:drawable/ic_launcher_foreground = 0x7f07005e
com.raldador:drawable/ic_launcher_monochrome = 0x7f07005f
com.raldador:mipmap/ic_launcher = 0x7f0c0000
com.raldador:mipmap/ic_launcher_round = 0x7f0c0001
IDS

aapt2 link -I "$framework" --manifest "$project/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${links[@]}" -R "$compiled/app.zip" --stable-ids "$target/stable-ids.txt" \
    --java "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$target/resources.ap_"
# The app's own R.java is in src/main/java.
rm -f "$gen/com/raldador/R.java"
