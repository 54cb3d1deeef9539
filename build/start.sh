#!/usr/bin/env bash
# Starts the app as its host does: the replacement servers on this machine, then Robolectric
# creates the manifest's Application and LaunchActivity from the launcher Intent and goes through
# the screens a first run shows. A PNG of each screen is saved under target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 stubs/crosspromo-server/server.py 8091 & crosspromo=$!
python3 stubs/sticker-server/server.py 8090 & sticker=$!
trap 'kill $crosspromo $sticker' EXIT
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
ls target/screens
