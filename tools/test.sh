#!/usr/bin/env bash
# The README's test command: builds the app and runs all tests from a clean clone, against the
# stub backend.
set -euo pipefail
cd "$(dirname "$0")/.."
source tools/setup.sh
mvn -B --no-transfer-progress test "$@"
