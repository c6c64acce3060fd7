#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources): prepare-sources.sh <basedir> <target dir>
# Copies src/main/java to target/build-src, less the paths listed in build-excludes.txt
# (one path a line, relative to the project root; blank lines and '#' lines are comments);
# BUILD_EXCLUDES=FILE reads another list instead.
set -euo pipefail
BASE=$1; T=$2; OUT=$T/build-src
rm -rf "$OUT"; mkdir -p "$OUT"
cp -a "$BASE/src/main/java/." "$OUT/"
EX=${BUILD_EXCLUDES:-$BASE/build-excludes.txt}
[ -f "$EX" ] || exit 0
n=0
while IFS= read -r p || [ -n "$p" ]; do
  case "$p" in ''|'#'*) continue ;; esac
  f=$OUT/${p#src/main/java/}
  if [ -f "$f" ]; then rm -f "$f"; n=$((n+1)); else echo "build-excludes.txt: no such file: $p" >&2; fi
done < "$EX"
echo "prepare-sources: $n files left out" >&2
