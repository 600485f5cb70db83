#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): unpacks the AARs that Maven copied into
# target/aars, puts their classes on the main and test class paths, and runs Debian's aapt over the
# app's and the libraries' resources, giving target/resources.ap_ (read by Robolectric) and the
# libraries' R classes. The app keeps its own src/main/java/.../R.java.
set -euo pipefail
base=$1 target=$2 framework=$3
out="$target/aar-unzipped"
mkdir -p "$out" "$target/classes" "$target/test-classes"

unpack() { # $1: .aar file, $2: folder its classes go to
  local dir="$out/$(basename "$1" .aar)"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    # aapt v1 reads neither <id name=".."/> nor the newer android:lStar attribute.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' -e '/android:lStar/d' {} +
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  true
}

res_args=() packages=()
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$out/$(basename "$aar" .aar)"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
for aar in "$target"/aars/all/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --custom-package com.elrilia.match \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd:)" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app's own R.java (src/main/java) stays the one compiled.
rm -f "$target/generated-sources/r/com/elrilia/match/R.java"
