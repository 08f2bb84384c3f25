#!/bin/sh
# Builds the native libraries LibraryLoader loads into OUTDIR (the build passes target/assets/libs):
#   libsmilplayer.so   the engine stand-in (smilplayer_stub.c) with the project's own C (src/main/c/*.c)
#   the 25 other names in LibraryLoader.NEEDED_LIBRARIES, as empty shared objects
# Usage: stubs/engine/build.sh OUTDIR     (from any folder; CC overrides gcc)
set -eu

if [ $# -ne 1 ]; then
	echo "usage: $0 OUTDIR" >&2
	exit 2
fi
OUTDIR=$1
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
CC=${CC:-gcc}

JAVAC=$(command -v javac) || { echo "$0: javac not found on PATH (the JNI headers come from its JDK)" >&2; exit 1; }
JDK=$(dirname "$(dirname "$(readlink -f "$JAVAC")")")
if [ ! -f "$JDK/include/jni.h" ]; then
	echo "$0: no $JDK/include/jni.h (a full JDK is needed, not a JRE)" >&2
	exit 1
fi

mkdir -p "$OUTDIR"

# shellcheck disable=SC2086
"$CC" -shared -fPIC -O2 -Wall -Wl,--no-undefined \
	-I"$JDK/include" -I"$JDK/include/linux" \
	-o "$OUTDIR/libsmilplayer.so" "$HERE/smilplayer_stub.c" "$ROOT"/src/main/c/*.c

# The other names, read from LibraryLoader.java so the two lists cannot drift apart.
NAMES=$(sed -n '/NEEDED_LIBRARIES = {/,/};/s/^[[:space:]]*"\([^"]*\)".*/\1/p' \
	"$ROOT/src/main/java/com/norrelio/player/LibraryLoader.java" | grep -v '^libsmilplayer\.so$')
COUNT=$(printf '%s\n' "$NAMES" | grep -c .)
if [ "$COUNT" -ne 25 ]; then
	echo "$0: expected 25 other libraries in LibraryLoader.NEEDED_LIBRARIES, found $COUNT" >&2
	exit 1
fi
for NAME in $NAMES; do
	"$CC" -shared -fPIC -O2 -x c /dev/null -o "$OUTDIR/$NAME"
done
