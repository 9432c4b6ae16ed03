#!/usr/bin/env bash
# Puts the AARs' classes where Maven compiles and tests against them, and makes R and the resource
# package with Debian's aapt. Run by Maven in generate-sources, from the project folder.
set -euo pipefail
framework=$1
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aars/x"
res_args=(-S src/main/res)
packages=()
unpack() { # aar file, folder to put classes in
    local name dir
    name=$(basename "$1" .aar)
    dir="$target/aars/x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$OLDPWD/$1")
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$2" && jar xf "$OLDPWD/$dir/classes.jar")
    fi
    echo "$dir"
}
for aar in "$target"/aars/main/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$target/test-classes" > /dev/null
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
