#!/usr/bin/env bash
# Starts the stub servers of stubs/ and launches the app from SplashScreen under Robolectric
# (src/test/java/.../AppStart.java); prints the screen reached and saves target/app-start.png.
# Arguments go to stubs/server.py, e.g. --version 2.0 to be offered an update.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
python3 stubs/server.py "$@" > target/stub-server.log 2>&1 &
stub=$!
trap 'kill $stub' EXIT
until grep -q "stub servers on" target/stub-server.log; do sleep 0.2; done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
echo "Stub server's log: target/stub-server.log"
