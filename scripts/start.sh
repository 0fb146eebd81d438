#!/usr/bin/env bash
# The program's start, as the device would: builds, then runs the server replacement and the app under
# Robolectric (its host). The user's actions come one a line from the file given, or from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp >&2
exec java $(sed -n 's#.*<host.jvm>\(.*\)</host.jvm>.*#\1#p' pom.xml) \
  -cp "target/test-classes:target/classes:$(cat target/test.cp)" ru.selvinor.eve.specialview.app.host.Start "$@"
