#!/usr/bin/env bash
# The start: demo.MainActivity under Robolectric (the host), with the match server stand-in, acting
# as the game page: each line on stdin is one message the page sends through the page bridge, each
# script the app runs in the page is printed on stdout as it comes; the run ends at end of input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath \
    -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.Start
