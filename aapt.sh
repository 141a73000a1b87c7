#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class paths, and links the app's and the libraries' resources with Debian's aapt: R.java for each
# package, and target/resources.ap_ for Robolectric. Usage: bash aapt.sh <framework-res.apk>
set -e
aars=target/aars
res=(-S src/main/res)
packages=()
unpack() { # $1 the .aar, $2 the classes folder
    local dir=$aars/unpacked/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
    done
    unpacked=$dir
}
for aar in $aars/main/*.aar; do
    unpack "$aar" target/classes
    [ -d "$unpacked/res" ] && res+=(-S "$unpacked/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)")
done
# the test scope's own AARs (Robolectric's androidx.test monitor): classes only
for aar in $aars/test/*.aar; do
    [ -f "$aars/main/$(basename "$aar")" ] || unpack "$aar" target/test-classes
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
