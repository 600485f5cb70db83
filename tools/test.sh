#!/usr/bin/env bash
# The README's test command: builds the app and runs all tests from a clean clone. Installs what a
# clean machine lacks (Debian's aapt and framework-res), starts the stub backend, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
if [ -x stubs/backend/start.sh ]; then bash stubs/backend/start.sh; fi
mvn -B --no-transfer-progress test "$@"
