#!/usr/bin/env bash
# Copies $1 (src/main/java) to $3, less the files listed in $2 (paths relative to $1, one a line,
# '#' comments allowed): the files that do not compile yet. The list only shrinks; it and this
# script go once it is empty.
set -euo pipefail
SRC=$1; LIST=$2; OUT=$3
rm -rf "$OUT"; mkdir -p "$OUT"
(cd "$SRC" && find . -type f -print0) | while IFS= read -r -d '' f; do
  f=${f#./}
  grep -qxF "$f" "$LIST" 2>/dev/null && continue
  mkdir -p "$OUT/$(dirname "$f")"; cp -p "$SRC/$f" "$OUT/$f"
done
echo "pending-sources: $(find "$OUT" -type f | wc -l) files to compile, $(grep -cv '^#' "$LIST" 2>/dev/null || echo 0) pending"
