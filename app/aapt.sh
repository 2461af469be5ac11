#!/usr/bin/env bash
# Generates R (for the app and every library package) and the resource APK that Robolectric reads.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$app")
libs=$top/android-libs/target
out=$app/target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
rm -rf "$out/aapt" "$out/generated-sources/r"
mkdir -p "$out/aapt" "$out/generated-sources/r"
args=(-S "$top/src/main/res")
for res in "$libs"/res/*; do args+=(-S "$res"); done
packages=$(paste -sd: "$libs/packages.txt"):ie.welvitec.fd15176
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${args[@]}" \
    -I "$framework" -F "$out/aapt/resources.ap_" -J "$out/generated-sources/r" --extra-packages "$packages"
