#!/bin/sh
# Makes R (the app's and each library's, with the same ids) and the resource package with Debian's aapt.
# Arguments: unpacked AARs folder, generated sources folder, resource package, framework-res.apk.
set -e
res="-S src/main/res"
pkgs=""
for d in "$1"/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res="$res -S $d/res"
        p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        pkgs="$pkgs${pkgs:+:}$p"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I "$4" -J "$2" \
    --extra-packages "$pkgs" -F "$3"
