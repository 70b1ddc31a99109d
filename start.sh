#!/usr/bin/env bash
# Starts the app in its host (Robolectric) with the stub server, and carries out the commands in
# FILE, or typed lines: bash start.sh [FILE]
set -e
cd "$(dirname "$0")"
mvn -q process-test-classes dependency:build-classpath -Dmdep.outputFile=target/host.classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/host.classpath)" \
  com.lenovo.search.next.Host "${1:-}"
