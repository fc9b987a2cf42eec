#!/usr/bin/env bash
# Maven puts no AAR on a class path. maven-dependency-plugin copies the main code's AARs into
# target/aar/main and all AARs, test ones too, into target/aar/all; this unpacks each into
# target/aar/<name>/ (res/, AndroidManifest.xml) and puts its classes.jar's classes into the main
# class output folder, or the test one for an AAR that only the tests use.
set -euo pipefail
target=$1
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out="$target/classes"
    [ -f "$target/aar/main/$name.aar" ] || out="$target/test-classes"
    mkdir -p "$out"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
done
