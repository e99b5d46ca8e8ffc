#!/usr/bin/env bash
# Starts the server stand-in and the app under Robolectric (its host here); prints the screen and saves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
