#!/usr/bin/env bash
# The README's start command: starts the stub backend if it isn't running, builds the app, and runs
# it in Robolectric (src/test/kotlin/com/elrilia/match/host/AppHost.kt), reading user actions from
# standard input. The JVM reaches the stub through its hosts file and trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
source tools/setup.sh
mvn -q -B --no-transfer-progress test-compile >&2
certs=stubs/backend/certs
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=$certs/hosts \
  -Djavax.net.ssl.trustStore=$certs/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  org.junit.runner.JUnitCore com.elrilia.match.host.AppHost
