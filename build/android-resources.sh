#!/usr/bin/env bash
# Called by the Maven build (antrun, generate-sources). Maven puts no AAR on a class path, so this
# unpacks the AARs that dependency:copy-dependencies left in target/aar, puts their classes into
# target/classes (test-only AARs into target/test-classes), and runs Debian's aapt over the app's
# and the libraries' resources: R for every package, and target/app.ap_ for Robolectric.
set -euo pipefail
base=$1
target=$2
aars=$target/aar
gen=$target/generated-sources/r
rm -rf "$gen" "$aars/x"
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$target/tmp"
res=()
packages=()

unpack() {
    local dir=$aars/x/$(basename "$1" .aar)
    [ -d "$dir" ] && return 0
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 does not know aapt2's <id name=.../> form.
        { grep -rl '<id ' "$dir/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g'
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}

for aar in "$aars"/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$aars"/test/*.aar; do unpack "$aar" "$target/test-classes"; done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
if ! out=$(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
        -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/app.ap_" \
        "${assets[@]}" -S "$base/src/main/res" "${res[@]}" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" 2>&1); then
    echo "aapt failed: $out"
    exit 1
fi
