#!/bin/bash
# Starts the api.php stand-in (stubs/server/StubServer.kt): stubs/server.sh [data file] [port]
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f app/target/test-classpath.txt ] && [ -d app/target/test-classes/stub ] || mvn -q -B test-compile
exec java -cp "app/target/test-classes:app/target/classes:$(cat app/target/test-classpath.txt)" \
  stub.StubServer "${1:-stubs/server/school.json}" "${2:-8765}"
