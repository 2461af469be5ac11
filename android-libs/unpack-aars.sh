#!/usr/bin/env bash
# Unzips each AAR's classes (and its libs/*.jar) into the module's classes, and keeps a copy of its
# resources, rewritten where aapt 1 can't read newer constructs, for the app's aapt run.
set -euo pipefail
target=$1
work=$target/aar-work
rm -rf "$work" "$target/res" "$target/packages.txt"
mkdir -p "$work" "$target/res" "$target/classes" "$target/test-classes"
touch "$target/packages.txt"
unpack() {  # aar, classes dir
    local aar=$1 out=$2 name
    name=$(basename "$aar" .aar)
    rm -rf "$work/$name" && mkdir -p "$work/$name" && unzip -q -o "$aar" -d "$work/$name"
    for jar in "$work/$name/classes.jar" "$work/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$work/$name/res" ] && [ -n "$(ls -A "$work/$name/res")" ]; then
        cp -r "$work/$name/res" "$target/res/$name"
        grep -o 'package="[^"]*"' "$work/$name/AndroidManifest.xml" | cut -d'"' -f2 >> "$target/packages.txt"
    fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
if ls "$target"/aars/test/*.aar >/dev/null 2>&1; then
    for aar in "$target"/aars/test/*.aar; do unpack "$aar" "$target/test-classes"; done
fi
# aapt 1 rewrites, meaning unchanged
find "$target/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
find "$target/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
