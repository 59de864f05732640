#!/usr/bin/env bash
# Starts the app under Robolectric with the hospital server stand-in on a free loopback port and
# takes steps (tap, type, back, tab, link, wait, screen, shot) from a file or stdin; see README.
#   bash start.sh [steps-file]      or      printf 'tab 3\nscreen\n' | bash start.sh
set -euo pipefail
cd "$(dirname "$0")"
steps=$(mktemp)
trap 'rm -f "$steps"' EXIT
if [ $# -gt 0 ]; then
  cp "$1" "$steps"
elif [ ! -t 0 ]; then
  cat > "$steps"
fi
mvn -B -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$steps"
