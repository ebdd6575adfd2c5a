#!/bin/bash
# Runs the app under Robolectric with the api.php stand-in, driven by a script of steps
# (stubs/driver/DeviceDriver.kt lists them): stubs/drive.sh <script> [data file]
set -euo pipefail
cd "$(dirname "$0")/.."
script=$(realpath "$1"); data=$(realpath "${2:-stubs/server/school.json}")
exec mvn -q -B test -Dtest=DeviceDriver -Dsurefire.failIfNoSpecifiedTests=false \
  -Ddriver.script="$script" -Ddriver.data="$data" -Dsurefire.redirectTestOutputToFile=false
