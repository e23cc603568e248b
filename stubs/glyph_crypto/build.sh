#!/bin/sh
# Stand-in for the missing native glyph_crypto library: builds OUTDIR/libglyph_crypto.so.
set -eu
OUT=${1:?usage: build.sh OUTDIR}
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -Wextra -Wno-unused-parameter \
    -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$OUT/libglyph_crypto.so" "$(dirname "$0")/glyph_crypto.c"
